/*
 * Robolectric tests for standalone screens: NoteActivity in its add, edit and view modes, the
 * install-referrer broadcast feeding the sign-up, the terms section buttons, and the TermsPrivacy
 * web page with its back navigation. openNote sets the static noteMode before building the
 * activity so the screen opens in that mode. tapSave sends a touch-down and touch-up pair to the
 * save button instead of calling performClick.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;

public class StartScreensTest extends AppTest {
	static NoteActivity openNote(int mode, String note) {
		NoteActivity.noteMode = mode;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class);
		// A null note leaves the extra out entirely, so the screen finds no "note" key at all.
		if (note != null) intent.putExtra("note", note);
		return Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
	}

	static void tapSave(Activity screen) {
		View save = screen.findViewById(R.id.SaveButton);
		long now = SystemClock.uptimeMillis();
		// Both events share one timestamp, hit point (1, 1) inside the view and meta state 0.
		save.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		save.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void aNoteIsEditedAndSentBack() {
		NoteActivity note = openNote(1, "Booth 12");
		EditText field = note.findViewById(R.id.NotesEditText);
		assertEquals("Booth 12", field.getText().toString());
		field.setText("Booth 14, ask for Ann");
		tapSave(note);
		assertTrue(note.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
		assertEquals("Booth 14, ask for Ann", shadowOf(note).getResultIntent().getStringExtra("note"));
	}

	@Test
	public void anEmptyNoteComesBackAsNoNoteAndAViewedNoteCannotBeSaved() {
		NoteActivity added = openNote(0, null);
		assertEquals(added.getString(R.string.addNoteTitle), ((TextView) added.findViewById(R.id.NoteTitleTextView)).getText().toString());
		// In mode 0 with nothing typed, saving still returns RESULT_OK but with no result intent
		// at all.
		tapSave(added);
		assertEquals(Activity.RESULT_OK, shadowOf(added).getResultCode());
		assertNull(shadowOf(added).getResultIntent());

		// Mode 3 shows the note read only: the save button is invisible and the field is disabled.
		NoteActivity viewed = openNote(3, "Read only");
		assertEquals(View.INVISIBLE, viewed.findViewById(R.id.SaveButton).getVisibility());
		assertFalse(viewed.findViewById(R.id.NotesEditText).isEnabled());
	}

	@Test
	public void theInstallReferrerIsSentWithTheSignUp() {
		Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "friend42");
		RuntimeEnvironment.getApplication().sendBroadcast(referral);
		// The referrer broadcast is delivered when the main looper idles; the registration that
		// follows must then send it as refer_code.
		shadowOf(Looper.getMainLooper()).idle();
		LoginTest.register("referred@example.com", "secret99", 0);
		assertEquals("friend42", Store.find("referred@example.com").get("refer_code"));
	}

	@Test
	public void aTermsSectionOpensItsText() throws Exception {
		Settings settings = HomeSettingsTest.settings("sections@example.com");
		settings.findViewById(R.id.Lin_terms).performClick();
		TermsAndConditions terms = HomeTest.open(TermsAndConditions.class, settings);
		terms.findViewById(R.id.btnTermsMLeadsService).performClick();
		Intent next = shadowOf(terms).getNextStartedActivity();
		// The services button passes 61 in the Type extra, and UserManualDetail built from that
		// intent must show the matching title and detail strings.
		assertEquals(61, next.getIntExtra("Type", 0));
		UserManualDetail detail = Robolectric.buildActivity(UserManualDetail.class, next).setup().get();
		assertEquals(detail.getString(R.string.t2btn), detail.titleText.getText().toString());
		assertEquals(detail.getString(R.string.t2detail), detail.detailText.getText().toString());
	}

	@Test
	public void theTermsPageLoadsAndGoesBackToItsCaller() {
		Settings.pendingPlan = "";
		// With an empty pendingPlan and currentUserId set to "registerpage", going back finishes
		// the page, clears the id and starts no other screen.
		RegistrationActivity.currentUserId = "registerpage";
		ActivityController<TermsPrivacy> controller = Robolectric.buildActivity(TermsPrivacy.class).setup();
		TermsPrivacy page = controller.get();
		WebView web = page.findViewById(R.id.webView1);
		assertEquals("https://www.crmportal.example/terms.php", shadowOf(web).getLastLoadedUrl());
		page.onBackPressed();
		assertTrue(page.isFinishing());
		assertEquals("", RegistrationActivity.currentUserId);
		assertNull(shadowOf(page).getNextStartedActivity());

		// Built again now that currentUserId is empty, the page goes back to Settings instead.
		TermsPrivacy fromSettings = Robolectric.buildActivity(TermsPrivacy.class).setup().get();
		fromSettings.onBackPressed();
		assertEquals(Settings.class.getName(), shadowOf(fromSettings).getNextStartedActivity().getComponent().getClassName());
	}
}
