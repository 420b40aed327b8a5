/*
 * Robolectric tests of follow-up actions: the list of built-in and user actions, adding, renaming
 * and deleting, working offline from the device database, rejecting bad names, the screens that
 * open the list, and view-only access. The helpers sign a user in through the login screen and
 * switch the shadowed network between connected and disconnected. await steps the main looper
 * until a condition holds. The other helpers read shown texts, server rows under the Store.class
 * lock, and single values from the local database. Tests that change static state such as
 * AppUtils.userType or the network set it back afterwards.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.AddFollowupActionActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.EditFollowupActionActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import database.DatabaseHelper;
import data.FollowUpActionRecord;
import ee.AppConstants;
import server.Store;

public class FollowupActionTest extends AppTest {
	/** Registers a paying user and signs in through the login screen; gives the user's id. */
	static String signedIn(String email) throws Exception {
		// The 12 is passed on to LoginTest.register as it stands.
		LoginTest.register(email, "secret99", 12);
		// nextScreen takes the screen that the sign-in started off the queue, so later nextScreen
		// calls see only their own screens.
		nextScreen(LoginTest.signIn(email, "secret99"));
		return AppUtils.userId;
	}

	static void offline(boolean off) {
		ConnectivityManager c = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is set to a Wi-Fi connection that is either DISCONNECTED or
		// CONNECTED, which is what the app sees when it checks connectivity.
		shadowOf(c).setActiveNetworkInfo(off ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Lets the app's threads and posts run until the condition holds (at most 15 s). */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 150 rounds of 100 ms and, unlike EventsTest.waitFor, does not fail on
		// timeout. Callers assert afterwards.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// One more idle runs the posts queued when the condition came true, so views are up to
		// date for the checks that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the views with this id inside the layout, in order. */
	static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		// An invisible view is skipped together with everything under it, so hidden rows add no
		// texts.
		if (root.getVisibility() != View.VISIBLE) return out;
		if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup) {
			// Descends depth first, so texts come back in on-screen order.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
		}
		return out;
	}

	static void tap(View row) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP stamped with the current uptime selects a row in the list.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static void closeDialogs() {
		for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
	}

	/** Taps Yes on the shown confirmation popup. */
	static void confirm() {
		// Expects a dialog to be showing, or findViewById is called on null.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnOk).performClick();
	}

	/** The last server row with this value of the signed-in user's (or of no user's). */
	static Map<String, String> stored(String table, String column, String value) {
		synchronized (Store.class) {
			// getOrDefault gives the signed-in user's id when a row has no user_id, so such rows
			// pass the user check. reduce keeps the last match, and null is returned when none
			// matches.
			return Store.rows(table).stream().filter(r -> value.equals(r.get(column)) && AppUtils.userId.equals(r.getOrDefault("user_id", AppUtils.userId)))
					.reduce((first, last) -> last).orElse(null);
		}
	}

	static String local(String sql, String... args) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		// Gives the first column of the first row, or null when the query finds nothing. The
		// database is closed in either case.
		try (Cursor c = db.database.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	static FollowupActionsListActivity openList() throws InterruptedException {
		FollowupActionsListActivity list = Robolectric.buildActivity(FollowupActionsListActivity.class).setup().get();
		// A list with no progress dialog, or one that has closed, is taken as loaded.
		await(() -> list.progressDialog == null || !list.progressDialog.isShowing());
		return list;
	}

	@Test
	public void theListShowsTheAppsActionsThenTheUsersOwn() throws Exception {
		String userId = signedIn("fa1@example.com");
		synchronized (Store.class) {
			Store.rows("followup_action").add(new java.util.HashMap<>(Map.of("id", "1700000100", "user_id", userId, "action", "Demo booked")));
		}
		FollowupActionsListActivity list = openList();
		// The three built-in actions always come before the user's own.
		assertEquals(List.of("Call", "SMS", "Email", "Demo booked"), texts(list.actionListLayout, R.id.ActionNameTextView));
	}

	@Test
	public void anAddedActionIsStoredOnTheServerAndLocallyThenListed() throws Exception {
		String userId = signedIn("fa2@example.com");
		AddFollowupActionActivity add = Robolectric.buildActivity(AddFollowupActionActivity.class).setup().get();
		((EditText) add.findViewById(R.id.FollowUpActionEditText)).setText(" Send brochure ");
		// The typed name " Send brochure " is stored trimmed as "Send brochure".
		add.findViewById(R.id.SubmitButton).performClick();
		Intent next = nextScreen(add);
		assertEquals(FollowupActionsListActivity.class.getName(), next.getComponent().getClassName());
		Map<String, String> row = stored("followup_action", "action", "Send brochure");
		assertEquals(userId, row.get("user_id"));
		// The new id from the server row is also the key of the local row.
		assertEquals("Send brochure", local("select action from followup_action where id = ?", row.get("id")));
		assertTrue(texts(openList().actionListLayout, R.id.ActionNameTextView).contains("Send brochure"));
	}

	@Test
	public void anEditedActionIsRenamedOnTheServer() throws Exception {
		signedIn("fa3@example.com");
		AddFollowupActionActivity add = Robolectric.buildActivity(AddFollowupActionActivity.class).setup().get();
		((EditText) add.findViewById(R.id.FollowUpActionEditText)).setText("Visit");
		add.findViewById(R.id.SubmitButton).performClick();
		nextScreen(add);
		FollowupActionsListActivity list = openList();
		// Child 3 is the first user action, after the three built-in rows.
		tap(list.actionListLayout.getChildAt(3));
		list.editActionButton.performClick();
		Intent edit = nextScreen(list);
		EditFollowupActionActivity screen = Robolectric.buildActivity(EditFollowupActionActivity.class, edit).setup().get();
		EditText name = screen.findViewById(R.id.FollowUpActionEditText);
		assertEquals("Visit", name.getText().toString());
		name.setText("Site visit");
		screen.findViewById(R.id.SaveButton).performClick();
		assertEquals(FollowupActionsListActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		// The list passes the action's id to the edit screen in this extra, which is then used to
		// look the action up on both sides.
		String id = edit.getStringExtra("EditFollowupActionId");
		assertEquals("Site visit", stored("followup_action", "id", id).get("action"));
		assertEquals("Site visit", local("select action from followup_action where id = ?", id));
	}

	@Test
	public void aDeletedActionLeavesTheListAndTheServer() throws Exception {
		signedIn("fa4@example.com");
		AddFollowupActionActivity add = Robolectric.buildActivity(AddFollowupActionActivity.class).setup().get();
		((EditText) add.findViewById(R.id.FollowUpActionEditText)).setText("Lunch");
		add.findViewById(R.id.SubmitButton).performClick();
		nextScreen(add);
		String id = stored("followup_action", "action", "Lunch").get("id");
		FollowupActionsListActivity list = openList();
		// Each row is tagged with its action id, which is how the row for this id is found.
		tap(list.actionListLayout.findViewWithTag(id));
		list.deleteActionButton.performClick();
		confirm();
		// The delete finishes off the main thread, so the test waits for it to clear both the
		// server row and the list row.
		await(() -> stored("followup_action", "id", id) == null && list.actionListLayout.findViewWithTag(id) == null);
		assertEquals(null, stored("followup_action", "id", id));
		assertEquals(null, list.actionListLayout.findViewWithTag(id));
		assertEquals(null, local("select id from followup_action where id = ?", id));
	}

	@Test
	public void offlineTheListComesFromTheDeviceAndAnEditOfANewActionStaysNew() throws Exception {
		String userId = signedIn("fa5@example.com");
		// the sign-in's sync pass would mark the rows written below as sent
		AppUtils app = (AppUtils) RuntimeEnvironment.getApplication();
		// Polls the app's syncTask until it has stopped running, or until there is none.
		await(() -> app.syncTask == null || !app.syncTask.running);
		offline(true);
		// Reset so the offline error dialog is shown again in this test.
		AppConstants.noNetworkErrorShown = false;
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		// The row is written directly to the device with sync status 'N', as if it had been added
		// offline.
		db.insertFollowUpAction(new FollowUpActionRecord("1700000200", userId, "Offline call", 'N', 1700000200L, 0));
		db.close();
		FollowupActionsListActivity list = openList();
		// Offline, the list shows the InternetError message and then falls back to the device
		// table.
		assertEquals(list.getString(R.string.InternetError), dialogMessage());
		assertEquals(List.of("Offline call"), texts(list.actionListLayout, R.id.ActionNameTextView));

		// The SYNC_STATUS extra is "N", the same as the row's own status.
		Intent intent = new Intent().putExtra("EditFollowupActionId", "1700000200").putExtra("EditFollowupActionName", "Offline call").putExtra("SYNC_STATUS", "N");
		EditFollowupActionActivity edit = Robolectric.buildActivity(EditFollowupActionActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.FollowUpActionEditText)).setText("Offline visit");
		edit.findViewById(R.id.SaveButton).performClick();
		nextScreen(edit);
		// Editing an action that was never sent keeps it at "N" instead of marking it as changed.
		assertEquals("N", local("select sync_status from followup_action where action = ?", "Offline visit"));
		// Switches the network back on so later tests start online.
		offline(false);
	}

	@Test
	public void anEmptyOrQuotedNameIsRefusedWithTheAppsMessage() throws Exception {
		signedIn("fa6@example.com");
		Activity add = Robolectric.buildActivity(AddFollowupActionActivity.class).setup().get();
		add.findViewById(R.id.SubmitButton).performClick();
		// An empty name is refused with the field's hint as the message.
		assertEquals(add.getString(R.string.AddFollowupActionActionHint), dialogMessage());
		// The first dialog is dismissed so dialogMessage reads the one from the next save.
		closeDialogs();
		((EditText) add.findViewById(R.id.FollowUpActionEditText)).setText("Call \"now\"");
		add.findViewById(R.id.SubmitButton).performClick();
		assertEquals(add.getString(R.string.no_special_char), dialogMessage());
		// Neither refusal reaches the server.
		assertFalse(Store.rows("followup_action").stream().anyMatch(r -> "Call \"now\"".equals(r.get("action"))));
	}

	/** Taps the view on the screen and gives the class of the screen it opens. */
	static String opens(Activity screen, int id) throws InterruptedException {
		while (shadowOf(screen).getNextStartedActivity() != null) ;
		// The empty loop above drains earlier started screens from the queue, so nextScreen
		// returns only the one this click opens.
		screen.findViewById(id).performClick();
		return nextScreen(screen).getComponent().getClassName();
	}

	@Test
	public void homeAndSettingsOpenTheFollowupScreens() throws Exception {
		signedIn("fa0@example.com");
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The two home buttons open the actions list and the messages list.
		assertEquals(FollowupActionsListActivity.class.getName(), opens(home, R.id.FollowUpActionButton));
		assertEquals(FollowupMessagesListActivity.class.getName(), opens(home, R.id.FollowUpMessagesButton));
		Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(FollowupActionsListActivity.class.getName(), opens(settings, R.id.textfollowup));
		assertEquals(Custom_Lead_Status_Listing.class.getName(), opens(settings, R.id.textCustom_Lead_Status));
		assertEquals(CustomProducts.class.getName(), opens(settings, R.id.textCustom_Products));
	}

	@Test
	public void aUserWithoutFullAccessOnlyViewsActions() throws Exception {
		signedIn("fa8@example.com");
		// A userType of "S" hides add and delete, and turns edit into a view-only screen.
		AppUtils.userType = "S";
		try {
			FollowupActionsListActivity list = openList();
			assertEquals(View.INVISIBLE, list.findViewById(R.id.AddFollowupActionButton).getVisibility());
			assertEquals(View.INVISIBLE, list.deleteActionButton.getVisibility());
			// Row 0 is a built-in action, which can still be opened for viewing.
			tap(list.actionListLayout.getChildAt(0));
			list.editActionButton.performClick();
			EditFollowupActionActivity view = Robolectric.buildActivity(EditFollowupActionActivity.class, nextScreen(list)).setup().get();
			// The screen title changes to view_followup_action and Save is hidden.
			assertEquals(view.getString(R.string.view_followup_action), ((TextView) view.findViewById(R.id.textView1)).getText().toString());
			assertEquals(View.INVISIBLE, view.findViewById(R.id.SaveButton).getVisibility());
		} finally {
			// userType is static, so it is set back to "E" even when an assertion fails.
			AppUtils.userType = "E";
		}
	}
}
