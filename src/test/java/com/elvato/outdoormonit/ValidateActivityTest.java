/*
 * Drives the validation screens under Robolectric with native graphics, against a local
 * MonitServer and with photos built by Support. Each test posts or records photos so the server
 * holds a record of them. It then opens ValidateActivity, ValidateListActivity,
 * ImgFileListActivity, FailPhotoActivity or SMultyActivity with the intent extras the screens pass
 * to each other. Finally it checks the DAO rows, the files on external storage, the toasts and the
 * next started screen. The server is started before each test and stopped after it, and its
 * address reaches the app through a system property, which one test overrides.
 */
package com.elvato.outdoormonit;

import static com.elvato.outdoormonit.Support.next;
import static com.elvato.outdoormonit.Support.open;
import static com.elvato.outdoormonit.Support.shown;
import static com.elvato.outdoormonit.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.entity.Outdoormonit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import monitserver.MonitServer;

/** The validation list, received photos, validating, failed photos and the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValidateActivityTest {
	/**
	 * Started fresh for each test; Support.startServer puts its port into the outdoormonit.server
	 * property.
	 */
	private MonitServer server;
	/**
	 * Seeds and reads the app's database directly, alongside what the screens write.
	 */
	private OutdoormonitDaoImpl dao;

	@Before
	public void setUp() throws Exception {
		server = Support.startServer();
		dao = new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void passed(String name, String date, String address) {
		// Seeds a passed row for a photo in the Outdoormonit folder; the third and fifth arguments
		// come back as the map's latlng and latlngs extras, and the address is what the lists
		// show.
		dao.add(new File(Support.outdoormonit(), name).getPath(), date, "23.13,113.32", "天河路", "23.14,113.33", address, "无", "通过");
	}

	/** Presses "validate" and waits for the server's reply to be handled. */
	private static ValidateActivity validate(File received) throws InterruptedException {
		// Extra b set to 1 is passed in, and the delete test sees it carried onto the list intent.
		final ValidateActivity activity = open(ValidateActivity.class,
				new Intent().putExtra("picturePath", received.getPath()).putExtra("b", "1"));
		activity.findViewById(R.id.validate).performClick();
		// Ends when the field Rest has been set and either the pass text shows or the GPS row is
		// hidden, so both a pass and a failure end the wait.
		Support.waitFor(() -> ReflectionHelpers.getField(activity, "Rest") != null
				&& ("通过".equals(text(activity, R.id.tv_vstate))
						|| activity.findViewById(R.id.liner_gps).getVisibility() == View.GONE));
		return activity;
	}

	/**
	 * Validation keeps a copy under the received file's name in the Outdoormonit folder; the tests
	 * compare this path with the stored row.
	 */
	private static File copied(File received) {
		return new File(Support.outdoormonit(), received.getName());
	}

	@Test
	public void knownPhotoPassesAndShowsItsRecord() throws Exception {
		// Posted into Downloads, so the server holds a record for the photo as if it had been
		// received from elsewhere.
		File received = Support.posted(Support.downloads(), "天河路", "23.13,113.32", Color.RED);
		ValidateActivity activity = validate(received);
		Outdoormonit row = dao.querystatetrue().get(0);
		assertEquals(copied(received).getPath(), row.getPath());
		assertTrue(copied(received).exists());
		assertEquals("通过", text(activity, R.id.tv_vstate));
		assertEquals("天河路", text(activity, R.id.tv_vaddress));
		assertEquals("23.13,113.32", text(activity, R.id.tv_vGps));
		assertEquals("无", text(activity, R.id.tv_rem));
		// The time shown is the one stored in the new row.
		assertEquals(row.getTime(), text(activity, R.id.tv_vtime));

		activity.findViewById(R.id.ok).performClick();
		ValidateListActivity list = open(ValidateListActivity.class, next(activity, ValidateListActivity.class));
		assertEquals("[天河路]", shown(list).toString());
	}

	@Test
	public void alteredPhotoFailsAndASecondValidationChangesTheSameRow() throws Exception {
		File received = Support.posted(Support.downloads(), "天河路", "23.13,113.32", Color.RED);
		// The genuine bytes are kept so the same file can be restored for the second validation.
		byte[] genuine = java.nio.file.Files.readAllBytes(received.toPath());
		FileOutputStream altered = new FileOutputStream(received);
		altered.write(Support.jpeg(40, 30, Color.BLACK));
		altered.close();
		ValidateActivity activity = validate(received);
		// The altered bytes no longer match the server's record, so the row is stored as 未通过 and
		// the address and time rows are hidden.
		assertEquals("未通过", dao.querystatefalse().get(0).getState());
		assertEquals("未通过", text(activity, R.id.tv_vstate));
		assertEquals(View.GONE, activity.findViewById(R.id.liner_address).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.liner_time).getVisibility());

		FileOutputStream restored = new FileOutputStream(received);
		restored.write(genuine);
		restored.close();
		// Validating the restored file changes the same row rather than adding one, so no failed
		// rows remain and exactly one passed row exists.
		validate(received);
		assertTrue(dao.querystatefalse().isEmpty());
		assertEquals(1, dao.querystatetrue().size());
	}

	@Test
	public void okWaitsForTheReplyAndAFailedCheckOrNoNetworkSaysSo() throws Exception {
		File received = Support.posted(Support.downloads(), "天河路", "23.13,113.32", Color.RED);
		// Overwrites the photo with a 2000x1500 JPEG, so the width check below shows the screen
		// decodes it sampled down.
		Support.large(received.getPath());
		// Set after setUp, so it overrides the plain address with a path whose reply is no record.
		System.setProperty("outdoormonit.server", "http://127.0.0.1:" + server.port() + "/missing");
		ValidateActivity activity = open(ValidateActivity.class, new Intent().putExtra("picturePath", received.getPath()));
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_vvalidatephoto)).getDrawable()).getBitmap();
		assertTrue(shown.getWidth() < 2000);
		activity.findViewById(R.id.ok).performClick();
		// Pressing ok before any reply has arrived only shows this toast.
		assertEquals("网络延迟请稍候...", ShadowToast.getTextOfLatestToast());

		// A reply that is no record brings the buttons back.
		activity.findViewById(R.id.validate).performClick();
		// A failed check ends with the connection toast, and the layout below checks that the
		// buttons row is back and vlin_g is hidden.
		Support.waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.validate_top).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.vlin_g).getVisibility());
		// With no active network the press is refused at once, without waiting for a reply, and
		// the screen stays open.
		Support.networkOff();
		activity.findViewById(R.id.validate).performClick();
		assertEquals("请打开网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deleteRemovesThePhotoAndItsRow() throws Exception {
		File received = Support.posted(Support.downloads(), "天河路", "23.13,113.32", Color.RED);
		ValidateActivity activity = validate(received);
		// back deletes both the received file and its passed row, then reopens the list with b
		// carried over.
		activity.findViewById(R.id.back).performClick();
		assertFalse(received.exists());
		assertTrue(dao.querystatetrue().isEmpty());
		assertEquals("1", next(activity, ValidateListActivity.class).getStringExtra("b"));
	}

	@Test
	public void receivedPhotosAreListedAndATapOpensValidation() throws Exception {
		File received = Support.posted(Support.downloads(), "天河路", "23.13,113.32", Color.RED);
		// The list shows the photo that posted put in Downloads; extra a set to 1 is passed on
		// when a row is tapped.
		ImgFileListActivity files = open(ImgFileListActivity.class, new Intent().putExtra("a", "1"));
		ListView list = files.findViewById(R.id.list_img_file);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(received.getName(), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent validate = next(files, ValidateActivity.class);
		assertEquals(received.getPath(), validate.getStringExtra("picturePath"));
		assertEquals("1", validate.getStringExtra("a"));
	}

	@Test
	public void listFiltersOpensMapFailedPhotosAndReceivedPhotos() throws Exception {
		// Dates relative to now give one row inside a week and one inside a month but not a week,
		// and the two fixed dates lie either side of New Year.
		passed("a.jpg", Support.daysAgo(2), "天河路");
		passed("b.jpg", Support.daysAgo(20), "中山大道");
		passed("c.jpg", "2025-12-31 23:00:00", "天河北路");
		passed("d.jpg", "2026-01-01 00:10:00", "黄埔大道");
		// This path-only row is left out of every list count here, and it is the single entry the
		// failed-photo grid shows.
		dao.add("/sdcard/Outdoormonit/e.jpg");
		ValidateListActivity list = open(ValidateListActivity.class, new Intent());
		assertEquals(4, shown(list).size());
		// Extra a set to 1 limits the list to the past week, which leaves only the 2-day-old row.
		ValidateListActivity week = open(ValidateListActivity.class, new Intent().putExtra("a", "1"));
		assertEquals("[天河路]", shown(week).toString());
		week.findViewById(R.id.screen_ok).performClick();
		// Confirming with nothing changed keeps the week filter.
		assertEquals("1", next(week, ValidateListActivity.class).getStringExtra("a"));
		week.findViewById(R.id.cb_all).performClick();
		week.findViewById(R.id.screen_ok).performClick();
		// Ticking cb_all before confirming widens the list back to all 4 passed rows.
		assertEquals(4, shown(open(ValidateListActivity.class, next(week, ValidateListActivity.class))).size());
		// Extra b set to 1 gives the past month: the 2-day and 20-day rows.
		assertEquals("[天河路, 中山大道]",
				shown(open(ValidateListActivity.class, new Intent().putExtra("b", "1"))).toString());

		// Months are 0-based, so 11 is December 2025 and only the 23:00 row on its last day
		// matches, not the row ten minutes after midnight.
		Support.pickMonth(list, 2025, 11);
		list.findViewById(R.id.screen_ok).performClick();
		ValidateListActivity december = open(ValidateListActivity.class, next(list, ValidateListActivity.class));
		assertEquals("[天河北路]", shown(december).toString());

		((EditText) list.findViewById(R.id.et_padress)).setText("天河");
		// Typing filters the open list at once, keeping the rows whose address contains 天河.
		assertEquals("[天河路, 天河北路]", shown(list).toString());
		ListView view = list.findViewById(R.id.main_listview);
		// a.jpg belongs to the first row after the filter, and it is overwritten large so the
		// preview has to sample it down.
		Support.large(new File(Support.outdoormonit(), "a.jpg").getPath());
		View row = view.getAdapter().getView(0, null, view);
		row.findViewById(R.id.imageView1).performClick();
		assertTrue(Support.previewSampled());
		row.findViewById(R.id.tv_adapter_address).performClick();
		// Tapping the address opens the map with both GPS points of that row.
		Intent map = next(list, SMultyActivity.class);
		assertEquals("23.13,113.32", map.getStringExtra("latlng"));
		assertEquals("23.14,113.33", map.getStringExtra("latlngs"));
		// A search leaves the failed-state flag off.
		list.findViewById(R.id.img_photo_send).performClick();
		assertEquals("0", next(list, ImgFileListActivity.class).getStringExtra("c"));

		// btn_state followed by screen_ok leads to the failed-photo screen instead of another
		// list.
		list.findViewById(R.id.btn_state).performClick();
		list.findViewById(R.id.screen_ok).performClick();
		FailPhotoActivity failed = open(FailPhotoActivity.class, next(list, FailPhotoActivity.class));
		// The one entry is the path-only row.
		assertEquals(1, ((GridView) failed.findViewById(R.id.main_gridview)).getAdapter().getCount());
		failed.findViewById(R.id.fail_image_back).performClick();
		next(failed, ValidateListActivity.class);
	}

	@Test
	public void mapShowsPhotoAndBillboardPoints() {
		// latlng is the photo's point and latlngs is the billboard's point, each written as
		// latitude then longitude.
		SMultyActivity map = open(SMultyActivity.class,
				new Intent().putExtra("latlng", "23.13,113.32").putExtra("latlngs", "23.14,113.33"));
		// thisMarker is placed from latlng and adMarker from latlngs.
		assertEquals(113.32, map.thisMarker.getPosition().longitude, 1e-9);
		assertEquals(23.14, map.adMarker.getPosition().latitude, 1e-9);
		map.findViewById(R.id.back).performClick();
		next(map, ValidateListActivity.class);
	}
}
