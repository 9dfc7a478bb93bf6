/*
 * Shows a photo just taken, waits for a network location fix, then posts the photo's key,
 * coordinates, place name and remark through MonitServices. It then renames the file to the time
 * string the post returns and stores a local record. Location updates arrive in onLocationChanged,
 * which does the network work on a worker thread and pushes label changes back with runOnUiThread.
 * The photo path, key, coordinates and names are fields shared by those threads and by the click
 * handlers. Intent extras can override the shown coordinates, place and remark; ok sends edits,
 * back deletes the photo, and the labels open MultyActivity.
 */
package com.elvato.outdoormonit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.service.MonitServices;
import com.elvato.util.Check;
import com.elvato.util.Encrypt;
import com.elvato.util.SysApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class PhotoActivity extends Activity implements AMapLocationListener,
		View.OnClickListener {
	private Context context;
	private TextView tv_paddress, tv_ptime, tv_pGps;
	private EditText et_pmark;
	private LocationManagerProxy mLocationManagerProxy;
	private LocationManager lm;
	private int year, month, day;
	private String pdate;
	/**
	 * Holds the string the last post returned; after the first post it is parsed as yyyyMMddHHmmss
	 * and becomes the new file name stem.
	 */
	String Rest = null;
	/**
	 * Coordinates and place name sent as the chosen place; they start equal to the fix but can be
	 * replaced by the latlogint and addressNames extras, or by the label text in ok().
	 */
	private String adAddress, adGps;
	/**
	 * The fix's own "latitude,longitude" and POI name; thisGps can be replaced by the gps extra.
	 */
	private String thisAddress, thisGps;
	private String mark;
	/**
	 * Taken from the key extra when present, otherwise derived from the photo file by
	 * Encrypt.getMD5 in onCreate; forwarded to MultyActivity and sent with both posts.
	 */
	private String key = null;
	/**
	 * File name stem before the first dot, set after the first post renames the photo and again in
	 * ok(); once non-null, onLocationChanged posts nothing more.
	 */
	private String key0;
	private String key1;
	private Intent intent;
	/**
	 * Path of the photo, replaced by the renamed path after the first post, so ok() and back() act
	 * on the current file.
	 */
	private String jpgFiles;
	private Bitmap bitmap;
	private ImageView imgv_ptakephoto;
	private Random mRandom = new Random();
	/**
	 * Set to 1 in the finally block each time a location worker ends, failed or not; back()
	 * refuses to delete until then.
	 */
	private int jpgState;
	/**
	 * Target size in pixels for getimage's sampling.
	 */
	public final static float DISPLAY_WIDTH = 500;
	public final static float DISPLAY_HEIGHT = 700;
	private ProgressDialog progDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		SysApplication.getInstance().addActivity(this);
		context = this;
		progDialog = new ProgressDialog(context);
		intent = getIntent();
		initView();
		init();
		jpgFiles = intent.getStringExtra("jpgFiles");
		// Decodes a reduced copy for display only; the file on disk is left as it is.
		Bitmap bm = getimage(jpgFiles);
		Log.e("进来时候的jpgfiles", String.valueOf(jpgFiles));
		imgv_ptakephoto.setImageBitmap(bm);
		File jpgFile = new File(jpgFiles);
		// A key passed in the intent is reused as is; otherwise one is derived from the file.
		if(intent.getStringExtra("key")!=null){
			 key = intent.getStringExtra("key");
		}else{
		 key = Encrypt.getMD5(jpgFile);
		}
		tv_pGps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A label text of "null" is treated as no location yet, so nothing opens and a
				// wait message is shown.
				if (!tv_pGps.getText().equals("null")) {
					Intent multyIntent = new Intent(getApplicationContext(),
							MultyActivity.class);
					multyIntent.putExtra("latlng", tv_pGps.getText().toString());
					// Compares references: right after a fix adGps is the same object as thisGps,
					// so the label text is sent; once a latlogint or gps extra has replaced either
					// field they differ and adGps is sent as latlngs.
					if (adGps != thisGps) {
						multyIntent.putExtra("latlngs", adGps);
					} else {
						multyIntent.putExtra("latlngs", tv_pGps.getText()
								.toString());
					}
					multyIntent.putExtra("1", "1");
					multyIntent.putExtra("jpgFiles", jpgFiles);
					multyIntent.putExtra("gps", tv_pGps.getText().toString());
					multyIntent.putExtra("mark", et_pmark.getText().toString());
					multyIntent.putExtra("name", tv_paddress.getText()
							.toString());
					
					multyIntent.putExtra("key", key);
					multyIntent.putExtra("action", "1");
					startActivity(multyIntent);
					// Finishing drops this screen; its state travels on only in the extras above.
					PhotoActivity.this.finish();
				} else {
					Toast.makeText(context, "加载中,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Same hand-off as the coordinate label, so tapping either label opens MultyActivity with
		// identical extras.
		tv_paddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!tv_pGps.getText().equals("null")) {
					Intent multyIntent = new Intent(getApplicationContext(),
							MultyActivity.class);
					multyIntent.putExtra("latlng", tv_pGps.getText().toString());
					if (adGps != thisGps) {
						multyIntent.putExtra("latlngs", adGps);
					} else {
						multyIntent.putExtra("latlngs", tv_pGps.getText()
								.toString());
					}
					multyIntent.putExtra("1", "1");
					multyIntent.putExtra("jpgFiles", jpgFiles);
					multyIntent.putExtra("gps", tv_pGps.getText().toString());
					multyIntent.putExtra("mark", et_pmark.getText().toString());
					multyIntent.putExtra("name", tv_paddress.getText()
							.toString());
					
					multyIntent.putExtra("key", key);
					multyIntent.putExtra("action", "1");
					startActivity(multyIntent);
					PhotoActivity.this.finish();
				} else {
					Toast.makeText(context, "加载中,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void initView() {
		tv_paddress = (TextView) findViewById(R.id.tv_paddress);
		tv_ptime = (TextView) findViewById(R.id.tv_ptime);
		tv_pGps = (TextView) findViewById(R.id.tv_pGps);
		et_pmark = (EditText) findViewById(R.id.ed_premark);
		imgv_ptakephoto = (ImageView) findViewById(R.id.imgv_ptakephoto);
	}

	private void init() {
		// Network-only updates: GPS is turned off and updates are requested every 60 000 ms; each
		// one arrives in onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 60 * 1000, 15, this);
	}

	/**
	 * 按显示尺寸采样缩放图片
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// 开始读入图片，此时把op.inJustDecodeBounds 设为true，不读入图片，只记录图片的属性
		op.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, op);
		// Float division then ceiling: a 2000x3000 image gives wRatio ceil(4.0)=4 and hRatio
		// ceil(4.29)=5, so inSampleSize becomes 5 below.
		int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
		int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);
		// 如果超出指定大小，则缩小相应的比例
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				// 如果太宽图片了，定义采样率等于所需宽度比例
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		// Second pass decodes the pixels with the chosen sample size; the decoder may round a
		// value that is not a power of two down.
		bitmap = BitmapFactory.decodeFile(srcPath, op);
		return bitmap;
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onLocationChanged(final AMapLocation amapLocation) {
		// The dialog is shown on every location update; the 60 s interval in init() can repeat it
		// while this screen stays open. An update without a fix dismisses it again.
		showDialog();
		// The worker keeps the network post off the UI thread; views are touched only through
		// runOnUiThread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (amapLocation != null) {
					// Error code 0 means a fix was obtained; on any other code the fields stay
					// unset and the post below waits for a fix.
					if (amapLocation.getAMapException().getErrorCode() == 0) {
						thisGps = amapLocation.getLatitude() + ","
								+ amapLocation.getLongitude();
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");// 设置日期格式
						Date date = new Date(amapLocation.getTime());
						pdate = df.format(date);
						adAddress = amapLocation.getPoiName();
						thisAddress = amapLocation.getPoiName();
						// The posted runnable reads the fields when it runs, so it may already
						// show values the extras below assign.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								tv_pGps.setText(thisGps);
								tv_ptime.setText(pdate);
								tv_paddress.setText(adAddress);
								dismissDialog();
							}
						});
						// Before the overrides below, the chosen place equals the fix.
						adGps = thisGps;
						if(intent.getStringExtra("latlogint") != null){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Assigned later on the UI thread, so the post below may still
									// read the fix as adGps.
									adGps = intent.getStringExtra("latlogint");
								}
							});
						}
						if (intent.getStringExtra("gps") != null) {
							thisGps = intent.getStringExtra("gps");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									tv_pGps.setText(thisGps);
								}
							});
						}
						if (intent.getStringExtra("mark") != null) {
							mark = intent.getStringExtra("mark");
							Log.e("mark", mark);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									et_pmark.setText(mark);
								}
							});
						}
						if (intent.getStringExtra("addressNames") != null) {
							adAddress = intent.getStringExtra("addressNames");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									tv_paddress.setText(adAddress);
								}
							});
						}
						// Only the label changes; adAddress is not touched by this extra.
						if (intent.getStringExtra("name") != null) {
							final String name = intent.getStringExtra("name");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									tv_paddress.setText(name);
								}
							});
						}
					} else {
						Log.e("AmapErr", "Location ERR:"
								+ amapLocation.getAMapException().getErrorCode());
						dismissDialog();
					}
				}
				MonitServices monit = new MonitServices();
				try {
					// Only runs when no "action" extra was passed; a photo reopened from
					// MultyActivity (which sets action "1") is never posted or renamed again.
					// It also waits for a fix and stops once a post has renamed the photo
					// (key0 set), so later updates add no second record.
					if (intent.getStringExtra("action") == null && thisGps != null && key0 == null) {
						// The returned string must parse as yyyyMMddHHmmss; if the post or parse
						// throws, the catch logs it and key0 stays null, so the next update tries
						// again.
						Rest = monit.PostClient(key, thisGps, thisAddress,
								adGps, adAddress, mark);
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date change = df.parse(Rest);
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Same instant reformatted: a 14-digit yyyyMMddHHmmss string becomes
						// "yyyy-MM-dd HH:mm:ss" for the time label and the record.
						final String finaldate = format.format(change);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								tv_ptime.setText(finaldate);
							}
						});
						File jpgFile = new File(jpgFiles);
						// The photo is renamed to <Rest>.jpg under Outdoormonit on external
						// storage; key0 becomes Rest and jpgFiles the new path, whatever renameTo
						// returns.
						String jpgpath = Environment.getExternalStorageDirectory() + "/Outdoormonit/"+Rest+".jpg";
						File newfile = new File(jpgpath);
						jpgFile.renameTo(newfile);
						key0 = newfile.getName().substring(0, newfile.getName().indexOf("."));
						jpgFiles = jpgpath;
						Log.e("改名时候的jpgfiles", String.valueOf(jpgFiles));
						OutdoormonitDaoImpl oud = new OutdoormonitDaoImpl(context);
						oud.add(jpgpath, finaldate, thisGps, thisAddress, adGps, adAddress, mark);
						// This local intent hides the activity's intent field inside this block;
						// the broadcast asks the media scanner to index the renamed photo.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
						Uri uri = Uri.fromFile(new File(jpgFiles));  
						intent.setData(uri);  
						sendBroadcast(intent);  
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					jpgState = 1;
				}
			}
		}).start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates are removed before destroy so no more callbacks reach this activity.
		mLocationManagerProxy.removeUpdates(this);
		// The location proxy is destroyed on pause; onResume creates it again.
		mLocationManagerProxy.destroy();
		mLocationManagerProxy = null;
		MobclickAgent.onPause(this);
	}

	/**
	 * Checks run in order: network, GPS setting, then a shown fix; each failure shows its own
	 * toast and nothing is sent.
	 */
	public void ok(View v) throws IOException {
		Log.e("ok时候的jpgfiles", String.valueOf(jpgFiles));
		Check check = new Check();
		if (check.checkNet(getApplicationContext())) {
			if (check.isGpsEnable(getApplicationContext())) {
				if (!tv_pGps.getText().equals("null")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showDialog();									
								}
							});
							// A blank remark, or one equal to the placeholder "无", is stored as
							// "无"; otherwise the untrimmed text is kept.
							if (!et_pmark.getText().toString().trim().equals("")
									&& et_pmark.getText().toString().trim() != null
									&& !et_pmark.getText().toString().trim().equals("无")) {
								mark = et_pmark.getText().toString();
							} else {
								mark = "无";
							}
							MonitServices monit = new MonitServices();
							try {
								// An empty chosen place falls back to the label text.
								if (adAddress == null || adAddress.equals("")) {
									adAddress = tv_paddress.getText().toString();
								}
								Log.e("初始生成的jpg", String.valueOf(jpgFiles));
								File jpgFile = new File(jpgFiles);
								// Stem before the first dot: "abc.def.jpg" gives "abc"; after the
								// first post this equals Rest.
								key0 = jpgFile.getName().substring(0,jpgFile.getName().indexOf("."));
								// Sends the edited place and remark for the photo named by key0
								// and key; the local record is then updated by path.
								Rest = monit.PostChangeClient(key0, key,adGps, adAddress,mark);
								OutdoormonitDaoImpl oud = new OutdoormonitDaoImpl(context);
								oud.modifycontent(jpgFiles, adGps, adAddress, mark);
								// dismissDialog is called from a worker thread here; if an
								// exception is thrown the catch dismisses the dialog and says so,
								// and the screen is not left.
								dismissDialog();
								Intent ok = new Intent(context,
										CameraActivity.class);
								startActivity(ok);
								PhotoActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissDialog();
										Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
									}
								});
							}

						}
					}).start();
				} else {
					Toast.makeText(getApplicationContext(), "网络连接异常",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "请打开GPS",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请打开网络连接",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void back(View v) {
		Log.e("删除时候的jpgfiles", String.valueOf(jpgFiles));
		// Deletion waits until at least one location worker has ended; before that a toast asks
		// the user to wait.
		if (jpgState == 1) {
			File file = new File(jpgFiles);
			OutdoormonitDaoImpl oud = new OutdoormonitDaoImpl(context);
			// The record is removed by the current path, which after a post is the <Rest>.jpg
			// path.
			oud.delete(jpgFiles);
			try {
				if (file.isFile()) {
					if (file.exists()) {
						file.delete();
					}
				}
			} catch (Exception e) {
				Toast.makeText(this, "发生异常，删除文件失败！", Toast.LENGTH_LONG).show();
			}
			Intent in = new Intent(context, CameraActivity.class);
			startActivity(in);
			PhotoActivity.this.finish();
		} else {
			Toast.makeText(context, "网络延时请稍候一下...", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Reconfigures and shows the one shared dialog on each call; its button and a cancel both just
	 * close it.
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在拼命加载中....");
		progDialog.setButton("确定", new SureButtonListener());
		progDialog.show();
	}

	public void dismissDialog() {
		// progDialog is created in onCreate, so the check only matters for calls made before it.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	private class SureButtonListener implements
			android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismissDialog();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled: it opens MainActivity and finishes; repeats fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent in = new Intent(context,
					MainActivity.class);
			startActivity(in);
			PhotoActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Still set on the first resume after onCreate; null after onPause destroyed it, so
		// updates restart here.
		if (mLocationManagerProxy == null) {
			init();
		}
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		// Nothing else to release: the location proxy is already destroyed in onPause.
		super.onDestroy();
	}

}
