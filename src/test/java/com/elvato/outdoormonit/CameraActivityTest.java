/*
 * Runs Robolectric tests of CameraActivity against a shadow camera that offers zoom up to 4 and
 * only "auto" focus, and that returns a 40x30 red JPEG on every shot. open registers a back camera
 * at id 0 and a front camera at id 1, starts the activity, and then runs the surface callbacks by
 * hand so the preview starts on a 1080x1920 portrait surface. The tests read the activity's
 * private camera field by reflection and cover saving, the save-failure toast, the zoom buttons,
 * flash cycling and switching between cameras.
 */
package com.elvato.outdoormonit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The camera: preview, zoom, flash, front/back and the shutter, as the device's camera answers them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.DeviceCamera.class)
public class CameraActivityTest {

	/**
	 * A camera with zoom but no continuous-picture focus, refusing parameters with a focus mode it
	 * lacks, that hands a real 40x30 JPEG to the picture callback.
	 */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@RealObject
		private Camera real;

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			// Flattened parameter keys: with these set, getMaxZoom reads 4 and
			// getSupportedFocusModes lists only auto.
			parameters.set("zoom-supported", "true");
			parameters.set("max-zoom", "4");
			parameters.set("focus-mode-values", "auto");
			return parameters;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// Any attempt by the activity to set a focus mode outside the supported list throws,
			// and the test fails with it.
			if (parameters.getFocusMode() != null && !parameters.getSupportedFocusModes().contains(parameters.getFocusMode())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(parameters);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Calls the JPEG callback at once on the calling thread and skips the shutter and raw
			// callbacks, so a test can check the saved photo straight after the click.
			jpeg.onPictureTaken(Support.jpeg(40, 30, Color.RED), real);
		}
	}

	private CameraActivity open() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Two registered cameras give the switch button ids 0 and 1 to move between.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		SurfaceView surface = activity.findViewById(R.id.surfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The fake holder only collects callbacks, so each one is run here, surfaceCreated before
		// surfaceChanged, as when a real surface appears.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
		}
		// Confirms the activity stayed open through camera start and preview.
		assertFalse(activity.isFinishing());
		return activity;
	}

	private static Camera camera(CameraActivity activity) {
		// Reads the activity's private field named camera, so renaming that field breaks every
		// test here.
		return ReflectionHelpers.getField(activity, "camera");
	}

	@Test
	public void shutterSavesTurnedPhotoAndOpensIt() {
		CameraActivity activity = open();
		// The preview must be running after the surface callbacks before the shutter is pressed.
		assertTrue(shadowOf(camera(activity)).isPreviewing());
		activity.findViewById(R.id.takepicture).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
		File saved = new File(next.getStringExtra("jpgFiles"));
		// The photo goes to an Outdoormonit folder in the external storage root, named with 14
		// digits plus .jpg, and its path travels in the "jpgFiles" extra.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Outdoormonit"), saved.getParentFile());
		assertTrue(saved.getName(), saved.getName().matches("\\d{14}\\.jpg"));
		// Sampled by 2 and turned a quarter for the portrait screen.
		Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
		// The 40x30 shot sampled by 2 is 20x15, and a quarter turn makes it 15 wide and 20 tall,
		// which matches the portrait surface.
		assertEquals(15, photo.getWidth());
		assertEquals(20, photo.getHeight());
		// After handing the photo on, the camera screen closes.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shutterSaysSoWhenThePhotoCannotBeSaved() throws Exception {
		// A file stands where the photo folder should be.
		File folder = new File(Environment.getExternalStorageDirectory(), "Outdoormonit");
		folder.getParentFile().mkdirs();
		// An empty file now sits at the folder's path, so the folder cannot be made there and
		// saving fails.
		new FileOutputStream(folder).close();
		CameraActivity activity = open();
		activity.findViewById(R.id.takepicture).performClick();
		assertEquals("发生异常，保存照片失败！", ShadowToast.getTextOfLatestToast());
		// On failure the latest dialog must be closed, and the screen stays open for another shot.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void zoomFlashAndSwitchDriveTheCamera() {
		CameraActivity activity = open();
		SeekBar zoom = activity.findViewById(R.id.sb_cb);
		// The SeekBar's maximum follows the camera's max-zoom of 4.
		assertEquals(4, zoom.getMax());
		activity.findViewById(R.id.plus).performClick();
		activity.findViewById(R.id.plus).performClick();
		// Two plus clicks step zoom 0 to 1 to 2, and one minus returns it to 1 on both the bar and
		// the camera, so the bar and the camera stay in step.
		assertEquals(2, camera(activity).getParameters().getZoom());
		activity.findViewById(R.id.minus).performClick();
		assertEquals(1, zoom.getProgress());
		assertEquals(1, camera(activity).getParameters().getZoom());

		String[] modes = new String[3];
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.btn_flash).performClick();
			modes[i] = camera(activity).getParameters().getFlashMode();
		}
		// Each click reads the flash mode back from the camera: the first gives auto, then on,
		// then off.
		assertEquals("auto on off", String.join(" ", modes));

		activity.findViewById(R.id.change).performClick();
		// Switching reopens the camera by id: 1 is the front camera registered in open, where the
		// flash button becomes unclickable, and switching again returns to id 0 and makes it
		// clickable again.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertFalse(activity.findViewById(R.id.btn_flash).isClickable());
		activity.findViewById(R.id.change).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(activity.findViewById(R.id.btn_flash).isClickable());
	}
}
