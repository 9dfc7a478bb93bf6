package com.elvato.outdoormonit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.service.MonitServices;
import com.elvato.util.Encrypt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import monitserver.MonitServer;

/** What the tests share: screens, the server stand-in, real JPEG photos, the device's place and waiting. */
final class Support {

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the activity through create, start and resume, so everything onCreate
		// builds is in place.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity started last, which must be the given one. */
	static Intent next(Activity activity, Class<?> screen) {
		// This takes the intent off Robolectric's queue and is null when nothing was started, so a
		// second call for the same start fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Ticks "by month" in a list's filter panel and picks the month (0-based) in its date dialog. */
	static void pickMonth(Activity list, int year, int month) {
		list.findViewById(R.id.cb_detaol_time).performClick();
		list.findViewById(R.id.tv_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is 0-based (11 is December) and the day is always 1.
		picker.updateDate(year, month, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the dialog's OK button posted before the caller reads the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The addresses a photo list shows, top to bottom. */
	static List<String> shown(Activity list) {
		ListView view = list.findViewById(R.id.main_listview);
		List<String> addresses = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// A null convertView makes a new row each time, so rows are read without the list
			// being laid out.
			View row = view.getAdapter().getView(i, null, view);
			addresses.add(((TextView) row.findViewById(R.id.tv_adapter_address)).getText().toString());
		}
		return addresses;
	}

	/** Starts the server stand-in and points MonitServices at it through its setting. */
	static MonitServer startServer() throws IOException {
		// Port 0 asks for any free port, and the URL uses the one port() reports.
		MonitServer server = MonitServer.start(0);
		// This system property is global, so a test that changes it affects every later
		// MonitServices call until the next startServer.
		System.setProperty("outdoormonit.server", "http://127.0.0.1:" + server.port());
		return server;
	}

	static byte[] jpeg(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static File outdoormonit() {
		return new File(Environment.getExternalStorageDirectory(), "Outdoormonit");
	}

	static File downloads() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	/** A real JPEG written to the folder. */
	static File photo(File dir, String name, int color) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(jpeg(40, 30, color));
		out.close();
		return file;
	}

	static File photo(String name) throws IOException {
		return photo(outdoormonit(), name, Color.BLUE);
	}

	/** Writes a camera-sized 2000x1500 JPEG over the file. */
	static void large(String path) throws IOException {
		// At 2000x1500 the photo is too large to show unscaled, so the code under test has to
		// sample it down.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(jpeg(2000, 1500, Color.GRAY));
		out.close();
	}

	/** Whether the latest preview dialog shows its photo sampled down to under twice the screen's width. */
	static boolean previewSampled() {
		// Reads the dialog's private field named bitmap, so renaming that field breaks this check.
		Bitmap shown = ((BitmapDrawable) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "bitmap")).getBitmap();
		// On a 320-pixel-wide screen the limit is 640, so a 2000-pixel photo passes only when
		// sampled by 4 or more (500 pixels).
		return shown.getWidth() < 2 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	/** A photo posted as PhotoActivity posts it, in the folder, named by the key the server answers. */
	static File posted(File folder, String address, String gps, int color) throws Exception {
		File shot = photo(folder, "new.jpg", color);
		// The MD5 is taken before the rename. The same point and address go in both pairs.
		String key = new MonitServices().PostClient(Encrypt.getMD5(shot), gps, address, gps, address, "无");
		File named = new File(shot.getParentFile(), key + ".jpg");
		// renameTo reports failure with false rather than an exception, so the result is asserted.
		assertTrue(shot.renameTo(named));
		return named;
	}

	/** A photo recorded as PhotoActivity records it: posted and stored as an own row of that date. */
	static String recorded(String date, String address, String gps, int color) throws Exception {
		String path = posted(outdoormonit(), address, gps, color).getPath();
		new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication()).add(path, date, gps, address, gps, address, "无");
		return path;
	}

	static String daysAgo(int days) {
		// The long constant keeps the product from overflowing: 30 days is 2,592,000,000 ms, which
		// is above Integer.MAX_VALUE.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** The device's network position, as the platform reports it. */
	static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		// Only the network provider gets a position, and a lookup of any other provider finds
		// none.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static void networkOff() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the app's worker threads have made the condition true. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 400 rounds of 20 ms, about 8 seconds, and then the assertion fails.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs callbacks posted by the last change before the final check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** The geocoding service: answers the known place nearest to a point. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * The list is static, so places stay until they are removed.
		 */
		static final List<Address> places = new ArrayList<Address>();

		static void add(double latitude, double longitude, String name) {
			Address address = new Address(Locale.CHINA);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			address.setFeatureName(name);
			address.setAddressLine(0, name);
			places.add(address);
		}

		@Implementation
		protected static boolean isPresent() {
			// Reporting the service as present makes callers go on to getFromLocation.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
			if (places.isEmpty()) {
				// With no places, the call throws as if no service answered. LocationManagerProxy
				// catches this and leaves the POI name null.
				throw new IOException("no geocoding service");
			}
			Address nearest = places.get(0);
			for (Address place : places) {
				// A strict comparison keeps the earliest-added place on a tie.
				if (distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) {
					nearest = place;
				}
			}
			List<Address> found = new ArrayList<Address>();
			// Returns one place, whatever max is.
			found.add(nearest);
			return found;
		}

		private static double distance(Address place, double latitude, double longitude) {
			// This is a distance in degrees, not metres. From (23.13,113.32) to (23.14,113.33) it
			// is about 0.0141.
			return Math.hypot(place.getLatitude() - latitude, place.getLongitude() - longitude);
		}
	}
}
