// Stand-in for the AMap map SDK: a move of the map's camera.
package com.amap.api.maps;

public class CameraUpdate {
	CameraUpdate() {
	}
}
