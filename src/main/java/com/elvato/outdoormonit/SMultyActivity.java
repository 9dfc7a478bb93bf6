/*
 * Shows two AMap markers built from intent extras: "latlngs" places the billboard marker and
 * "latlng" the photo marker, and the camera zooms to level 20 on the photo point. Both extras must
 * be "lat,lng" text. The MapView is handed onCreate, onResume, onPause and onDestroy, because the
 * map view follows the activity through those calls. back reopens the validation list and closes
 * this screen.
 */
package com.elvato.outdoormonit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.elvato.util.SysApplication;

/**
 * 显示已验证照片的拍照点和广告牌位置点
 */
public class SMultyActivity extends Activity {
	private MapView mapView;
	Marker adMarker, thisMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_smulty);
		SysApplication.getInstance().addActivity(this);
		mapView = (MapView) findViewById(R.id.map);
		// The saved state goes to the MapView in onCreate, before getMap is used on the next line.
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();
		LatLng latlng = toLatLng(getIntent().getStringExtra("latlng"));
		adMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(toLatLng(getIntent().getStringExtra("latlngs")))
				.title("广告牌位置点").perspective(true).period(10));
		thisMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(latlng).title("拍照点").perspective(true).period(10));
		// Centres on the photo point rather than the billboard.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 20));
	}

	// "lat,lng"
	private LatLng toLatLng(String latlng) {
		// Splits at the first comma, so "23.13,113.32" gives latitude 23.13 and longitude 113.32;
		// with no comma indexOf returns -1 and substring throws.
		int symbolPos = latlng.indexOf(",");
		return new LatLng(Double.parseDouble(latlng.substring(0, symbolPos)),
				Double.parseDouble(latlng.substring(symbolPos + 1)));
	}

	public void back(View v) {
		startActivity(new Intent(this, ValidateListActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
