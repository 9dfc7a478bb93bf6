/*
 * Runs Robolectric tests of the main menu. One test resolves the app's launcher intent from the
 * manifest, checks that it names MainActivity, draws the window and writes it as a PNG. The other
 * test clicks each of the three menu buttons and checks which activity each one starts.
 */
package com.elvato.outdoormonit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/** The start: the manifest's launcher entry opens the main menu; its picture goes to target/screens. */
	@Test
	public void launcherEntryOpensMainMenu() throws Exception {
		// Resolved through the package manager, so a manifest without the launcher entry gives
		// null here and the next line throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.elvato.outdoormonit");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		View screen = main.getWindow().getDecorView();
		// Uses the decor view's size after setup has laid it out; a zero width or height would
		// make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File out = new File("target/screens/main.png");
		out.getParentFile().mkdirs();
		FileOutputStream png = new FileOutputStream(out);
		// The quality value of 100 has no effect for PNG, which is lossless.
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
	}

	@Test
	public void eachMenuEntryOpensItsScreen() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.main_camera, R.id.main_photo_list, R.id.main_validate_list };
		Class<?>[] screens = { CameraActivity.class, PhotoListActivity.class, ValidateListActivity.class };
		// The two arrays pair up by index, so buttons[i] must start screens[i];
		// getNextStartedActivity takes each started intent in turn.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
