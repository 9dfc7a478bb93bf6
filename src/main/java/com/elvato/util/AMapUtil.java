/*
 * Turns a search-service LatLonPoint into the map's LatLng, copying latitude and longitude
 * unchanged.
 */
package com.elvato.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {
	// 搜索结果的点转为地图上的点
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
