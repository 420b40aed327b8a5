/*
 * Exercises an event's social screens (chat, badge categories, attendee listing with target leads,
 * and the leaderboard) against rows put straight into the Store's tables. event seeds a registered
 * event with a named organizer and a chat history and opens its hub, chat opens B_Chat from that
 * hub, shown polls an adapter view until it holds enough items, and posted reads back the chat
 * rows stored for one event. The app loads in the background, so each test idles the main looper
 * before asserting both what the lists show and what reached the Store.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.B_Social.AttendeeListing;
import com.selvotor.mobileapps.mleadsenterprise.modules.B_Social.B_Chat;
import com.selvotor.mobileapps.mleadsenterprise.modules.B_Social.Badge_Catagory_List;
import com.selvotor.mobileapps.mleadsenterprise.modules.B_Social.LeaderBoard;
import com.selvotor.mobileapps.mleadsenterprise.modules.B_Social.ViewFullScreenImage;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ee.AppConstants;
import server.Store;

public class SocialTest extends AppTest {
	/** An event the user registered for, with its chat: count messages, alternately by its organizer and by the user; its hub is open. */
	static ViewEventRegister event(String email, String eventId, int count) throws Exception {
		// registered sets up an organizer account stored under "org-" plus the user's email; it is
		// named Max Roe here so lists can be checked by name.
		EventHubTest.registered(email, eventId);
		String other = Store.find("org-" + email).get("userId");
		Store.find("org-" + email).putAll(Map.of("firstName", "Max", "lastName", "Roe"));
		// Message i has id i+1 and media m plus i; even i are the organizer's, odd i the user's,
		// and six messages share a day. For i = 7: id 8, by the user, media m7, dated 03/02/2026
		// 10:07 AM.
		for (int i = 0; i < count; i++) {
			Store.rows("chat").add(new LinkedHashMap<>(Map.of("id", String.valueOf(i + 1), "eventId", eventId, "attendeeId", i % 2 == 0 ? other : AppUtils.userId,
					"type", "T", "media", "m" + i, "date", "03/0" + (1 + i / 6) + "/2026 10:0" + i % 10 + " AM")));
		}
		return EventHubTest.hub(eventId);
	}

	/** Opens the chat with the hub's Be Social button. */
	static B_Chat chat(ViewEventRegister hub) throws Exception {
		hub.findViewById(R.id.Lin_besocial).performClick();
		return HomeTest.open(B_Chat.class, hub);
	}

	static Adapter shown(AdapterView<?> list, int count) throws InterruptedException {
		// Polls up to 100 times 100 ms until the adapter holds at least count items, then returns
		// it anyway, so a short list fails at the caller's assertion.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return list.getAdapter();
	}

	static List<Map<String, String>> posted(String eventId) {
		// Rows come back in insertion order, so index 1 is the second message stored for the
		// event.
		return Store.rows("chat").stream().filter(c -> eventId.equals(c.get("eventId"))).collect(Collectors.toList());
	}

	@Test
	public void theChatIsReadPageByPageWithOwnMessagesApart() throws Exception {
		// With 12 messages the first page holds 10, and More History shows because 2 remain.
		B_Chat chat = chat(event("soc1@example.com", "180000901", 12));
		ListView list = chat.findViewById(R.id.listViewChat);
		assertEquals(10, shown(list, 10).getCount());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btnMoreHistory).getVisibility());
		// Row 0 is the newest message, m11 (odd, so the user's own); row 1 is m10 by the
		// organizer. Both are dated 03/02/2026, and only row 0 shows the date header.
		View mine = list.getAdapter().getView(0, null, list), theirs = list.getAdapter().getView(1, null, list);
		assertEquals("m11", ((TextView) mine.findViewById(R.id.txt_My_ChatText)).getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.REl_ViewDate).getVisibility());
		assertEquals("m10", ((TextView) theirs.findViewById(R.id.txt_from_ChatText)).getText().toString());
		assertEquals(View.VISIBLE, theirs.findViewById(R.id.Lin_FromView).getVisibility());
		assertEquals(View.GONE, theirs.findViewById(R.id.REl_ViewDate).getVisibility());
		chat.findViewById(R.id.btnMoreHistory).performClick();
		// The second page adds the last 2, and with nothing left the button hides.
		assertEquals(12, shown(list, 12).getCount());
		assertEquals(View.GONE, chat.findViewById(R.id.btnMoreHistory).getVisibility());
	}

	@Test
	public void aChatOpenedAgainStartsFromItsNewestPage() throws Exception {
		// With 21 messages, two pages are loaded and the chat is left and opened again; it must
		// start at m20, the newest, which is the organizer's because 20 is even.
		ViewEventRegister hub = event("soc7@example.com", "180000907", 21);
		B_Chat chat = chat(hub);
		shown(chat.findViewById(R.id.listViewChat), 10);
		chat.findViewById(R.id.btnMoreHistory).performClick();
		shown(chat.findViewById(R.id.listViewChat), 20);
		chat.findViewById(R.id.imgTopBackButton).performClick();
		ListView again = chat(hub).findViewById(R.id.listViewChat);
		View newest = shown(again, 10).getView(0, null, again);
		assertEquals("m20", ((TextView) newest.findViewById(R.id.txt_from_ChatText)).getText().toString());
	}

	@Test
	public void aTextIsPostedAndTheChatReloads() throws Exception {
		B_Chat chat = chat(event("soc2@example.com", "180000902", 1));
		ListView list = chat.findViewById(R.id.listViewChat);
		shown(list, 1);
		chat.findViewById(R.id.btnSend).performClick();
		assertEquals(chat.getString(R.string.enter_chat_text), dialogMessage());
		((EditText) chat.findViewById(R.id.edtChatText)).setText("  Hello all ");
		// Spaces around the text must be trimmed in the stored row, and the field cleared after
		// sending.
		chat.findViewById(R.id.btnSend).performClick();
		assertEquals(2, shown(list, 2).getCount());
		assertEquals("Hello all", posted("180000902").get(1).get("media"));
		assertEquals(AppUtils.userId, posted("180000902").get(1).get("attendeeId"));
		assertEquals("", ((EditText) chat.findViewById(R.id.edtChatText)).getText().toString());
		chat.findViewById(R.id.btnAttachment).performClick();
		// OK in the attachment dialog chooses the camera; its photo is written where the app reads
		// it, mediaDir plus AddLeadImage.jpg, and the result comes back with request code 20, the
		// code the camera was asked with.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		String camera = ((AppUtils) chat.getApplication()).mediaDir;
		new File(camera).mkdirs();
		try (FileOutputStream photo = new FileOutputStream(camera + "AddLeadImage.jpg")) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		shadowOf(chat).callOnActivityResult(20, Activity.RESULT_OK, null);
		assertEquals(3, shown(list, 3).getCount());
		assertEquals("M", posted("180000902").get(2).get("type"));
	}

	/** Pulls the chat list down from its top. */
	static void pull(ListView list) {
		// A drag from y 10 to y 300 over 100 ms, sent straight to the list rather than through the
		// window.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** Lets a load of the chat finish: its loading dialog goes, and what it read is shown. */
	static void loaded() throws InterruptedException {
		// Done once the latest dialog is no longer showing.
		FollowupActionTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPullThatBringsNothingEndsSoTheNextPullLoadsNewMessages() throws Exception {
		// With no messages, a pull that loads nothing must end, so the message added afterwards is
		// shown by the next pull.
		B_Chat chat = chat(event("soc6@example.com", "180000906", 0));
		ListView list = chat.findViewById(R.id.listViewChat);
		loaded();
		pull(list);
		loaded();
		Store.rows("chat").add(new LinkedHashMap<>(Map.of("id", "1", "eventId", "180000906", "attendeeId", Store.find("org-soc6@example.com").get("userId"),
				"type", "T", "media", "Hello", "date", "03/01/2026 10:00 AM")));
		pull(list);
		assertEquals(1, shown(list, 1).getCount());
	}

	@Test
	public void aPullAfterTheLastPageShowsPageOneOnce() throws Exception {
		B_Chat chat = chat(event("soc8@example.com", "180000908", 12));
		ListView list = chat.findViewById(R.id.listViewChat);
		shown(list, 10);
		chat.findViewById(R.id.btnMoreHistory).performClick();
		shown(list, 12);
		// After both pages of 12, returning to the top and pulling must reload page one as 10
		// rows, not add it to those already shown.
		list.setSelection(0);
		loaded();
		pull(list);
		loaded();
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void aPhotoIsPostedAndOpensFullScreen() throws Exception {
		B_Chat chat = chat(event("soc3@example.com", "180000903", 0));
		chat.findViewById(R.id.btnAttachment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// OK starts the camera for a result with request code 20.
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(20, camera.requestCode);
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The photo comes back as a bitmap in the data extra, with request code 11.
		shadowOf(chat).callOnActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ListView list = chat.findViewById(R.id.listViewChat);
		shown(list, 1);
		assertEquals(1, posted("180000903").size());
		Map<String, String> sent = posted("180000903").get(0);
		assertEquals("M", sent.get("type"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.Lin_MyView_M).getVisibility());
		// Touching the posted image opens ViewFullScreenImage with the stored media as its image
		// URL; its back button finishes it.
		row.findViewById(R.id.img_Me_img_M).performClick();
		ViewFullScreenImage full = HomeTest.open(ViewFullScreenImage.class, chat);
		assertEquals(sent.get("media"), ViewFullScreenImage.imageUrl);
		full.findViewById(R.id.imgTopBackButton).performClick();
		assertTrue(full.isFinishing());
	}

	@Test
	public void aPhotoPickedFromTheGalleryIsPostedAndStaysAsItWas() throws Exception {
		B_Chat chat = chat(event("soc9@example.com", "180000909", 0));
		File picked = File.createTempFile("picked", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The picked file's bytes are kept to prove that posting does not rewrite the gallery's
		// original.
		byte[] before = java.nio.file.Files.readAllBytes(picked.toPath());
		CaptureTest.Gallery.picture = picked.getPath();
		Robolectric.setupContentProvider(CaptureTest.Gallery.class, "media");
		chat.findViewById(R.id.btnAttachment).performClick();
		// Cancel in the attachment dialog opens the gallery picker instead of the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		shown(chat.findViewById(R.id.listViewChat), 1);
		assertEquals("M", posted("180000909").get(0).get("type"));
		assertTrue(java.util.Arrays.equals(before, java.nio.file.Files.readAllBytes(picked.toPath())));
		// With no picture behind the second URI nothing may be posted, so the chat keeps its
		// single row.
		CaptureTest.Gallery.picture = null;
		chat.findViewById(R.id.btnAttachment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/8")));
		GroupsTest.settle(20);
		assertEquals(1, posted("180000909").size());
	}

	@Test
	public void badgeCategoriesLeadToTheirAttendeesWhoCanBecomeTargetLeads() throws Exception {
		ViewEventRegister hub = event("soc4@example.com", "180000904", 0);
		String other = Store.find("org-soc4@example.com").get("userId");
		// Two categories, with the one attendee, Max Roe, placed under B42 with an HTML
		// description.
		for (String[] c : new String[][] {{"B41", "Speakers"}, {"B42", "Sponsors"}}) {
			Store.rows("badge_category").add(new LinkedHashMap<>(Map.of("id", c[0], "eventId", "180000904", "badgeName", c[1])));
		}
		Store.rows("badge_attendee").add(new LinkedHashMap<>(Map.of("eventId", "180000904", "badgeCatId", "B42", "userId", other,
				"discription", "<b>Sells</b> booths", "sharedinfo", "1")));
		B_Chat chat = chat(hub);
		chat.findViewById(R.id.btnAttendee_bsocial).performClick();
		Badge_Catagory_List badges = HomeTest.open(Badge_Catagory_List.class, chat);
		GridView grid = badges.findViewById(R.id.grid_badge_cat);
		assertEquals(2, shown(grid, 2).getCount());
		// A second Badge_Catagory_List built and loaded must leave the static badgeCategories at
		// the 2 stored.
		Badge_Catagory_List again = Robolectric.buildActivity(Badge_Catagory_List.class).setup().get();
		shown((GridView) again.findViewById(R.id.grid_badge_cat), 2);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Badge_Catagory_List.badgeCategories.size());
		// Clicks the second category and opens its attendee list.
		grid.performItemClick(null, 1, 0);
		AttendeeListing attendees = HomeTest.open(AttendeeListing.class, badges);
		ExpandableListView list = attendees.findViewById(R.id.expandableListView1);
		shown(list, 1);
		View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("Max Roe", ((TextView) group.findViewById(R.id.text1)).getText().toString());
		// The HTML description must show as plain text.
		assertEquals("Sells booths", ((TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.text1)).getText().toString());
		assertEquals(View.VISIBLE, group.findViewById(R.id.btnTargetLead).getVisibility());
		group.findViewById(R.id.btnTargetLead).performClick();
		// The target lead is saved in the background: the table is polled for its row, then the
		// screen's saving flag is waited out.
		for (int i = 0; i < 100 && Store.rows("target_lead").stream().noneMatch(t -> other.equals(t.get("attendeeId"))); i++) Thread.sleep(100);
		for (int i = 0; i < 100 && attendees.saving; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shown(list, 1);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		// Once the attendee is a target lead, the button is hidden and the stored row names the
		// user as its owner.
		assertEquals(View.GONE, group.findViewById(R.id.btnTargetLead).getVisibility());
		assertEquals(AppUtils.userId, Store.rows("target_lead").stream().filter(t -> other.equals(t.get("attendeeId"))).findFirst().get().get("userId"));
		// Selecting position 0 of the attendee spinner must report no attendees and empty the
		// list.
		attendees.attendeeSpinner.setSelection(0);
		assertEquals(attendees.getString(R.string.no_attendees_found), dialogMessage());
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void theLeaderboardRanksAttendeesByTheirMessages() throws Exception {
		// With 3 messages, i = 0 and 2 are the organizer's and i = 1 the user's, so Max-Roe ranks
		// first with 2 and the user second with 1.
		ViewEventRegister hub = event("soc5@example.com", "180000905", 3);
		hub.findViewById(R.id.Lin_Attendees).performClick();
		Badge_Catagory_List badges = HomeTest.open(Badge_Catagory_List.class, hub);
		badges.findViewById(R.id.btnLeaderBord).performClick();
		LeaderBoard board = HomeTest.open(LeaderBoard.class, badges);
		ListView list = board.findViewById(R.id.listViewLeadrBord);
		assertEquals(2, shown(list, 2).getCount());
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("Max-Roe", ((TextView) first.findViewById(R.id.txtNameofAttendee)).getText().toString());
		assertEquals("2", ((TextView) first.findViewById(R.id.txtCounterChat)).getText().toString());
		assertEquals("1", ((TextView) second.findViewById(R.id.txtCounterChat)).getText().toString());
		assertTrue(((TextView) second.findViewById(R.id.txtRankNumber)).getText().toString().contains("2"));
	}
	@Test
	public void anEventWithoutCategoriesOrACategoryWithoutAttendeesSaysSo() throws Exception {
		ViewEventRegister hub = event("soc6@example.com", "180000906", 0);
		hub.findViewById(R.id.Lin_Attendees).performClick();
		Badge_Catagory_List badges = HomeTest.open(Badge_Catagory_List.class, hub);
		Badge_Catagory_List empty = badges;
		// The empty-category notice appears only after the background load, so it is awaited.
		FollowupActionTest.await(() -> empty.findViewById(R.id.txt_noleadfound_selectLead).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, badges.findViewById(R.id.txt_noleadfound_selectLead).getVisibility());
		// A category with no attendee rows opens an attendee list that must say none were found.
		Store.rows("badge_category").add(new LinkedHashMap<>(Map.of("id", "B61", "eventId", "180000906", "badgeName", "Press")));
		hub.findViewById(R.id.Lin_Attendees).performClick();
		badges = HomeTest.open(Badge_Catagory_List.class, hub);
		GridView grid = badges.findViewById(R.id.grid_badge_cat);
		assertEquals(1, shown(grid, 1).getCount());
		grid.performItemClick(null, 0, 0);
		AttendeeListing attendees = HomeTest.open(AttendeeListing.class, badges);
		assertEquals(attendees.getString(R.string.no_attendees_found), dialogMessage());
		// With the category removed again, a fresh open must bring the notice back.
		Store.rows("badge_category").removeIf(c -> "B61".equals(c.get("id")));
		hub.findViewById(R.id.Lin_Attendees).performClick();
		Badge_Catagory_List none = HomeTest.open(Badge_Catagory_List.class, hub);
		FollowupActionTest.await(() -> none.findViewById(R.id.txt_noleadfound_selectLead).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.txt_noleadfound_selectLead).getVisibility());
	}
}
