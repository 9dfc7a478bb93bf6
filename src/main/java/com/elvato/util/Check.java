/*
 * Two probes of device state through system services: checkNet reports a network as present only
 * when one is active and connected, and isGpsEnable asks the location service whether the GPS
 * provider is on.
 */
package com.elvato.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Check {
	// 网络是否连接
	public boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// offline.
		return info != null && info.isConnected();
	}

	// GPS是否打开
	public boolean isGpsEnable(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
