/*
 * Tests the add-team-member form opened from team management. The form helper opens the screen,
 * waits for the reports-to list to load, picks its second entry, fills in the member's details and
 * clicks Save. Each test then reads the dialog message and looks up the account in Store.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.selvotor.mobileapps.mleadsenterprise.modules.addteammember.AddTeamMember;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamManagement;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;

import java.util.Map;

import server.Store;

public class TeamMemberTest extends AppTest {
	/** Opens add-member from team management, waits for the reports-to list and fills the form. */
	static AddTeamMember form(String owner, String member, String email, String retyped) throws Exception {
		TeamManagement team = HomeTeamTest.team(owner, member);
		team.findViewById(R.id.btnAddTeamMember).performClick();
		AddTeamMember add = HomeTest.open(AddTeamMember.class, team);
		Spinner reportsTo = add.findViewById(R.id.spnrReportsTo);
		// Polls at most 100 times, idling the main looper and sleeping 100 ms each time, so about
		// 10 seconds, until managerIds is set.
		for (int i = 0; i < 100 && add.managerIds == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Two entries are expected, and index 1 is picked; the first test shows it stands for the
		// owner.
		assertEquals(2, reportsTo.getCount());
		reportsTo.setSelection(1);
		((EditText) add.findViewById(R.id.FirstNameEditText)).setText("Ann");
		((EditText) add.findViewById(R.id.LastNameEditText)).setText("Lee");
		((EditText) add.findViewById(R.id.EmailEditText)).setText(email);
		((EditText) add.findViewById(R.id.ReEmailEditText)).setText(retyped);
		((EditText) add.findViewById(R.id.RePhoneEditText)).setText("5550100");
		add.findViewById(R.id.SaveButton).performClick();
		return add;
	}

	@Test
	public void aNewMemberIsRegisteredReportingToTheChosenManager() throws Exception {
		AddTeamMember add = form("tmboss1@example.com", "tmmax1@example.com", "ann1@example.com", "ann1@example.com");
		assertEquals(add.getString(R.string.registered), dialogMessage());
		Map<String, String> ann = Store.find("ann1@example.com");
		assertEquals("Ann", ann.get("firstName"));
		// reportsTo must hold the owner's userId, the entry chosen at index 1.
		assertEquals(Store.find("tmboss1@example.com").get("userId"), ann.get("reportsTo"));
		assertEquals(AppUtils.userId, ann.get("accountCreatedBy"));
	}

	@Test
	public void aMistypedEmailOrAnAccountThatExistsIsRefused() throws Exception {
		AddTeamMember add = form("tmboss2@example.com", "tmmax2@example.com", "ann2@example.com", "ann3@example.com");
		assertEquals(add.getString(R.string.RetypeEmailHint), dialogMessage());
		assertNull(Store.find("ann2@example.com"));
		// Clears the recorded dialogs so that dialogMessage reads the refusal from the second
		// form.
		org.robolectric.shadows.ShadowDialog.reset();
		// The new email is the member account that the first call already set up, so registration
		// must be refused.
		add = form("tmboss3@example.com", "tmmax3@example.com", "tmmax2@example.com", "tmmax2@example.com");
		assertEquals("Email tmmax2@example.com already exists", dialogMessage());
	}
}
