// Stand-in for the AMap map SDK: where the camera looks from; a plain map does not move.
package com.amap.api.maps.model;

public class CameraPosition {
	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
	}
}
