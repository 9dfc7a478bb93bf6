/*
 * Edits one stored outdoor-monitoring photo record. onCreate looks up the record by the image path
 * from the launching intent and shows its fields, then lets extras returned from the map screen
 * override GPS, remark and address. It also loads a downscaled, quality-compressed copy of the
 * image and derives key0 from the file name and key1 from an MD5 of the file. Tapping the GPS or
 * address text opens MultyActivity with the current field values and finishes this screen, so it
 * is relaunched with fresh extras. ok() posts the change through MonitServices on a worker thread,
 * then updates the local database and returns to PhotoListActivity.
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
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.entity.Outdoormonit;
import com.elvato.service.MonitServices;
import com.elvato.util.Check;
import com.elvato.util.Encrypt;
import com.elvato.util.SysApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class PhotoChangeActivity extends Activity implements OnClickListener {
	/**
	 * Created once in onCreate and shared by showDialog, dismissDialog and the dialog button's
	 * listener.
	 */
	private ProgressDialog progDialog = null;// 进度条对象
	String pdate;
	private Context context;
	Intent intent;
	private OutdoormonitDaoImpl monitdao;
	private List<Outdoormonit> MonitLists = new ArrayList<Outdoormonit>();
	Outdoormonit outdoormonit;
	private TextView tv_paddress, tv_ptime, tv_pGps;
	private EditText et_pmark;
	/**
	 * key0 and key1 identify the photo in PostChangeClient; both are set in onCreate.
	 */
	String key0 = null;
	private Bitmap bitmap;
	ImageView imgv_ptakephoto;
	String jpgFiles;
	/**
	 * Stays null unless the "addressNames" extra is present; ok() then falls back to the address
	 * text on screen.
	 */
	String adAddress;
	String mark;
	String key1;
	int day, month, year;
	private Random mRandom = new Random();
	// 返回包
	String Rest = null;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * adGps starts as the record's stored value in setText and may be replaced by the "latlogint"
	 * extra.
	 */
	String thisAddress, thisGps, adGps;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_change);
		SysApplication.getInstance().addActivity(this);
		/** 初始化信息 **/
		intent = getIntent();
		context = this;
		progDialog = new ProgressDialog(context);
		initView();
		/** chuanzhi **/
		jpgFiles = intent.getStringExtra("jpgFiles");
		monitdao = new OutdoormonitDaoImpl(context);
		// The record is looked up by the image path, and only the first match is used; if List.get
		// is called on an empty list, it throws IndexOutOfBoundsException.
		MonitLists = monitdao.querymodifity(jpgFiles);
		outdoormonit = MonitLists.get(0);
		// This must run after initView and the lookup. The extra checks follow it, so values
		// coming back from the map screen replace the stored ones.
		setText();
		if (intent.getStringExtra("latlogint") != null) {
			adGps = intent.getStringExtra("latlogint");

		}
		if (intent.getStringExtra("gps") != null) {

			thisGps = intent.getStringExtra("gps");
			tv_pGps.setText(thisGps);

		}
		if (intent.getStringExtra("mark") != null) {
			mark = intent.getStringExtra("mark");
			et_pmark.setText(mark);

		}
		if (intent.getStringExtra("name") != null) {
			// 成功地址
			String name = intent.getStringExtra("name");
			tv_paddress.setText(name);

		}
		// This is applied after "name", so when both extras are present, "addressNames" decides
		// the shown address.
		if (intent.getStringExtra("addressNames") != null) {
			adAddress = intent.getStringExtra("addressNames");
			tv_paddress.setText(adAddress);
		}
		bitmap = getimage(jpgFiles);
		imgv_ptakephoto.setImageBitmap(bitmap);// 将图片显示在iamgeview里
		/** 求key0 **/
		Encrypt mencrypt = new Encrypt();
		// 信息加密
		File mFile = new File(jpgFiles);
		key1 = mencrypt.getMD5(mFile);
		// The key is the file name up to its first dot, so "123.jpg" gives "123". A name with no
		// dot makes indexOf return -1, and substring then throws.
		key0 = mFile.getName().substring(0, mFile.getName().indexOf("."));
		tv_pGps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mapintent = new Intent(getApplicationContext(),
						MultyActivity.class);
				mapintent.putExtra("2", "2");
				mapintent.putExtra("latlng", tv_pGps.getText().toString());
				mapintent.putExtra("jpgFiles", jpgFiles);
				mapintent.putExtra("gps", tv_pGps.getText().toString());
				mapintent.putExtra("mark", et_pmark.getText().toString());
				mapintent.putExtra("name", tv_paddress.getText().toString());
				startActivity(mapintent);
				// The screen finishes here because MultyActivity starts a new instance of it,
				// carrying these extras.
				finish();
			}
		});
		tv_paddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mapintent = new Intent(getApplicationContext(),
						MultyActivity.class);
				mapintent.putExtra("latlng", tv_pGps.getText().toString());
				// The address tap sends adGps as "latlngs" when this comparison finds it differs
				// from thisGps; otherwise it sends the GPS text shown on screen.
				if (adGps != thisGps) {
					mapintent.putExtra("latlngs", adGps);
				} else {
					mapintent.putExtra("latlngs", tv_pGps.getText().toString());
				}

				mapintent.putExtra("2", "2");
				mapintent.putExtra("jpgFiles", jpgFiles);
				mapintent.putExtra("gps", tv_pGps.getText().toString());
				mapintent.putExtra("mark", et_pmark.getText().toString());
				mapintent.putExtra("name", tv_paddress.getText().toString());
				startActivity(mapintent);
				finish();

			}
		});

	}

	/** 显示 **/
	public void setText() {
		tv_paddress.setText(outdoormonit.getAdAddress());
		tv_ptime.setText(outdoormonit.getTime());
		tv_pGps.setText(outdoormonit.getThisGps());
		et_pmark.setText(outdoormonit.getRemark());
		adGps = outdoormonit.getAdGps();
	}

	/** 控件 **/
	public void initView() {
		tv_paddress = (TextView) findViewById(R.id.tv_paddress);
		tv_ptime = (TextView) findViewById(R.id.tv_ptime);
		tv_pGps = (TextView) findViewById(R.id.tv_pGps);
		et_pmark = (EditText) findViewById(R.id.ed_premark);
		imgv_ptakephoto = (ImageView) findViewById(R.id.imgv_pctakephoto);
	}

	// 压缩图片
	// 2、按尺寸，参数为本地路径
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
		// no pixels.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// For 3264x2448 the width rule gives be = (int)(3264/480) = 6. For 2448x3264 the height
		// rule gives (int)(3264/800) = 4. Square images match neither rule and keep be = 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// BitmapFactory applies the sample size as a power of two, rounding down, so a value of 6
		// decodes at 1/4 size.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	// 2、按质量，直接参数
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Integer division means the loop runs while the data is 101 KB or more. The first pass
		// re-encodes at quality 100, and later passes use 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// This also stores the result in the bitmap field before returning it.
		bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	@Override
	public void onClick(View arg0) {

	}

	/** 返回 **/
	public void back(View v) {

		Intent ok = new Intent(context, PhotoListActivity.class);
		startActivity(ok);
		finish();

	}

	/**
	 * 确定修改
	 * 
	 * @throws IOException
	 */
	public void ok(View v) throws IOException {
		Check mcheck = new Check();
		// The edit is submitted only when Check.checkNet reports true; otherwise a toast asks for
		// a connection.
		if (mcheck.checkNet(getApplicationContext()) != false) {
			mark = et_pmark.getText().toString();
			// The literal text "null" in the GPS field means no location is known, so nothing is
			// posted.
			if (tv_pGps.getText().equals("null")) {
				Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
			} else {
				// The network post and database write run off the main thread. Showing the dialog
				// is posted back to the UI thread.
				new Thread(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDialog();
							}
						});
						MonitServices monit = new MonitServices();
						try {
							if (adAddress == null || adAddress.equals("")) {
								adAddress = tv_paddress.getText().toString();
							}
							// 提交修改
							monit.PostChangeClient(key0, key1, adGps,
									adAddress, mark);
							// 更新数据库
							OutdoormonitDaoImpl daoImpl = new OutdoormonitDaoImpl(
									context);
							daoImpl.modifycontent(jpgFiles, adGps, adAddress,
									mark);
							dismissDialog();
							Intent ok = new Intent(context,
									PhotoListActivity.class);
							startActivity(ok);
							finish();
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
			}
		} else {
			Toast.makeText(getApplicationContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back goes to MainActivity rather than to the previous screen. Checking the repeat count
		// means a held key acts only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent in = new Intent(this, MainActivity.class);
			startActivity(in);
			finish();

			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * This pairs with MobclickAgent.onResume in onResume for Umeng session tracking.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 显示Dialog提示框 **/
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		progDialog.setIndeterminate(false);// 设置进度条不使用不确定模式
		// Back can dismiss the spinner without stopping the worker thread, which keeps running and
		// still navigates when it finishes.
		progDialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
		progDialog.setMessage("正在拼命加载中....");
		progDialog.setButton("确定", new SureButtonListener());// 设置ProgressDialog
																// 的一个button
		progDialog.show();// 让ProgressDialog显示
	}

	/** 确定button的监听器，点击后ProgressDialog消失 **/
	private class SureButtonListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int i) {
			// The button only hides the spinner; any submission already under way continues.
			dismissDialog();
		}
	}

	/** 使进度框消失 **/
	public void dismissDialog() {
		// This null check keeps dismissal harmless when the dialog was never shown.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	protected void onResume() {
		super.onResume();
		// This pairs with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(PhotoChangeActivity.this);

	}

}
