/*
 * Shows a photo whose path arrives in the intent and checks it against a server. It sends the
 * file-name stem and an MD5 of the file, then records the verdict in a local table and shows it on
 * screen. validate() copies the photo into an Outdoormonit folder on external storage and runs the
 * request on a worker thread. The reply fills the fields that the click listeners and ok() read.
 * Every route back to ValidateListActivity except the hardware back key passes the list's extras
 * through intentput().
 */
package com.elvato.outdoormonit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.service.MonitServices;
import com.elvato.util.Check;
import com.elvato.util.Copy;
import com.elvato.util.Encrypt;
import com.elvato.util.Preview;
import com.elvato.util.SysApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ValidateActivity extends Activity {
	LinearLayout liner_address,liner_gps,liner_remark,liner_time,vlin_g;
	MonitServices monit = new MonitServices();
	RelativeLayout rlay;
	Context context;
	/**
	 * Rest holds the raw server reply and stays null until a request returns, so ok() treats null
	 * as no answer yet.
	 */
	String Rest,picturePath;
	OutdoormonitDaoImpl Dao;
	ImageView imageView;
	TextView tv_vaddress,tv_vtime,tv_vgps,tv_vstate,tv_rem;
	Intent intentget;
	/**
	 * key is the photo's file name, key0 is the part before its first dot, and key1 is the file's
	 * MD5. newPath is the copy's path and also the key of the local row.
	 */
	String key,key0,key1,newPath;
	String thisGps,thisAddress,adGps,adAddress,remark,date,newdate,state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.activity_validate);
		SysApplication.getInstance().addActivity(this);
		intentget  = getIntent();
		imageView = (ImageView)findViewById(R.id.image_vvalidatephoto);
		vlin_g = (LinearLayout)findViewById(R.id.vlin_g);
		tv_vgps = (TextView)findViewById(R.id.tv_vGps);
		tv_vstate = (TextView)findViewById(R.id.tv_vstate);
		tv_vaddress = (TextView)findViewById(R.id.tv_vaddress);
		tv_rem = (TextView)findViewById(R.id.tv_rem);
		tv_vtime = (TextView)findViewById(R.id.tv_vtime);
		rlay = (RelativeLayout)findViewById(R.id.validate_top);
		liner_address = (LinearLayout)findViewById(R.id.liner_address);
		liner_gps = (LinearLayout)findViewById(R.id.liner_gps);
		liner_remark = (LinearLayout)findViewById(R.id.liner_remark);
		liner_time = (LinearLayout)findViewById(R.id.liner_time);
		Dao = new OutdoormonitDaoImpl(context);
		picturePath = getIntent().getStringExtra("picturePath");
		Log.e("picture接收", ""+picturePath);
		Bitmap bitmap = Preview.decode(context, picturePath);
		imageView.setImageBitmap(bitmap);
		// The map screen opens only after a successful reply has filled both GPS strings. Until
		// then, clicks do nothing.
		tv_vaddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (thisGps != null && adGps != null) {
					Intent multyIntent = new Intent(getApplicationContext(),SMultyActivity.class);
					multyIntent.putExtra("path", newPath);
					multyIntent.putExtra("latlng", thisGps);
					multyIntent.putExtra("latlngs", adGps);
					startActivity(multyIntent);
					finish();
				}
			}
		});
		
		tv_vgps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (thisGps != null && adGps != null) {
					Intent multyIntent = new Intent(getApplicationContext(),SMultyActivity.class);
					multyIntent.putExtra("path", newPath);
					multyIntent.putExtra("latlng", thisGps);
					multyIntent.putExtra("latlngs", adGps);
					startActivity(multyIntent);
					finish();
				}
				
			}
		});
	}
	/**
	 * Leaves for the list only once some reply has been stored. Before that, it shows a wait
	 * message and stays.
	 */
	public void ok(View v) {
		if (Rest != null) {
			Intent intent = new Intent(context,ValidateListActivity.class);
			intentput(intent);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(context, "网络延迟请稍候...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns to the list without touching the stored row or the photo file.
	 */
	public void vaback(View v) {
		Intent in = new Intent(context, ValidateListActivity.class);
		intentput(in);
		startActivity(in);
		finish();
	}

	/**
	 * Drops the row stored under the photo's copy and the received file itself before going back
	 * to the list.
	 */
	public void back(View v) {
		Dao.delete(newPath);
		File files = new File(picturePath);
		files.delete();
		Intent in = new Intent(context, ValidateListActivity.class);
		intentput(in);
		startActivity(in);
		finish();

	}

	@SuppressLint("SimpleDateFormat")
	public void validate(View v) {
		Check check = new Check();
		if (check.checkNet(context)) {
			rlay.setVisibility(View.GONE);
			vlin_g.setVisibility(View.VISIBLE);
			File jpgFile = new File(picturePath);
			key = jpgFile.getName();
			// The name must contain a dot, or substring throws. For "IMG_01.jpg" key0 is "IMG_01",
			// and for "a.b.jpg" it is "a".
			key0 = key.substring(0, key.indexOf("."));
			// The MD5 is computed on the UI thread, before the worker starts.
			key1 = Encrypt.getMD5(jpgFile);
			Log.e("keyo", key0);
			Log.e("key1", key1);
			new Thread(new Runnable() {
				public void run() {
					Copy copy = new Copy();
					File fileFolder = new File(Environment.getExternalStorageDirectory()+"/Outdoormonit/");
					if (!fileFolder.exists()) {
						fileFolder.mkdir();
					}
					// newPath is set before the request, so every row written below uses the
					// copy's path.
					newPath = fileFolder + "/"+ key;
					// The copy is skipped when a file already exists at newPath, so validating
					// again does not copy twice.
					if (!new File(newPath).exists()) {
						copy.copyFile(picturePath, fileFolder.toString());
					}	
					try {
						// A null reply makes contentEquals throw, and that ends in the catch
						// branch.
						Rest = monit.VerifyPostClient(key0, key1);
						// A non-null result counts as an existing row: it is modified rather than
						// added.
						final String existing = Dao.querykey(newPath);

						// Only the literal reply "false" counts as a rejection. Any other reply
						// must be JSON with all six keys, or getString throws and the catch
						// restores the buttons.
						if (!Rest.contentEquals("false")) {
							JSONObject jsonObject = new JSONObject(Rest);
							thisGps= jsonObject.getString("OM001_ThisGPS");
							thisAddress = jsonObject.getString("OM001_ThisAddress");
							adGps =jsonObject.getString("OM001_AdGPS");
							adAddress =jsonObject.getString("OM001_AdAddress");
							remark =jsonObject.getString("OM001_Remark");
							date =jsonObject.getString("OM001_CreateTime");
							Log.e("remark", remark);
							// Changes the server time from "yyyy-MM-ddTHH:mm:ss" to "yyyy-MM-dd
							// HH:mm:ss" by swapping the T for a space.
							SimpleDateFormat df =	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");    
							Date change = df.parse(date); 
							SimpleDateFormat format =	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
							final String finaldate = format.format(change);
							if (existing != null) {
								// The UI update runs through runOnUiThread because this code runs
								// on the worker thread.
								Dao.modify(newPath, "通过");
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										TextViewChange(thisGps,"通过",adAddress,remark,finaldate);
									}
								});
								
							} else {
								Dao.add(newPath, finaldate, thisGps, thisAddress, adGps, adAddress, remark, "通过");
							
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										TextViewChange(thisGps,"通过",adAddress,remark,finaldate);
									}
								});
							}
						} else {
							// On rejection only the status 未通过 is stored, and the detail rows are
							// hidden because there are no values to show.
							if (existing != null) {
								Dao.modify(newPath, "未通过");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ViewStateChange();
									}
								});
							} else {
								Dao.add(newPath);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ViewStateChange();
									}
								});
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// No usable reply: the buttons come back so the check can be run again.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								rlay.setVisibility(View.VISIBLE);
								vlin_g.setVisibility(View.GONE);
								Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		} else {
			Toast.makeText(context, "请打开网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The two strings are joined without a separator, so filePath must end with one. For example,
	 * "dir/" and "a.jpg" give "dir/a.jpg".
	 */
	public static File getFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last folder. If the parent is missing, nothing is created and no
	 * error is raised.
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}

	}
	/**
	 * The values come in as arguments so the UI thread reads copies fixed when the worker made the
	 * call.
	 */
	private void TextViewChange(final String gps,final String state,final String address,final String remarks,final String time) {
		Log.e("remark2", remark);
		tv_vgps.setText(gps);
		tv_vstate.setText(state);
		tv_vaddress.setText(address);
		tv_rem.setText(remarks);
		tv_vtime.setText(time);
	}
	/**
	 * Hides the address, GPS, remark and time rows, which leaves the state row visible.
	 */
	private void ViewStateChange() {
		liner_address.setVisibility(View.GONE);
		liner_gps.setVisibility(View.GONE);
		liner_remark.setVisibility(View.GONE);
		liner_time.setVisibility(View.GONE);
	}
	
	/**
	 * Copies seven extras from the launching intent so the list can restore its query. A key that
	 * is absent is passed on as null.
	 */
	public void intentput(Intent intent){
		intent.putExtra("a",intentget.getStringExtra("a"));
		intent.putExtra("b",intentget.getStringExtra("b"));
		intent.putExtra("c",intentget.getStringExtra("c"));
		intent.putExtra("d",intentget.getStringExtra("d"));
		intent.putExtra("startTime",intentget.getStringExtra("startTime"));
		intent.putExtra("endTime",intentget.getStringExtra("endTime"));
		intent.putExtra("time",intentget.getStringExtra("time"));
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.validate, menu);
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //这个是使用重载来实现对返回键的监听

		// Acting only when the repeat count is zero means holding the key down opens the list
		// once. This path starts the list without intentput's extras.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			Intent in = new Intent(this, ValidateListActivity.class);
			startActivity(in);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Tells the analytics agent about each pause and resume so it can measure time on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
