/*
 * A portrait camera screen whose preview lifetime is run by SurfaceCallback. It opens the default
 * camera when the surface is created, configures it on surfaceChanged and releases it on
 * surfaceDestroyed. The zoom bar, flash button, camera switch and shutter act only while the
 * camera field is non-null. A picture, from the button or the hardware camera key, is decoded
 * downsampled and rotated into bMap by MyPictureCallback. saveToSDCard writes bMap as a JPEG under
 * Outdoormonit on external storage and opens PhotoActivity with the file path. cameraPosition is
 * shared by change and the picture callback, and flashmode by flash and surfaceChanged.
 */
package com.elvato.outdoormonit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.elvato.util.SysApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CameraActivity extends Activity {
	private static final String TAG = "CameravedioActivity";
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private Parameters parameters = null;
	private Bundle bundle = null;
	/**
	 * 1 while a back camera is open, which is the start state because Camera.open() with no
	 * argument opens the first back-facing camera. change sets it to 0 for front and 1 for back,
	 * and the picture callback reads it to choose 270 or 90 degrees.
	 */
	private int cameraPosition = 1;
	/**
	 * bMap is written by MyPictureCallback and read by saveToSDCard. bMapRotate holds the rotated
	 * copy, which then replaces bMap.
	 */
	private Bitmap bMap, bMapRotate;
	private ProgressDialog progDialog = null;
	private View layout;
	private SeekBar mseekbar;
	private Context context;
	/**
	 * Static, so every instance shares one value; the picture callback reads it to pick a branch.
	 */
	public static int takeType = 0;
	/**
	 * Used as inSampleSize: with 2, each dimension is halved, so a 4000x3000 capture decodes to
	 * 2000x1500, a quarter of the pixels.
	 */
	private int SCALE = 2;
	private Button igv_cancel;
	Button btn_flash;
	int flashmode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		context = this;
		// 添加activity
		SysApplication.getInstance().addActivity(this);
		layout = findViewById(R.id.buttonLayout);
		btn_flash = (Button) findViewById(R.id.btn_flash);
		igv_cancel = (Button) findViewById(R.id.carmera_back);
		// Created once here so that showDialog and dismissDialog always have a dialog to work on.
		progDialog = new ProgressDialog(this);

		igv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving the screen starts MainActivity anew and finishes this one; it does not
				// just pop back.
				Intent intent = new Intent(CameraActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		// Push buffers are what camera preview needs on old API levels; newer platforms ignore
		// this setting.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Fixes the surface buffer at 1920x1080 whatever the view's own size is.
		surfaceView.getHolder().setFixedSize(1920, 1080);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		mseekbar = (SeekBar) findViewById(R.id.sb_cb);
		// progress is used directly as the camera zoom index; surfaceChanged sets the bar's max to
		// getMaxZoom, so every position is a valid index.
		mseekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// 拖动条停止拖动的时候调用
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			// 拖动条开始拖动的时候调用
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			// 拖动条进度改变的时候调用
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean fromUser) {

				// camera is null until surfaceCreated runs and after surfaceDestroyed; the bar
				// does nothing then.
				if (camera != null && camera.getParameters().isZoomSupported()) {
					// Reads fresh parameters and changes only the zoom, so settings made
					// elsewhere, such as the flash mode, are kept when written back.
					Camera.Parameters params = camera.getParameters();
					params.setZoom(progress);
					camera.setParameters(params);
				}
			}
		});
	}

	// 开启进度条
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelable, so the back key can close the spinner even if the save never calls
		// dismissDialog.
		progDialog.setCancelable(true);
		progDialog.setMessage("正在加载");
		progDialog.show();
	}

	// 关闭进度条
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	// seek++
	public void onclickPlus(View v) {

		// SeekBar clamps progress to its max, so pressing plus at full zoom leaves it there.
		mseekbar.incrementProgressBy(1);
	}

	// seek--
	public void onclickMinus(View v) {
		// Only steps down while above 0, so zoom never goes below its minimum index.
		if (mseekbar.getProgress() > 0) {
			mseekbar.incrementProgressBy(-1);
		}
		mseekbar.incrementProgressBy(0);
	}

	/**
	 * Acts only for the takepicture view and only while a camera is open; a press before
	 * surfaceCreated succeeds does nothing.
	 */
	public void btnOnclick(View v) {
		if (camera != null) {
			switch (v.getId()) {
			// 拍照
			case R.id.takepicture:

				showDialog();
				// The spinner is dismissed in saveToSDCard, or by the callback when saving fails.
				camera.takePicture(null, null, new MyPictureCallback());
				break;
			default:
				break;
			}

		}
	}

	@SuppressLint("SimpleDateFormat")
	public void saveToSDCard(byte[] data) throws IOException {
		// 以系统时间作为文件名
		Date date = new Date();
		// The name has one-second resolution, so two shots saved within the same second share a
		// name, and FileOutputStream overwrites the earlier file.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = format.format(date) + ".jpg";
		// mkdir creates only the last folder level. If the folder can't be made, the
		// FileOutputStream below throws FileNotFoundException, an IOException that the picture
		// callback reports with a toast.
		File fileFolder = new File(Environment.getExternalStorageDirectory()
				+ "/Outdoormonit/");
		if (!fileFolder.exists()) {
			fileFolder.mkdir();
		}
		File jpgFile = new File(fileFolder, filename);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(jpgFile));
		Log.e("照片生成时的jpgfile", jpgFile.toString());
		// The file is re-encoded from bMap, the downsampled and rotated bitmap, at quality 100; it
		// is not the camera's original JPEG bytes.
		bMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		dismissDialog();
		// PhotoActivity gets the absolute file path under the extra key "jpgFiles", and this
		// activity finishes.
		Intent intent = new Intent(this, PhotoActivity.class);
		String jpgfiles = jpgFile.toString();
		intent.putExtra("jpgFiles", jpgfiles);
		Log.e("jpgfile", jpgfiles);
		startActivity(intent);
		finish();
	}

	/**
	 * 闪光灯
	 */
	public void flash(View v) {
		if (camera == null) {
			return;
		}
		parameters = camera.getParameters();
		// Cycles the mode: 2 (off) goes to auto and 0, 0 goes to on and 1, and 1 goes back to off
		// and 2. surfaceChanged starts it at 2 to match the OFF mode it sets.
		if (flashmode == 0) {
			parameters.setFlashMode(Parameters.FLASH_MODE_ON);
			btn_flash.setBackgroundResource(R.drawable.ico_camera_on);
			flashmode = 1;
		} else if (flashmode == 1) {
			parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			btn_flash.setBackgroundResource(R.drawable.ico_camera_off);
			flashmode = 2;
		} else {
			parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
			btn_flash.setBackgroundResource(R.drawable.ico_camera_flash);
			flashmode = 0;
		}
		camera.setParameters(parameters);

	}

	/**
	 * 切换前后摄像头 0代表前置摄像头
	 * 
	 */
	@SuppressLint("NewApi")
	public void change(View v) {
		// Scans the cameras and switches to the first one facing the other way. If none does, as
		// on a one-camera device, nothing changes and cameraPosition keeps its value.
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // 得到摄像头的个数

		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo); // 得到每一个摄像头的信息
			if (cameraPosition == 1) {
				// 现在是后置，变更为前置
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 代表摄像头的方位，CAMERA_FACING_FRONT前置
																					// CAMERA_FACING_BACK后置
					camera.stopPreview();// 停掉原来摄像头的预览
					// The old camera must be released before Camera.open, which throws while
					// another open camera holds the device.
					camera.release();// 释放资源
					camera = null;// 取消原来摄像头
					camera = Camera.open(i);// 打开当前选中的摄像头
					try {
						getPreviewDegree(CameraActivity.this);
						// The flash button is disabled while the front camera is in use and
						// enabled again in the branch that returns to the back camera.
						btn_flash.setClickable(false);
						camera.setPreviewDisplay(surfaceHolder);// 通过surfaceview显示取景画面
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();// 开始预览
					// Set only after the new camera's preview starts; the break stops the scan at
					// the first match.
					cameraPosition = 0;
					break;
				}
			} else {
				// 现在是前置， 变更为后置
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) { // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
					camera.stopPreview();// 停掉原来摄像头的预览
					camera.release();// 释放资源
					camera = null;// 取消原来摄像头
					camera = Camera.open(i);// 打开当前选中的摄像头
					try {
						btn_flash.setClickable(true);
						getPreviewDegree(CameraActivity.this);
						camera.setPreviewDisplay(surfaceHolder);// 通过surfaceview显示取景画面
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();// 开始预览
					cameraPosition = 1;
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
			// A repeat count of 0 means holding the key takes one picture, not a burst. Unlike the
			// on-screen button, this path shows no spinner.
			if (camera != null && event.getRepeatCount() == 0) {
				camera.takePicture(null, null, new MyPictureCallback());
			}
		// The camera-key case falls through into this one, which only breaks.
		case KeyEvent.KEYCODE_FOCUS:
			break;
		default:
			break;
		}
		// Both keys are still passed to the default handling, so the event is not consumed here.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取预览和拍照画面旋转的角度
	 * 
	 * @param activity
	 */
	@SuppressLint("NewApi")
	public void getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 0;
			break;
		case Surface.ROTATION_90:
			degree = 90;
			break;
		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
			break;
		}

		Camera.CameraInfo info = new Camera.CameraInfo();
		// The constant is passed as a camera index, so this reads camera 0's info whichever camera
		// is open; the facing test below follows that camera.
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front case: with orientation 270 and degree 0, (270+0)%360 = 270, and the next line
			// gives (360-270)%360 = 90.
			result = (info.orientation + degree) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			// Back case: with orientation 90, portrait (degree 0) gives 90, and a 90-degree
			// display gives (90-90+360)%360 = 0. Adding 360 keeps the value non-negative before
			// the modulo.
			result = (info.orientation - degree + 360) % 360;
		}
		// This rotates only the on-screen preview, not the captured JPEG, so MyPictureCallback
		// rotates the bitmap itself.
		camera.setDisplayOrientation(result);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause hook so the analytics agent can time the screen's session.
		MobclickAgent.onResume(CameraActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(CameraActivity.this);
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@SuppressLint("NewApi")
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			try {
				/**
				 * 动态设置参数
				 * */
				flashmode = 2;
				// If surfaceCreated failed to open a camera, camera is null here. The
				// NullPointerException lands in the catch below, which returns to MainActivity.
				parameters = camera.getParameters(); // 获取各项参数
				parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
				parameters.setJpegQuality(100); // 设置照片质量
				// The zoom bar's range becomes 0..getMaxZoom, matching the indexes setZoom
				// accepts.
				mseekbar.setMax(parameters.getMaxZoom());
				parameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);// 设置白平衡
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				parameters.setSceneMode(Parameters.SCENE_MODE_AUTO);
				// 防闪烁  60hz/50hz
				parameters.setAntibanding(Parameters.ANTIBANDING_60HZ);
				// Continuous-picture focus only where the device has it; setParameters throws
				// for a mode it lacks.
				if (parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}
				camera.cancelAutoFocus();
				camera.setParameters(parameters);
			}

			catch (Exception e) {
				e.printStackTrace();
				Intent errbacks = new Intent(context, MainActivity.class);
				startActivity(errbacks);
				finish();
			}

		}

		public void surfaceCreated(SurfaceHolder holder) {

			try {
				// The no-argument open picks the first back-facing camera and returns null when
				// there is none.
				camera = Camera.open();
				camera.getParameters().getMaxZoom();
				try {
					camera.setPreviewDisplay(surfaceHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				camera.setPreviewDisplay(holder);
				// The display orientation is set before startPreview, so the preview shows upright
				// from its first frame.
				getPreviewDegree(CameraActivity.this);
				camera.startPreview();
				camera.cancelAutoFocus();
			} catch (Exception e) {
				// Failures are only logged. camera may stay null, and the null checks in the
				// handlers then turn the controls into no-ops.
				e.printStackTrace();
			}

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				// Releasing and nulling here frees the camera when the surface goes away and tells
				// every handler that no camera is open.
				camera.release();
				camera = null;
			}

		}
	}

	/**
	 * 拍照
	 */

	private final class MyPictureCallback implements PictureCallback {
		/**
		 * The camera parameter shadows the field; the startPreview at the end uses the camera
		 * passed to this callback.
		 */
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = SCALE;
				// ARGB_4444 takes 2 bytes per pixel instead of 4 for ARGB_8888. The purgeable
				// flags let older platforms reclaim the pixel memory, and newer ones ignore them.
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts.inPurgeable = true;
				opts.inInputShareable = true;

				bMap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				// 这里进行处理图像方向

				if (takeType != 1) {
					Matrix matrix = new Matrix();
					matrix.reset();

					if (cameraPosition == 0) {
						matrix.postRotate(270);
					} else {
						matrix.postRotate(90);
					}
					// Rotating by 90 or 270 swaps the sides, so a 2000x1500 decode becomes
					// 1500x2000. The final true filters the pixels while rotating.
					bMapRotate = Bitmap.createBitmap(bMap, 0, 0,
							bMap.getWidth(), bMap.getHeight(), matrix, true);

					bMap = bMapRotate;
				} else {
					Matrix matrix = new Matrix();
					matrix.reset();

					if (cameraPosition == 0) {
						matrix.postRotate(270);
					} else {
						matrix.postRotate(90);
					}
					bMapRotate = Bitmap.createBitmap(bMap, 0, 0,
							bMap.getWidth(), bMap.getHeight(), matrix, true);

					bMap = bMapRotate;
				}

				// On success, saveToSDCard dismisses the spinner, starts PhotoActivity and
				// finishes. On an IOException, the catch dismisses the spinner and shows a toast.
				saveToSDCard(data); // 保存图片到sd卡中

			} catch (IOException e) {

				e.printStackTrace();
				dismissDialog();
				Toast.makeText(context, "发生异常，保存照片失败！", Toast.LENGTH_SHORT).show();
			}
			// takePicture stops the preview, so it is restarted here; this runs even after
			// saveToSDCard has finished the activity.
			camera.startPreview(); // 拍完照后，重新开始预览
		}
	}

}
