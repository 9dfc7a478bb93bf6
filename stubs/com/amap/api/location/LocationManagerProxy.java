// Stand-in for the AMap location SDK: hands location requests to the platform LocationManager and
// names the place through the platform Geocoder, delivering on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	// Error code of an AMapLocation when the platform has no location.
	private static final int NO_LOCATION = 12;
	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The provider named in requestLocationData is used as given. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener platform = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(provider, location));
			}

			public void onStatusChanged(String p, int status, Bundle extras) {
			}

			public void onProviderEnabled(String p) {
			}

			public void onProviderDisabled(String p) {
			}
		};
		listeners.put(listener, platform);
		manager.requestLocationUpdates(provider, minTime, minDistance, platform, Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				if (listeners.containsKey(listener)) {
					listener.onLocationChanged(toAMapLocation(provider, manager.getLastKnownLocation(provider)));
				}
			}
		});
	}

	private AMapLocation toAMapLocation(String provider, Location location) {
		if (location == null) {
			return new AMapLocation(provider, NO_LOCATION);
		}
		String poiName = null;
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				poiName = found.get(0).getFeatureName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AMapLocation(location, poiName);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platform = listeners.remove(listener);
		if (platform != null) {
			manager.removeUpdates(platform);
		}
	}

	public void destroy() {
		for (LocationListener platform : listeners.values()) {
			manager.removeUpdates(platform);
		}
		listeners.clear();
	}
}
