/*
 * Runs MonitServices against a local MonitServer that is started before each test and stopped
 * after it. Posting a record returns a 14-digit key. Looking the record up needs both that key and
 * the same MD5, and a different MD5 gets the text "false". A change call replaces the billboard
 * GPS, the address and the remark, which a later lookup reads back.
 */
package com.elvato.outdoormonit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvato.service.MonitServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import monitserver.MonitServer;

/** MonitServices, pointed by its setting at the server stand-in: post, verify and change a record. */
@RunWith(RobolectricTestRunner.class)
public class MonitServicesTest {
	private MonitServer server;

	@Before
	public void start() throws Exception {
		server = Support.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void postedRecordIsFoundByKeyAndMd5AndChanges() throws Exception {
		String key = new MonitServices().PostClient("md5-a", "23.13,113.32", "天河路", "23.13,113.32", "天河路", "无");
		assertTrue(key, key.matches("\\d{14}"));
		JSONObject record = new JSONObject(new MonitServices().VerifyPostClient(key, "md5-a"));
		assertEquals("天河路", record.getString("OM001_ThisAddress"));
		assertEquals("false", new MonitServices().VerifyPostClient(key, "md5-b"));

		// The change takes the key and MD5, then the new billboard GPS, address and remark, in the
		// order the assertions below read them back.
		new MonitServices().PostChangeClient(key, "md5-a", "23.14,113.33", "体育西路", "新画面");
		record = new JSONObject(new MonitServices().VerifyPostClient(key, "md5-a"));
		assertEquals("体育西路", record.getString("OM001_AdAddress"));
		assertEquals("23.14,113.33", record.getString("OM001_AdGPS"));
		assertEquals("新画面", record.getString("OM001_Remark"));
	}
}
