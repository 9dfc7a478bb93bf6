// Stand-in for the AMap location SDK: its provider names are the platform's.
package com.amap.api.location;

import android.location.LocationManager;

public class LocationProviderProxy {
	public static final String AMapNetwork = LocationManager.NETWORK_PROVIDER;
}
