/*
 * Exercises the app's content provider through the platform ContentResolver under Robolectric, the
 * way another app would reach it. One test walks a single row through insert, the app's own DAO
 * list, update, query and delete, each on its own action path under the same authority. The other
 * checks that a path answers only its own action and refuses any other with a fixed message.
 */
package com.elvato.outdoormonit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.elvato.dao.impl.OutdoormonitDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps reach table monit through content://onsite.OutdoormonitDBProvider/... */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
	/**
	 * Every action path is appended to this authority, and one path serves one action.
	 */
	private static final String BASE = "content://onsite.OutdoormonitDBProvider/";

	@Test
	public void anotherAppAddsQueriesUpdatesAndDeletesARow() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put("path", "/sdcard/Outdoormonit/20261201100000.jpg");
		row.put("date", "2026-12-01 10:00:00");
		row.put("AdAddress", "天河路");
		// The state is stored as the four-letter text null rather than a SQL NULL, and the
		// read-back through querystatenull expects this row first in its list.
		row.put("state", "null");
		row.put("read", "1");
		resolver.insert(Uri.parse(BASE + "addTest"), row);
		// The app's own list sees the row another app added.
		assertEquals("天河路", new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication())
				.querystatenull().get(0).getAdAddress());

		ContentValues change = new ContentValues();
		change.put("AdAddress", "体育西路");
		// update returns the number of changed rows, and the one inserted path must match exactly
		// 1.
		assertEquals(1, resolver.update(Uri.parse(BASE + "updateTest"), change, "path=?",
				new String[] { "/sdcard/Outdoormonit/20261201100000.jpg" }));
		// Only AdAddress is projected, so column 0 of the cursor is that column.
		Cursor c = resolver.query(Uri.parse(BASE + "queryTest"), new String[] { "AdAddress" }, null, null, null);
		c.moveToFirst();
		assertEquals("体育西路", c.getString(0));
		c.close();

		// Deleting by the same path removes the one row, so the unfiltered query that follows
		// finds no first row.
		assertEquals(1, resolver.delete(Uri.parse(BASE + "deteleTest"), "path=?",
				new String[] { "/sdcard/Outdoormonit/20261201100000.jpg" }));
		c = resolver.query(Uri.parse(BASE + "queryTest"), null, null, null, null);
		assertFalse(c.moveToFirst());
		c.close();
	}

	@Test
	public void eachActionAnswersOnlyItsOwnPath() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		try {
			// addTest accepts inserts only, so this query has to throw before fail is reached.
			resolver.query(Uri.parse(BASE + "addTest"), null, null, null, null);
			fail("a query on addTest must be refused");
		} catch (RuntimeException expected) {
			// A wrong path is refused with a RuntimeException, and the exact message text is
			// pinned here.
			assertEquals("适配动作错误", expected.getMessage());
		}
		try {
			resolver.delete(Uri.parse(BASE + "queryTest"), null, null);
			fail("a delete on queryTest must be refused");
		} catch (RuntimeException expected) {
			assertEquals("适配动作错误", expected.getMessage());
		}
	}
}
