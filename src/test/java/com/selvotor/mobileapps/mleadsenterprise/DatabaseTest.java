/*
 * Drives the local database helper directly. Each test opens it, writes rows through its insert
 * methods, reads results back through its query methods or raw SQL on its database field, and
 * closes it. One test checks offline login against a stored user and a partial profile update. The
 * other checks that deleting a lead depends on the lead's sync status.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import database.DatabaseHelper;
import ee.LeadRecord;
import ee.UserInfo;

public class DatabaseTest extends AppTest {
	/**
	 * Built from the Robolectric application once per test instance; each test opens it before the
	 * first call and closes it at the end.
	 */
	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@Test
	public void offlineLoginMatchesTheStoredNameOrEmailAndPassword() throws Exception {
		db.open();
		UserInfo user = new UserInfo();
		user.setUserId("7");
		user.setUserName("ann");
		user.setEmail("ann@example.com");
		user.setPassword("secret99");
		user.setUserType("Personal");
		user.registerType = "E";
		user.setFirstName("Ann");
		db.insertUser(user);
		// Login succeeds with the stored email here and with the user name below, and always with
		// the stored password.
		assertEquals("YES", new JSONObject(db.offlineLogin("ann@example.com", "secret99")).getJSONObject("userLogin").getString("status"));
		// the account's type, not the profile's
		assertEquals("E", new JSONObject(db.offlineLogin("ann", "secret99")).getJSONObject("userLogin").getString("userType"));
		assertEquals("7", new JSONObject(db.offlineLogin("ann", "secret99")).getJSONObject("userLogin").getString("userId"));
		// A wrong password gives status NO. It is the only failed attempt, so the failed-login
		// count reads 1.
		assertEquals("NO", new JSONObject(db.offlineLogin("ann", "wrong")).getJSONObject("userLogin").getString("status"));
		assertEquals(1, db.getFailedLoginCount());

		UserInfo social = new UserInfo();
		social.userId = "7";
		social.facebookProfile = "fb.example/ann";
		// The update carries only the user id and a profile link. The first name still reads back
		// unchanged, so fields left unset keep their stored values.
		assertTrue(db.updateUser(social));
		JSONObject stored = new JSONObject(db.getUserDetail("7")).getJSONObject("userDetail").getJSONObject("userInfoArr");
		assertEquals("Ann", stored.getString("firstName"));
		assertEquals("fb.example/ann", stored.getString("facebookprofile"));
		db.close();
	}

	@Test
	public void aDeletedLeadIsDroppedWhenNewAndKeptForTheSyncOtherwise() {
		db.open();
		for (String id : new String[] {"1", "2"}) {
			LeadRecord lead = new LeadRecord();
			lead.setLeadId(Long.parseLong(id));
			lead.setEventId("9");
			lead.setEmail("lead" + id + "@example.com");
			// Lead 1 gets sync status N and lead 2 gets O, so the two deletions below take
			// different paths.
			lead.setSyncStatus(id.equals("1") ? 'N' : 'O');
			db.insertLead(lead);
		}
		assertEquals(1, db.countLeads("9", "lead2@example.com"));
		assertTrue(db.deleteLead("1"));
		assertTrue(db.deleteLead("2"));
		// Only lead 2 remains, now marked D. The N lead was removed outright, while the O lead is
		// kept so its deletion can still be sent.
		try (Cursor c = db.database.rawQuery("select leadId, sync_status from lead", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("2", c.getString(0));
			assertEquals("D", c.getString(1));
			assertEquals(1, c.getCount());
		}
		// A lead marked D no longer counts, even though its row is still there.
		assertEquals(0, db.countLeads("9", "lead2@example.com"));
		// Clearing the D records returned by the status query removes them for good.
		db.clearSyncedRecords(db.getRecordsByStatus('D'));
		assertEquals(0, db.getRecordsByStatus('D').size());
		db.close();
	}
}
