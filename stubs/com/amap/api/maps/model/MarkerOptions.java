// Stand-in for the AMap map SDK: what a new marker is to be.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
