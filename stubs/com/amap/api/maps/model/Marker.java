// Stand-in for the AMap map SDK: a marker on a map; a plain map shows no snippet.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> map;
	private final LatLng position;

	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setSnippet(String snippet) {
	}

	public void remove() {
		map.remove(this);
	}
}
