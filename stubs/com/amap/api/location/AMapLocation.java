// Stand-in for the AMap location SDK: a platform Location with an error code and a POI name.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final AMapException exception;
	private final String poiName;

	AMapLocation(Location location, String poiName) {
		super(location);
		this.exception = new AMapException(0);
		this.poiName = poiName;
	}

	AMapLocation(String provider, int errorCode) {
		super(provider);
		this.exception = new AMapException(errorCode);
		this.poiName = null;
	}

	public AMapException getAMapException() {
		return exception;
	}

	public String getPoiName() {
		return poiName;
	}
}
