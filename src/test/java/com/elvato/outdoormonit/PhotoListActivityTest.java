/*
 * Tests the photo list, its filter panel, PhotoChangeActivity and ChooseActivity against a local
 * MonitServer. Each test starts from three recorded photos: one 2 days old, one 20 days old and
 * one from a fixed earlier month. Confirming a filter starts a new list whose intent carries the
 * filter, and the "a"="1" extra is what the week filter passes on. Editing goes through the map
 * and updates the server record and the local row. ChooseActivity sends the ticked photos as file
 * URIs inside a mail chooser.
 */
package com.elvato.outdoormonit;

import static com.elvato.outdoormonit.Support.next;
import static com.elvato.outdoormonit.Support.open;
import static com.elvato.outdoormonit.Support.shown;
import static com.elvato.outdoormonit.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.dialog.MyDaliago;
import com.elvato.service.MonitServices;
import com.elvato.util.Encrypt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import monitserver.MonitServer;

/** The photo list and its filters, editing a recorded photo and sending photos by e-mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Support.Places.class)
public class PhotoListActivityTest {
	private MonitServer server;
	private String recent, lastMonth, march;

	@Before
	public void setUp() throws Exception {
		server = Support.startServer();
		Support.Places.places.clear();
		Support.Places.add(23.1400, 113.3300, "体育西路口");
		// recorded returns the photo's path, which the later assertions compare with sent URIs and
		// extras.
		recent = Support.recorded(Support.daysAgo(2), "天河路", "23.13,113.32", Color.RED);
		lastMonth = Support.recorded(Support.daysAgo(20), "中山大道", "23.12,113.36", Color.GREEN);
		// A fixed earlier month that neither the week nor the month filter reaches, only the month
		// picker.
		march = Support.recorded("2025-03-10 08:00:00", "天河北路", "23.14,113.33", Color.BLUE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Ticks a filter in the panel and confirms it, which reopens the list. */
	private static PhotoListActivity filter(PhotoListActivity list, int box) {
		// imag_screen opens the panel before the box is ticked, and screen_ok starts a fresh
		// PhotoListActivity carrying the filter.
		list.findViewById(R.id.imag_screen).performClick();
		list.findViewById(box).performClick();
		list.findViewById(R.id.screen_ok).performClick();
		return open(PhotoListActivity.class, next(list, PhotoListActivity.class));
	}

	@Test
	public void listFiltersByWeekMonthPickedMonthAndAddress() {
		PhotoListActivity list = open(PhotoListActivity.class, new Intent());
		assertEquals("[天河路, 中山大道, 天河北路]", shown(list).toString());
		assertEquals("[天河路]", shown(filter(list, R.id.cb_one_week)).toString());
		// The week filter keeps only the 2-day row, and the month filter adds the 20-day row but
		// not the older one.
		assertEquals("[天河路, 中山大道]", shown(filter(list, R.id.cb_one_mouth)).toString());

		Support.pickMonth(list, 2025, 2);
		// The month is passed counting from 0, so 2 shows as the third month in tv_time.
		assertEquals("2025年3月", text(list, R.id.tv_time));
		list.findViewById(R.id.screen_ok).performClick();
		PhotoListActivity picked = open(PhotoListActivity.class, next(list, PhotoListActivity.class));
		assertEquals("[天河北路]", shown(picked).toString());

		((EditText) picked.findViewById(R.id.et_padress)).setText("天河");
		// Typing an address filters at once with no confirm, and it searches every row rather than
		// the picked month: "天河" brings back 天河路 alongside 天河北路.
		assertEquals("[天河路, 天河北路]", shown(picked).toString());
	}

	@Test
	public void filterTheListOpenedWithIsSentAgainUntilAllIsTicked() {
		PhotoListActivity week = open(PhotoListActivity.class, new Intent().putExtra("a", "1"));
		// Confirming with no new tick passes the opening "a" extra on unchanged.
		week.findViewById(R.id.screen_ok).performClick();
		assertEquals("1", next(week, PhotoListActivity.class).getStringExtra("a"));
		// Ticking cb_all drops the filter, so the reopened list shows all three rows.
		week.findViewById(R.id.cb_all).performClick();
		week.findViewById(R.id.screen_ok).performClick();
		assertEquals(3, shown(open(PhotoListActivity.class, next(week, PhotoListActivity.class))).size());
	}

	@Test
	public void rowsOpenPreviewAndEditAndSendIconOpensChooseWithTheFilter() throws Exception {
		PhotoListActivity list = open(PhotoListActivity.class, new Intent());
		ListView view = list.findViewById(R.id.main_listview);
		Support.large(lastMonth);
		// Row 1 is the 20-day-old photo, and getView is called directly, so the clicks go to a row
		// view the list never laid out.
		View row = view.getAdapter().getView(1, null, view);
		row.findViewById(R.id.imageView1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDaliago);
		assertTrue(Support.previewSampled());
		// The address text opens PhotoChangeActivity with this row's path in jpgFiles.
		row.findViewById(R.id.tv_adapter_address).performClick();
		assertEquals(lastMonth, next(list, PhotoChangeActivity.class).getStringExtra("jpgFiles"));

		// Ticking the week box without confirming is enough for the send icon to pass "a"="1" on
		// to ChooseActivity.
		list.findViewById(R.id.cb_one_week).performClick();
		list.findViewById(R.id.img_photo_send).performClick();
		assertEquals("1", next(list, ChooseActivity.class).getStringExtra("a"));
	}

	@Test
	public void editChangesPlaceAndRemarkOnServerAndRow() throws Exception {
		PhotoChangeActivity edit = open(PhotoChangeActivity.class,
				new Intent().putExtra("jpgFiles", recent));
		assertEquals("天河路", text(edit, R.id.tv_paddress));
		((EditText) edit.findViewById(R.id.ed_premark)).setText("画面破损");
		// The remark was typed before leaving for the map, and it must survive the round trip,
		// because the server record and the row are checked for it after the final ok.
		edit.findViewById(R.id.tv_paddress).performClick();
		MultyActivity map = open(MultyActivity.class, next(edit, MultyActivity.class));
		// ok without dragging still sends a looked-up place back to the editor.
		map.findViewById(R.id.ok).performClick();
		Support.waitFor(map::isFinishing);

		final PhotoChangeActivity placed = open(PhotoChangeActivity.class, next(map, PhotoChangeActivity.class));
		assertEquals("体育西路口附近", text(placed, R.id.tv_paddress));
		placed.findViewById(R.id.ok).performClick();
		Support.waitFor(placed::isFinishing);
		PhotoListActivity list = open(PhotoListActivity.class, next(placed, PhotoListActivity.class));
		// The edited photo is still first, now listed under its new address.
		assertEquals("体育西路口附近", shown(list).get(0));
		String key = new File(recent).getName().replace(".jpg", "");
		// The key is the file name without .jpg, and the MD5 is taken from the file as it is now.
		JSONObject record = new JSONObject(new MonitServices().VerifyPostClient(key, Encrypt.getMD5(new File(recent))));
		assertEquals("体育西路口附近", record.getString("OM001_AdAddress"));
		assertEquals("画面破损", record.getString("OM001_Remark"));
		assertEquals("画面破损", new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication())
				.querymodifity(recent).get(0).getRemark());
	}

	@Test
	public void editThatFailsOrHasNoNetworkSaysSoAndStays() throws Exception {
		PhotoChangeActivity edit = open(PhotoChangeActivity.class, new Intent().putExtra("jpgFiles", recent));
		// With the server stopped, the post fails: the toast appears, the latest dialog is closed
		// and the screen stays open.
		server.stop();
		edit.findViewById(R.id.ok).performClick();
		Support.waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Support.networkOff();
		edit.findViewById(R.id.ok).performClick();
		// Network off is reported straight away, before any request is made.
		assertEquals("请打开网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void chooseSendsExactlyTheChosenPhotos() {
		ChooseActivity choose = open(ChooseActivity.class, new Intent().putExtra("a", "1"));
		ListView view = choose.findViewById(R.id.list_photo_choose);
		view.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		view.getChildAt(2).findViewById(R.id.checkBox1).performClick();
		choose.findViewById(R.id.choose_send).performClick();
		assertEquals("[file://" + recent + ", file://" + march + "]", sent(choose).toString());

		choose = open(ChooseActivity.class, new Intent().putExtra("a", "1"));
		choose.findViewById(R.id.choose_back).performClick();
		assertEquals("1", next(choose, PhotoListActivity.class).getStringExtra("a"));
	}

	@Test
	public void chooseKeepsATickScrolledOffAndSelectAllTakesRowsOffScreen() throws Exception {
		OutdoormonitDaoImpl dao = new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication());
		// Twelve more rows make fifteen, more than the screen holds, so some rows start off
		// screen.
		for (int i = 0; i < 12; i++) {
			dao.add(Support.photo("more" + i + ".jpg").getPath(), Support.daysAgo(3), "23.13,113.32", "天河路",
					"23.13,113.32", "天河路", "无");
		}
		ChooseActivity choose = open(ChooseActivity.class, new Intent());
		ListView view = choose.findViewById(R.id.list_photo_choose);
		assertTrue(view.getLastVisiblePosition() < view.getCount() - 1);
		view.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		Support.large(recent);
		view.getChildAt(0).findViewById(R.id.imageView1).performClick();
		assertTrue(Support.previewSampled());
		// The ticked row scrolls off the top, its view comes back for a new row below, and back.
		int row = view.getChildAt(0).getHeight() + 1;
		view.scrollListBy(row);
		shadowOf(Looper.getMainLooper()).idle();
		view.scrollListBy(-row);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) view.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		choose.findViewById(R.id.choose_send).performClick();
		assertEquals("[file://" + recent + "]", sent(choose).toString());

		ChooseActivity all = open(ChooseActivity.class, new Intent());
		// Select-all must also tick rows that were never drawn, so all 15 photos are sent.
		all.findViewById(R.id.cb_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		all.findViewById(R.id.choose_send).performClick();
		assertEquals(15, sent(all).size());
	}

	/**
	 * Opens the started chooser to its ACTION_SEND_MULTIPLE mail intent and returns the attached
	 * stream URIs in order.
	 */
	private static List<Uri> sent(ChooseActivity choose) {
		Intent chooser = shadowOf(choose).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("message/rfc822", send.getType());
		return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}
}
