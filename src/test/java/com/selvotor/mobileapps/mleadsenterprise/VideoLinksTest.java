/*
 * Tests the video link screens against the in-memory "video_link" table in Store. Rows can be
 * seeded with link, and stored finds a row by create_timestamp. Each row in the list carries its
 * create_timestamp as its view tag, so selected can tap a row by that tag. The tests then use the
 * list's buttons to add, edit, delete, play or describe the selected link, build the screen each
 * started intent asks for, and check that screen, the toast or the stored row.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.AccountSignUpTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.AddLink;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.EditLink;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoDescription;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoProfile;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.ViewLink;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Store;

public class VideoLinksTest extends AppTest {
	/** A link the service keeps for the user, as an earlier add left it. */
	static Map<String, String> link(String userId, String created, String name, String url) {
		// Copied into a HashMap so that the stored row can be changed later; the description is
		// the name plus " in short", for example "Tour in short".
		Map<String, String> row = new HashMap<>(Map.of("create_timestamp", created, "user_id", userId, "date_time", "2026-12-01 10:00:00",
				"video_links", url, "name", name, "description", name + " in short"));
		synchronized (Store.class) {
			Store.rows("video_link").add(row);
		}
		return row;
	}

	/**
	 * Returns the stored row with this create_timestamp, or null when none is left; the delete
	 * test relies on the null.
	 */
	static Map<String, String> stored(String created) {
		synchronized (Store.class) {
			for (Map<String, String> row : Store.rows("video_link")) if (created.equals(row.get("create_timestamp"))) return row;
		}
		return null;
	}

	/** Opens the list and waits for its rows. */
	static VideoProfile list() throws Exception {
		VideoProfile vp = Robolectric.buildActivity(VideoProfile.class).setup().get();
		// Settles one step at a time, at most 100 times, while the list's progress dialog is
		// showing, so the rows are in place when this returns.
		for (int i = 0; i < 100 && vp.progressDialog.isShowing(); i++) GroupsTest.settle(1);
		return vp;
	}

	static VideoProfile selected(String created) throws Exception {
		VideoProfile vp = list();
		// Rows are tagged with their create_timestamp, as the add test checks, so the tag finds
		// the row for that link.
		GroupsTest.tap(vp.linkContainer.findViewWithTag(created));
		return vp;
	}

	static void fill(android.app.Activity a, String name, String description, String url) {
		((EditText) a.findViewById(R.id.edtxt_videoLink_name)).setText(name);
		((EditText) a.findViewById(R.id.edtxt_videoLink_description)).setText(description);
		((EditText) a.findViewById(R.id.edtxt_videoLink)).setText(url);
		// Save is clicked without waiting, so callers check the next screen, a toast or a dialog
		// right away.
		a.findViewById(R.id.SaveButton).performClick();
	}

	@Test
	public void aLinkAddedFromTheAccountScreenIsKeptAndListed() throws Exception {
		String me = ProfileTest.signedIn("tom@account.example").get("userId");
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		account.findViewById(R.id.myvideoprofile).performClick();
		assertEquals(VideoProfile.class.getName(), nextScreen(account).getComponent().getClassName());
		VideoProfile vp = list();
		// The user has no links yet, so the list is empty.
		assertEquals(0, vp.linkContainer.getChildCount());
		vp.findViewById(R.id.llEAdd).performClick();
		assertEquals(AddLink.class.getName(), nextScreen(vp).getComponent().getClassName());
		AddLink add = Robolectric.buildActivity(AddLink.class).setup().get();
		fill(add, "Demo", "The product tour", "www.tours.example/demo");
		assertEquals(VideoProfile.class.getName(), nextScreen(add).getComponent().getClassName());
		assertEquals(text(R.string.add_vidLink_success, "Demo"), ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> rows = Store.rows("video_link");
		Map<String, String> row = rows.get(rows.size() - 1);
		assertEquals(me, row.get("user_id"));
		assertEquals("http://www.tours.example/demo", row.get("video_links"));
		// A fresh list is built, so this row comes from the stored table rather than from the
		// earlier screen.
		View shown = list().linkContainer.getChildAt(0);
		assertEquals("Demo", ((TextView) shown.findViewById(R.id.videoname)).getText().toString());
		assertEquals(row.get("create_timestamp"), shown.getTag());
	}

	@Test
	public void theListShowsOnlyTheUsersOwnLinks() throws Exception {
		String me = ProfileTest.signedIn("uma@account.example").get("userId");
		link(me, "1700000001", "Intro", "http://a.example/1");
		link(me, "1700000002", "Pricing", "http://a.example/2");
		link("someone-else", "1700000003", "Other", "http://a.example/3");
		LinearLayout rows = list().linkContainer;
		// Only the two links with the user's own id are listed, in the order they were seeded, so
		// "Pricing" is second.
		assertEquals(2, rows.getChildCount());
		assertEquals("Pricing", ((TextView) rows.getChildAt(1).findViewById(R.id.videoname)).getText().toString());
	}

	@Test
	public void aSelectedLinkIsEdited() throws Exception {
		String me = ProfileTest.signedIn("vic@account.example").get("userId");
		link(me, "1700000011", "Intro", "http://a.example/11");
		VideoProfile vp = selected("1700000011");
		vp.findViewById(R.id.updatevideolink).performClick();
		Intent intent = nextScreen(vp);
		// The edit intent carries the selected link's URL.
		assertEquals("http://a.example/11", intent.getStringExtra("editvideolink"));
		EditLink edit = Robolectric.buildActivity(EditLink.class, intent).setup().get();
		assertEquals("Intro", ((EditText) edit.findViewById(R.id.edtxt_videoLink_name)).getText().toString());
		fill(edit, "Intro v2", "Shorter", "http://a.example/11b");
		assertEquals(VideoProfile.class.getName(), nextScreen(edit).getComponent().getClassName());
		// The edit must change the seeded row, found again by its create_timestamp.
		Map<String, String> row = stored("1700000011");
		assertEquals("Intro v2", row.get("name"));
		assertEquals("http://a.example/11b", row.get("video_links"));
	}

	@Test
	public void aSelectedLinkIsDeletedAfterTheConfirmation() throws Exception {
		String me = ProfileTest.signedIn("wes@account.example").get("userId");
		link(me, "1700000021", "Old", "http://a.example/21");
		VideoProfile vp = selected("1700000021");
		vp.findViewById(R.id.DeleteVideo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// A deleted row stays in the container and is hidden, so this waits for GONE rather than
		// for the view to go away.
		FollowupActionTest.await(() -> vp.linkContainer.findViewWithTag("1700000021").getVisibility() == View.GONE);
		assertEquals(text(R.string.delete_link_success, "Old"), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, vp.linkContainer.findViewWithTag("1700000021").getVisibility());
		assertNull(stored("1700000021"));
	}

	@Test
	public void aSelectedLinkPlaysInTheVideoViewOrTheDevicesViewer() throws Exception {
		String me = ProfileTest.signedIn("xia@account.example").get("userId");
		link(me, "1700000031", "Clip", "http://a.example/clip.mp4");
		link(me, "1700000032", "Page", "http://a.example/page");
		VideoProfile vp = selected("1700000031");
		vp.findViewById(R.id.viewVideolink).performClick();
		assertEquals(ViewLink.class.getName(), nextScreen(vp).getComponent().getClassName());
		ViewLink clip = Robolectric.buildActivity(ViewLink.class).setup().get();
		// The .mp4 link is expected to play in the screen's own VideoView.
		assertTrue(clip.videoView.isPlaying());
		GroupsTest.tap(vp.linkContainer.findViewWithTag("1700000032"));
		ViewLink page = Robolectric.buildActivity(ViewLink.class).setup().get();
		Intent viewer;
		// Skips the other started intents until it reaches one with ACTION_VIEW, which asks the
		// device to show the page link.
		do viewer = shadowOf(page).getNextStartedActivity(); while (viewer != null && !Intent.ACTION_VIEW.equals(viewer.getAction()));
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://a.example/page", viewer.getDataString());
	}

	@Test
	public void aSelectedLinksDetailsAreShown() throws Exception {
		String me = ProfileTest.signedIn("yan@account.example").get("userId");
		link(me, "1700000041", "Tour", "http://a.example/41");
		VideoProfile vp = selected("1700000041");
		vp.findViewById(R.id.descriptionvideolink).performClick();
		Intent intent = nextScreen(vp);
		VideoDescription details = Robolectric.buildActivity(VideoDescription.class, intent).setup().get();
		assertEquals("Tour", ((TextView) details.findViewById(R.id.VideoName)).getText().toString());
		assertEquals("Tour in short", ((TextView) details.findViewById(R.id.VideoDescription)).getText().toString());
		assertEquals("http://a.example/41", ((TextView) details.findViewById(R.id.VideoLinkDetails)).getText().toString());
	}

	@Test
	public void aLinkNeedsANameAndADescription() throws Exception {
		ProfileTest.signedIn("zed@account.example");
		int before = Store.rows("video_link").size();
		AddLink add = Robolectric.buildActivity(AddLink.class).setup().get();
		fill(add, "", "Text", "http://a.example/x");
		// An empty name shows VidName_Validation, and an empty description below shows
		// VidDes_Validation.
		assertEquals(text(R.string.VidName_Validation), dialogMessage());
		// Clears the first dialog so that dialogMessage reads the second one.
		ShadowDialog.reset();
		fill(add, "Name", "", "http://a.example/x");
		assertEquals(text(R.string.VidDes_Validation), dialogMessage());
		// Neither refused form may add a row.
		assertEquals(before, Store.rows("video_link").size());
	}
}
