/*
 * Tests OutdoormonitDaoImpl on the Robolectric application's database. Rows dated 6, 8, 30 and 32
 * days back show that the seven-day query keeps only the 6-day row and the thirty-day query
 * reaches up to 30 days inclusive. The state queries separate unvalidated, passed and failed rows,
 * the address search returns only unvalidated rows, and the billboard GPS lookup needs both path
 * and address.
 */
package com.elvato.outdoormonit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.entity.Outdoormonit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the lists rest on: how far back a week and a month reach, and whose rows are own. */
@RunWith(RobolectricTestRunner.class)
public class OutdoormonitDaoTest {

	/**
	 * Reduces rows to a list of their paths in query order, for example "[d6, d8, d30]", so the
	 * assertions check order as well as content.
	 */
	private static String paths(List<Outdoormonit> rows) {
		List<String> paths = new ArrayList<String>();
		for (Outdoormonit row : rows) {
			paths.add(row.getPath());
		}
		return paths.toString();
	}

	@Test
	public void weekAndMonthReachBackFromToday() {
		OutdoormonitDaoImpl dao = new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication());
		for (int days : new int[] { 6, 8, 30, 32 }) {
			dao.add("d" + days, Support.daysAgo(days), "1,2", "a", "1,2", "a", "无");
		}
		assertEquals("[d6]", paths(dao.querySeven("null")));
		assertEquals("[d6, d8, d30]", paths(dao.queryThirty("null")));
	}

	@Test
	public void ownListLeavesOutValidatedPhotos() {
		OutdoormonitDaoImpl dao = new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication());
		dao.add("own", Support.daysAgo(1), "1,2", "天河路", "1,2", "天河路", "无");
		// The eight-argument add sets a state, here "通过", which takes the row out of the
		// unvalidated list and into querystatetrue.
		dao.add("passed", Support.daysAgo(1), "1,2", "天河路", "1,2", "天河路", "无", "通过");
		// A row added with only a path is the one querystatefalse returns.
		dao.add("failed");
		assertEquals("[own]", paths(dao.querystatenull()));
		// Partial match: "天河" finds "天河路", yet only the unvalidated row comes back.
		assertEquals("[own]", paths(dao.queryPhotoAdres("天河")));
		assertEquals("[passed]", paths(dao.querystatetrue()));
		assertEquals("[failed]", paths(dao.querystatefalse()));
	}

	@Test
	public void billboardGpsIsFoundByPathAndAddressOrIsNull() {
		OutdoormonitDaoImpl dao = new OutdoormonitDaoImpl(RuntimeEnvironment.getApplication());
		dao.add("own", Support.daysAgo(1), "1,2", "天河路", "3,4", "天河路", "无");
		assertEquals("3,4", dao.queryaddrgps("own", "天河路"));
		// An address that matches no row gives null rather than an empty string.
		assertNull(dao.queryaddrgps("own", "中山大道"));
	}
}
