/*
 * Tests PhotoActivity and the map screen against a local MonitServer, with two named places
 * registered for address lookup. Each test makes a fresh photo file and takes its MD5 first,
 * because the activity renames the photo. The first location fix posts the record, renames the
 * file to the returned key, stores one row with state "null" and shows the GPS and place. Later
 * fixes repeat none of this, ok sends the remark, and back deletes the file and its row. Other
 * tests cover the warnings shown without a network, GPS or fix, restarting updates on resume, a
 * reply that is not a key, and moving the billboard on the map.
 */
package com.elvato.outdoormonit;

import static com.elvato.outdoormonit.Support.next;
import static com.elvato.outdoormonit.Support.open;
import static com.elvato.outdoormonit.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.entity.Outdoormonit;
import com.elvato.service.MonitServices;
import com.elvato.util.Encrypt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import monitserver.MonitServer;

/** Recording a photo and placing the billboard on the map, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Support.Places.class)
public class PhotoActivityTest {
	private MonitServer server;
	private OutdoormonitDaoImpl dao;
	private File shot;
	private String md5;

	@Before
	public void setUp() throws Exception {
		server = Support.startServer();
		Support.Places.places.clear();
		Support.Places.add(23.1291, 113.3270, "天河城");
		Support.Places.add(23.1400, 113.3300, "体育西路口");
		dao = new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication());
		shot = Support.photo("20261212090000.jpg");
		// Taken before any activity runs, because the photo is renamed later, and record() needs
		// this MD5 to find the server record.
		md5 = Encrypt.getMD5(shot);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** PhotoActivity once its first fix has been handled. */
	private static PhotoActivity recorded(Intent intent) throws InterruptedException {
		final PhotoActivity activity = open(PhotoActivity.class, intent);
		// Polls the private jpgState field by reflection, so renaming it or changing the value 1
		// breaks every test that records a photo.
		Support.waitFor(() -> (int) ReflectionHelpers.getField(activity, "jpgState") == 1);
		return activity;
	}

	private PhotoActivity openShot() throws InterruptedException {
		return recorded(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
				.putExtra("jpgFiles", shot.getPath()));
	}

	/** The map opened from the recorded photo's GPS or place text. */
	private MultyActivity mapFrom(int text) throws InterruptedException {
		Support.fix(23.1291, 113.3270);
		PhotoActivity photo = openShot();
		// The caller picks the GPS text or the place text, and either one opens the map.
		photo.findViewById(text).performClick();
		return open(MultyActivity.class, next(photo, MultyActivity.class));
	}

	private JSONObject record(String path) throws Exception {
		// The server key is the file name without .jpg, because the activity renames the photo to
		// the key the server returned.
		String key = new File(path).getName().replace(".jpg", "");
		return new JSONObject(new MonitServices().VerifyPostClient(key, md5));
	}

	@Test
	public void firstFixPostsRenamesAndStoresThenOkSendsTheRemark() throws Exception {
		Support.fix(23.1291, 113.3270);
		final PhotoActivity activity = openShot();
		// 113.3270 shows as 113.327 because the text is built from the double values, which drop
		// the trailing zero.
		assertEquals("23.1291,113.327", text(activity, R.id.tv_pGps));
		assertEquals("天河城", text(activity, R.id.tv_paddress));

		Outdoormonit row = dao.querystatenull().get(0);
		assertEquals("null", row.getState());
		// The original file is gone while the row's path exists, so the photo was moved to its new
		// name, not copied.
		assertFalse(shot.exists());
		assertTrue(new File(row.getPath()).exists());
		// The time label and the stored time must be the same text.
		assertEquals(row.getTime(), text(activity, R.id.tv_ptime));
		assertEquals("天河城", record(row.getPath()).getString("OM001_ThisAddress"));

		// The next update (every 60 s) posts, renames and stores nothing again.
		ReflectionHelpers.setField(activity, "jpgState", 0);
		// Replaying the last network location after setting jpgState back to 0 lets the wait below
		// see a second update being handled.
		shadowOf(Support.locationManager()).simulateLocation(
				Support.locationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		Support.waitFor(() -> (int) ReflectionHelpers.getField(activity, "jpgState") == 1);
		assertEquals(1, dao.querystatenull().size());
		assertTrue(new File(row.getPath()).exists());

		((EditText) activity.findViewById(R.id.ed_premark)).setText("新画面");
		// The remark is sent in the background, so the test waits for the screen to finish before
		// it reads the server.
		activity.findViewById(R.id.ok).performClick();
		Support.waitFor(activity::isFinishing);
		next(activity, CameraActivity.class);
		assertEquals("新画面", record(row.getPath()).getString("OM001_Remark"));
		// The local row found by path must carry the same remark as the server record.
		assertEquals("新画面", dao.querymodifity(row.getPath()).get(0).getRemark());
	}

	@Test
	public void backDeletesThePhotoAndItsRow() throws Exception {
		Support.fix(23.1291, 113.3270);
		PhotoActivity activity = openShot();
		String path = dao.querystatenull().get(0).getPath();
		activity.findViewById(R.id.back).performClick();
		// back must return to the camera, delete the renamed file and remove its row.
		next(activity, CameraActivity.class);
		assertFalse(new File(path).exists());
		assertTrue(dao.querystatenull().isEmpty());
	}

	@Test
	public void okStaysWithoutNetworkGpsOrFix() throws Exception {
		PhotoActivity noFix = openShot();
		// Without a fix nothing is posted or stored.
		assertTrue(shot.exists());
		// No fix was given, so the first-fix work has not run.
		assertTrue(dao.querystatenull().isEmpty());
		// With network and GPS on but no fix, ok shows "网络连接异常" and stays.
		noFix.findViewById(R.id.ok).performClick();
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());

		// With GPS off, the message changes to the GPS warning.
		shadowOf(Support.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		noFix.findViewById(R.id.ok).performClick();
		assertEquals("请打开GPS", ShadowToast.getTextOfLatestToast());

		// Network off now outranks GPS off, so the checks run in the order network, then GPS, then
		// fix.
		Support.networkOff();
		noFix.findViewById(R.id.ok).performClick();
		assertEquals("请打开网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(noFix.isFinishing());
	}

	@Test
	public void updatesStartAgainWhenTheScreenReturnsBeforeAFix() throws Exception {
		ActivityController<PhotoActivity> screen = Robolectric.buildActivity(PhotoActivity.class,
				new Intent().putExtra("jpgFiles", shot.getPath())).setup();
		// The fix is set while the screen is paused, and the row that appears after resume shows
		// that updates were started again on resume.
		screen.pause();
		Support.fix(23.1291, 113.3270);
		screen.resume();
		Support.waitFor(() -> dao.querystatenull().size() == 1);
		assertEquals("23.1291,113.327", text(screen.get(), R.id.tv_pGps));
	}

	@Test
	public void replyThatIsNoKeyLeavesThePhotoUnrenamedAndUnstored() throws Exception {
		// Points MonitServices at another path on the same server, so the reply is not a key; the
		// photo keeps its name and no row is stored.
		System.setProperty("outdoormonit.server", "http://127.0.0.1:" + server.port() + "/missing");
		Support.fix(23.1291, 113.3270);
		openShot();
		assertTrue(shot.exists());
		assertTrue(dao.querystatenull().isEmpty());
	}

	@Test
	public void mapPlacesTheBillboardAndOkSendsItBack() throws Exception {
		MultyActivity map = mapFrom(R.id.tv_paddress);
		String path = dao.querystatenull().get(0).getPath();
		// The photo marker sits on the fix, and the billboard marker starts 0.0001 degrees north
		// of it, at latitude 23.1292.
		assertEquals(23.1291, map.thisMarker.getPosition().latitude, 1e-9);
		assertEquals(23.1292, map.adMarker.getPosition().latitude, 1e-9);

		// The billboard marker is dragged to the crossing and let go.
		map.onMarkerDragEnd(new Marker(new ArrayList<Marker>(), new MarkerOptions().position(new LatLng(23.14, 113.33))));
		// onMarkerDragEnd is called directly with a marker built only from a position at
		// 23.14,113.33. The lookup matches the registered place 体育西路口, and the toast adds 附近. The
		// wait is needed because the lookup finishes after the call returns.
		Support.waitFor(() -> "体育西路口附近".equals(ShadowToast.getTextOfLatestToast()));
		map.findViewById(R.id.ok).performClick();
		Support.waitFor(map::isFinishing);

		// The map's ok reopens PhotoActivity, and recorded waits so the place text is set before
		// the test reads it.
		PhotoActivity back = recorded(next(map, PhotoActivity.class));
		assertEquals("体育西路口附近", text(back, R.id.tv_paddress));
		back.findViewById(R.id.ok).performClick();
		Support.waitFor(back::isFinishing);
		// The server record and the local row both get the dragged position and the place text
		// with 附近.
		JSONObject record = record(path);
		assertEquals("体育西路口附近", record.getString("OM001_AdAddress"));
		assertEquals("23.14,113.33", record.getString("OM001_AdGPS"));
		assertEquals("体育西路口附近", dao.querymodifity(path).get(0).getAdAddress());
	}

	@Test
	public void mapBackReturnsWithoutThePlaceAndPostsNoNewRecord() throws Exception {
		MultyActivity map = mapFrom(R.id.tv_pGps);
		String path = dao.querystatenull().get(0).getPath();
		map.findViewById(R.id.back).performClick();
		Intent back = next(map, PhotoActivity.class);
		// back on the map carries no addressNames extra, so no place comes back to the photo
		// screen.
		assertNull(back.getStringExtra("addressNames"));
		recorded(back);
		// Reopening the photo screen leaves one row, and the file keeps its renamed path.
		assertEquals(1, dao.querystatenull().size());
		assertTrue(new File(path).exists());
	}
}
