// Stand-in for the AMap location SDK: the error code of a location, 0 when a fix was obtained.
package com.amap.api.location;

public class AMapException {
	private final int errorCode;

	AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
