// Stand-in for the AMap search SDK: reverse-geocodes through the platform Geocoder and answers on
// the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "amap";
	// Codes passed to onRegeocodeSearched: 27 is a failed lookup, 1 a query without a point.
	private static final int FAILED = 27;
	private static final int NO_POINT = 1;
	private final Context context;
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (query.point == null) {
					listener.onRegeocodeSearched(null, NO_POINT);
					return;
				}
				List<Address> found;
				try {
					found = new Geocoder(context).getFromLocation(query.point.getLatitude(),
							query.point.getLongitude(), 1);
				} catch (Exception e) {
					listener.onRegeocodeSearched(null, FAILED);
					return;
				}
				String formatAddress = found == null || found.isEmpty() ? null
						: found.get(0).getAddressLine(0);
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(formatAddress)), 0);
			}
		});
	}
}
