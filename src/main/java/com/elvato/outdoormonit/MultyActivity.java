/*
 * Shows a map with a fixed marker for a photo point and, when a second point is passed in, a
 * draggable marker for a billboard position. Both points arrive as "lat,lng" string extras and are
 * parsed in onCreate before the map is set up. Dropping the draggable marker records its position
 * and starts an asynchronous reverse-geocode. The result either updates that marker's snippet or,
 * after ok() has set recoder to 1, opens PhotoActivity or PhotoChangeActivity with the position,
 * the address and the incoming extras forwarded. back() opens the same screen straight away,
 * without the address.
 */
package com.elvato.outdoormonit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvato.util.AMapUtil;
import com.elvato.util.SysApplication;
import com.elvato.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Of the map and location callbacks this class implements, only activate, deactivate,
 * onMarkerDragEnd and onRegeocodeSearched do any work; the others are left empty.
 */
public class MultyActivity extends Activity implements LocationSource,
		AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener,
		AMap.CancelableCallback,AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener,AMap.OnMarkerDragListener,
		AMap.OnMapLoadedListener,AMap.InfoWindowAdapter{
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private GeocodeSearch geocoderSearch;
	 private ProgressDialog progDialog = null;
	/**
	 * adMarker is the draggable billboard marker and is replaced on every drag end; thisMarker
	 * marks the photo point and is never moved.
	 */
	Marker adMarker,thisMarker;
	private LatLonPoint latLonPoint;
	String addressName;
	/**
	 * Acts as a mode flag for onRegeocodeSearched: ok() sets it to 1 so the next result navigates
	 * away, and onMarkerDragEnd resets it to 0 so the result only updates the marker snippet.
	 */
	int recoder=0;
	/**
	 * latlogint holds the last dropped billboard position as "lat,lng" and is the value sent back
	 * to the next screen.
	 */
	String latlng,latlngs,latlogint;
	Double lat,lats;
	Double longt,longts;
	private Intent intent;
	Intent ints = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multy);
		SysApplication.getInstance().addActivity(this);
		
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
	    intent = getIntent();
		// 取得上一页面传来的两个经纬度
        latlng = intent.getStringExtra("latlng");
        // Text before the first comma is the latitude and text after it the longitude; for
        // example, "30.5,114.3" gives lat 30.5 and longt 114.3. A null extra throws
        // NullPointerException, and a string with no comma makes substring throw.
        lat = Double.parseDouble(latlng.substring(0, latlng.indexOf(",")));
		int symbolPos=latlng.indexOf(",");
		String subStr = latlng.substring(symbolPos+1);//获取第一个符号后的子串
		longt = Double.parseDouble(subStr);
		
		latlngs = intent.getStringExtra("latlngs");
		// The second point is optional; without it lats and longts stay null and mark() adds no
		// billboard marker.
		if(latlngs!=null){
		 lats = Double.parseDouble(latlngs.substring(0, latlngs.indexOf(",")));
		int symbolPoss=latlngs.indexOf(",");
		String subStrs = latlngs.substring(symbolPoss+1);//获取第一个符号后的子串		
		 longts = Double.parseDouble(subStrs);
		}
		
		// init() adds the markers but needs no geocoder, so it can run before geocoderSearch and
		// progDialog exist; both are only used later, from user actions.
		init();
		geocoderSearch = new GeocodeSearch(this);
		
		geocoderSearch.setOnGeocodeSearchListener(this);
		progDialog = new ProgressDialog(this);
	}
	  public void getAddress(LatLonPoint latLonPoint) {
			showDialog();
	        // Searches within 200 metres in the AMap coordinate system; the answer comes back on
	        // the main callback onRegeocodeSearched, which also closes the dialog.
	        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
	                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
	        
	        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	    }
	  /**
	   * The dialog can be cancelled by the user; dismissDialog closes it again when the geocode
	   * result arrives.
	   */
	  public void showDialog() {
	    	progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	progDialog.setIndeterminate(false);
	    	progDialog.setCancelable(true);
	    	progDialog.setMessage("正在获取地址");
	    	progDialog.show();
	    }
	    public void dismissDialog() {
	    	if (progDialog != null) {
	    		progDialog.dismiss();
	    	 }
	    }
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		
		}

	}
	/**
	 * Picks PhotoActivity when the "1" extra is present and PhotoChangeActivity otherwise,
	 * forwards the non-null extras, and finishes this screen; unlike the geocode path, it also
	 * forwards "name" but sends no "addressNames".
	 */
	public void back(View v){
		    if(intent.getStringExtra("1")!=null){
			ints = new Intent(MultyActivity.this,PhotoActivity.class);	
		    }else{		    
		    ints = new Intent(MultyActivity.this,PhotoChangeActivity.class);
		    }
		ints.putExtra("latlogint", latlogint);
		
		if(intent.getStringExtra("jpgFiles")!=null){
		ints.putExtra("jpgFiles", intent.getStringExtra("jpgFiles"));
		ints.putExtra("action", intent.getStringExtra("action"));
		Bitmap bm = BitmapFactory.decodeFile(intent.getStringExtra("jpgFiles"));
		Log.e("bm", bm+"");
		}
		if(intent.getStringExtra("gps")!=null){
		ints.putExtra("gps", intent.getStringExtra("gps"));	
		}
		if(intent.getStringExtra("mark")!=null){
		ints.putExtra("mark", intent.getStringExtra("mark"));
		}
		if(intent.getStringExtra("name")!=null){
			ints.putExtra("name", intent.getStringExtra("name"));	
		}
		if(intent.getStringExtra("key")!=null){
			ints.putExtra("key", intent.getStringExtra("key"));	
		}
		startActivity(ints);
		finish();
	}
  /**
   * recoder must be set before the request so that the asynchronous result triggers navigation and
   * not just a snippet update.
   */
  public void ok(View v){
	  recoder = 1;	
	  getAddress(latLonPoint);
	  
  }
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置为只定位一次。
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		
		aMap.setOnMarkerDragListener(this);
		
		aMap.setOnMapLoadedListener(this);
	       mark();
		
	}
	/**
	 * 以动画方式改变可视区域
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// Animates over 1000 ms; this activity is the callback, and its onFinish and onCancel do
		// nothing.
		aMap.animateCamera(update, 1000, callback);
	}
 
public void mark(){
	String name = intent.getStringExtra("name");
	if(latlngs!=null){
		// Inside this block the local LatLng hides the String field of the same name. Both
		// coordinates are shifted by 0.0001 degrees so the billboard marker does not cover the
		// photo marker; for example, 30.5 becomes 30.5001.
		LatLng latlngs = new LatLng(lats+0.0001, longts+0.0001); 
	    adMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
        		  .position(latlngs)
                  .title("广告牌位置点")
                  .snippet(name)
                  .perspective(true)
                 .period(10).draggable(true));	
	    // Seeds latLonPoint so that ok() can geocode the shifted start position even if the marker
	    // is never dragged.
	    latLonPoint = new LatLonPoint(lats+0.0001, longts+0.0001);
	}
    LatLng latlng = new LatLng(lat, longt);
    thisMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
    		  .position(latlng)
              .title("拍照点")
              .perspective(true)
              .period(10));
  	 // Centres the camera on the photo point at zoom 20, tilt 30 and bearing 0.
  	 CameraPosition cp = new CameraPosition(latlng,
             20, 30, 0);
     changeCamera(CameraUpdateFactory.newCameraPosition(cp), this);
      
}
	

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates on pause; deactivate nulls the manager, so a later activate
		// builds a fresh one.
		deactivate();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		

	
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Asks for network fixes every 60 000 ms or every 10 metres of movement, whichever
			// comes first.
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, 60 * 1000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null ) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onCancel() {
		
		
	}

	@Override
	public void onFinish() {
		
		
	}

	@Override
	public View getInfoContents(Marker arg0) {
	
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		
		return null;
	}

	@Override
	public void onMapLoaded() {
		
		
	}

	@Override
	public void onMarkerDrag(Marker mark) {
	
			
	}

	@Override
	public void onMarkerDragEnd(Marker mark) {
		// Resets the flag so this lookup only refreshes the snippet, then stores the drop point as
		// both the string and the query point before the request goes out. The new marker is given
		// the addressName from the previous lookup, because the request is asynchronous;
		// onRegeocodeSearched replaces that snippet when the answer arrives.
		adMarker.remove();
		recoder = 0;
	    latlogint = mark.getPosition().latitude+","+mark.getPosition().longitude;
		latLonPoint = new LatLonPoint(mark.getPosition().latitude,mark.getPosition().longitude);
		  getAddress(latLonPoint);
		  adMarker.remove();
		 LatLng la = new LatLng(mark.getPosition().latitude,mark.getPosition().longitude);
		 adMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
	        .position(la)
            .title("广告牌位置点")
            .snippet(addressName)
            .perspective(true)
            .period(10).draggable(true));
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
		
		
	}
	@Override
	public void onInfoWindowClick(Marker arg0) {
		
		
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		
		return false;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		  dismissDialog();
	
			// Code 0 with a formatted address means success; 27 shows the network-error text, 32
			// the key-error text, and any other code is shown appended to the generic error text.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					addressName =  result.getRegeocodeAddress().getFormatAddress()
							 + "附近";
					
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							AMapUtil.convertToLatLng(latLonPoint), 200));
					
				
					ToastUtil.show(MultyActivity.this, addressName);
				} else {
					ToastUtil.show(MultyActivity.this, R.string.no_result);
				}
			} else if (rCode == 27) {

				ToastUtil.show(MultyActivity.this, R.string.error_network);
			} else if (rCode == 32) {
				ToastUtil.show(MultyActivity.this, R.string.error_key);
			} else {
				ToastUtil.show(MultyActivity.this,
						getString(R.string.error_other) + rCode);
			}
		 // This branch runs whatever the result code was, so addressName keeps its previous value
		 // whenever the lookup fails. With recoder at 1 it builds the same target as back() and
		 // adds "addressNames"; otherwise it only writes the address into the billboard marker's
		 // snippet.
		 if(recoder==1){
			 if(intent.getStringExtra("1")!=null){
			      ints = new Intent(MultyActivity.this,PhotoActivity.class);	
			 }else{			    
		     ints = new Intent(MultyActivity.this,PhotoChangeActivity.class);
			 }
			 ints.putExtra("latlogint", latlogint);
			if(intent.getStringExtra("jpgFiles")!=null){
			 ints.putExtra("jpgFiles", intent.getStringExtra("jpgFiles"));
			 ints.putExtra("action", intent.getStringExtra("action"));
			 Log.e("jpgFiles", intent.getStringExtra("jpgFiles"));
			}
			if(intent.getStringExtra("gps")!=null){
				ints.putExtra("gps", intent.getStringExtra("gps"));	
			}
			if(intent.getStringExtra("mark")!=null){
				ints.putExtra("mark", intent.getStringExtra("mark"));	
			}
			if(intent.getStringExtra("key")!=null){
				ints.putExtra("key", intent.getStringExtra("key"));	
			}
			ints.putExtra("addressNames", addressName);
			
			startActivity(ints);
			finish();
		 }else{
			
			adMarker.setSnippet(addressName);//显示地址详情名字
		 }			
		
	}

}
