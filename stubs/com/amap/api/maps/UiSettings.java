// Stand-in for the AMap map SDK: the map's controls; a plain map draws none.
package com.amap.api.maps;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
