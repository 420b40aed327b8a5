/*
 * Robolectric tests for the follow-up message template screens, run against the in-memory server
 * Store. Each test seeds rows in the "event", "followup_message" or "followup_attachment" tables,
 * then builds the screens and drives their views. It then checks both what is shown and what ends
 * up on the server or in the device database. The main paths are: add form, then preview, then
 * save, which returns to the list; and list, then select a row, then edit, view or delete. Some
 * state is static and shared between screens: the list's group and event selections, and the
 * attachment lists of EditFollowupMessageActivity.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.await;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.closeDialogs;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.confirm;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.local;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.signedIn;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.stored;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.tap;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.AddFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.EditFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.Preview_Followup_Template;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.ViewFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.addAttachmentTemplate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Store;

public class MessageTemplateTest extends AppTest {
	/**
	 * Adds an event of type "E" owned by userId. Every direct Store access in these tests holds
	 * the Store.class lock, so seeding does not interleave with other code that locks the same
	 * class. The HashMap copy makes the row mutable, since Map.of is immutable.
	 */
	static void event(String userId, String eventId, String name) {
		synchronized (Store.class) {
			Store.rows("event").add(new HashMap<>(Map.of("eventId", eventId, "eventName", name, "user_id", userId, "type", "E")));
		}
	}

	/**
	 * Adds an active template with body "Hello" and email_prefix "0". isPrivate is passed as "0"
	 * or "1". An eventId of "1" is shown by the view screen as applicable to all events and
	 * groups.
	 */
	static void template(String userId, String messageId, String eventId, String subject, String isPrivate) {
		synchronized (Store.class) {
			Store.rows("followup_message").add(new HashMap<>(Map.of("messageId", messageId, "user_id", userId, "eventId", eventId,
					"subject", subject, "message", "Hello", "activeStatus", "YES", "isPrivate", isPrivate, "email_prefix", "0")));
		}
	}

	/**
	 * Resets the list's static spinner selections first, so a filter chosen in an earlier test
	 * does not carry into this one. Then it waits until no loading dialog is showing.
	 */
	static FollowupMessagesListActivity openList() throws InterruptedException {
		FollowupMessagesListActivity.groupSelection = 0;
		FollowupMessagesListActivity.eventSelection = 0;
		FollowupMessagesListActivity list = Robolectric.buildActivity(FollowupMessagesListActivity.class).setup().get();
		await(() -> list.loading == null || !list.loading.isShowing());
		return list;
	}

	/**
	 * Subject texts of the list's rows, in display order.
	 */
	static List<String> subjects(FollowupMessagesListActivity list) {
		return texts(list.listLayout, R.id.SubjectTextView);
	}

	/** Fills the new-template form for the event at that spinner position and taps Save. */
	static AddFollowupMessageActivity fillForm(int event, String subject, String message) throws InterruptedException {
		// A fresh form is built on each call, so repeated calls in one test each start from empty
		// fields.
		AddFollowupMessageActivity add = Robolectric.buildActivity(AddFollowupMessageActivity.class).setup().get();
		closeDialogs();
		Spinner events = add.findViewById(R.id.spnEvent);
		// The event spinner is filled only after loading, so the selection must wait for its
		// adapter. Position 0 raises the event hint when saving; position 1 is the user's first
		// event.
		await(() -> events.getAdapter() != null);
		events.setSelection(event);
		// Idling the main looper lets the spinner's selection listener run before the text fields
		// are filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) add.findViewById(R.id.FollowupMessageSubjectEditText)).setText(subject);
		((EditText) add.findViewById(R.id.FollowupMessageMessageEditText)).setText(message);
		add.findViewById(R.id.SaveButton).performClick();
		return add;
	}

	@Test
	public void aTemplateIsCreatedThroughThePreviewWithItsAttachment() throws Exception {
		String userId = signedIn("mt1@example.com");
		event(userId, "1700000500", "Expo");
		AddFollowupMessageActivity add = Robolectric.buildActivity(AddFollowupMessageActivity.class).setup().get();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "prices.txt");
		Files.write(file.toPath(), "Price list".getBytes());
		// The attachment is chosen on its own screen, with request code 1 and a file Uri. Yet it
		// is stored with the template saved from the add form, so the two screens share the picked
		// file.
		addAttachmentTemplate attach = Robolectric.buildActivity(addAttachmentTemplate.class).setup().get();
		attach.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		closeDialogs();
		Spinner events = add.findViewById(R.id.spnEvent);
		await(() -> events.getAdapter() != null);
		// Position 1 is the seeded "Expo" event, which is why the stored eventId below is that
		// event's id.
		events.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) add.findViewById(R.id.FollowupMessageSubjectEditText)).setText("Thanks for visiting");
		((EditText) add.findViewById(R.id.FollowupMessageMessageEditText)).setText("Our prices are attached.");
		add.findViewById(R.id.SaveButton).performClick();
		// Save on the add form does not store anything yet. It opens the preview, and only the
		// preview's save button writes the template.
		Intent preview = nextScreen(add);
		Preview_Followup_Template screen = Robolectric.buildActivity(Preview_Followup_Template.class, preview).setup().get();
		assertEquals("Thanks for visiting", ((TextView) screen.findViewById(R.id.txtSubject)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.txtPreview_Email_Body)).getText().toString().contains("Our prices are attached."));
		screen.findViewById(R.id.btnSaveTemplate).performClick();
		assertEquals(FollowupMessagesListActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		Map<String, String> row = stored("followup_message", "subject", "Thanks for visiting");
		// A template made through the form is stored active, with isPrivate "0", under the
		// signed-in user and the chosen event.
		assertEquals(List.of(userId, "1700000500", "YES", "0"), List.of(row.get("user_id"), row.get("eventId"), row.get("activeStatus"), row.get("isPrivate")));
		Map<String, String> attached = stored("followup_attachment", "message_id", row.get("messageId"));
		// The size "10" is the byte length of "Price list", which is ten ASCII characters.
		assertEquals(List.of("prices.txt", "10"), List.of(attached.get("file_name"), attached.get("size")));
		// Also checks the device's local copy, not just the server row.
		assertEquals("Thanks for visiting", local("select subject from followup_message where messageId = ?", row.get("messageId")));
	}

	@Test
	public void theListShowsATeamsTemplatesFilteredByMemberAndEvent() throws Exception {
		String boss = signedIn("mt2@example.com");
		// The member is registered separately and then made to report to the boss. This puts the
		// member's templates in the boss's team.
		LoginTest.register("mt2b@example.com", "secret99", 12);
		String member;
		synchronized (Store.class) {
			member = Store.find("mt2b@example.com").get("userId");
			Store.user(member).put("reportsTo", boss);
		}
		event(boss, "1700000600", "Expo");
		template(boss, "1700000601", "1700000600", "Expo thanks", "0");
		template(boss, "1700000602", "1", "General thanks", "0");
		// Of the member's two templates, only the one with isPrivate "1" is expected in the boss's
		// list; the one with "0" stays hidden.
		template(member, "1700000603", "1", "Team welcome", "1");
		template(member, "1700000604", "1", "Private note", "0");
		FollowupMessagesListActivity list = openList();
		assertEquals(List.of("Expo thanks", "General thanks", "Team welcome"), subjects(list));
		// With the filter turned on, the spinners' default positions leave only the boss's
		// template whose eventId is "1".
		list.findViewById(R.id.imgFilter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("General thanks"), subjects(list));
		// Event position 1 is the boss's Expo event, so only its template remains.
		list.eventSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Expo thanks"), subjects(list));
		// User position 1 picks the team member, whose listed template is the only one left.
		list.userSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Team welcome"), subjects(list));
	}

	@Test
	public void anEditedTemplateIsSavedWithItsAttachmentsKept() throws Exception {
		String userId = signedIn("mt3@example.com");
		template(userId, "1700000701", "1", "Old subject", "0");
		synchronized (Store.class) {
			// The attachment row is seeded directly, so the test can check that an edit keeps it
			// byte-for-byte.
			Store.rows("followup_attachment").add(new HashMap<>(Map.of("message_id", "1700000701", "file_name", "a.txt", "size", "2", "attachment", "aGk=")));
		}
		FollowupMessagesListActivity list = openList();
		// Rows are tagged with their messageId. Tapping one selects it, which the edit, view and
		// delete icons act on.
		tap(list.listLayout.findViewWithTag("1700000701"));
		list.editImageView.performClick();
		Intent intent = nextScreen(list);
		EditFollowupMessageActivity edit = Robolectric.buildActivity(EditFollowupMessageActivity.class, intent).setup().get();
		closeDialogs();
		// The edit screen loads the template in the background. Typing before the old subject
		// arrives would be overwritten.
		await(() -> "Old subject".equals(edit.subjectEditText.getText().toString()));
		edit.subjectEditText.setText("New subject");
		edit.findViewById(R.id.SaveButton).performClick();
		Preview_Followup_Template preview = Robolectric.buildActivity(Preview_Followup_Template.class, nextScreen(edit)).setup().get();
		preview.findViewById(R.id.btnSaveTemplate).performClick();
		assertEquals(FollowupMessagesListActivity.class.getName(), nextScreen(preview).getComponent().getClassName());
		Map<String, String> row = stored("followup_message", "messageId", "1700000701");
		// Only the subject changes; eventId "1" is carried through the preview unchanged.
		assertEquals(List.of("New subject", "1"), List.of(row.get("subject"), row.get("eventId")));
		assertEquals("aGk=", stored("followup_attachment", "message_id", "1700000701").get("attachment"));
	}

	@Test
	public void aViewedTemplateIsShownReadOnly() throws Exception {
		String userId = signedIn("mt4@example.com");
		template(userId, "1700000801", "1", "Welcome", "0");
		FollowupMessagesListActivity list = openList();
		tap(list.listLayout.findViewWithTag("1700000801"));
		list.viewEventImageView.performClick();
		// The view screen gets its template id from the intent the list starts.
		ViewFollowupMessageActivity view = Robolectric.buildActivity(ViewFollowupMessageActivity.class, nextScreen(list)).setup().get();
		TextView subject = view.findViewById(R.id.FollowupMessageSubjectEditText);
		await(() -> "Welcome".equals(subject.getText().toString()));
		assertEquals("Welcome", subject.getText().toString());
		// An eventId of "1" is shown as the all-events label, and the spinner is disabled so it
		// cannot be changed.
		assertEquals("Applicable to all Events and Groups", ((Spinner) view.findViewById(R.id.spnEvent)).getSelectedItem());
		assertFalse(view.findViewById(R.id.spnEvent).isEnabled());
	}

	@Test
	public void aViewedTemplateKeepsAnAttachmentWhoseNameHasNoExtension() throws Exception {
		String userId = signedIn("mt9@example.com");
		template(userId, "1700001201", "1", "Notes", "0");
		synchronized (Store.class) {
			Store.rows("followup_attachment").add(new HashMap<>(Map.of("message_id", "1700001201", "file_name", "README", "size", "2", "attachment", "aGk=")));
		}
		// Opens the view screen directly with the id extra, without going through the list.
		Intent intent = new Intent().putExtra("EditFollowupMessageId", "1700001201");
		ViewFollowupMessageActivity view = Robolectric.buildActivity(ViewFollowupMessageActivity.class, intent).setup().get();
		TextView subject = view.findViewById(R.id.FollowupMessageSubjectEditText);
		await(() -> "Notes".equals(subject.getText().toString()));
		// The view screen fills EditFollowupMessageActivity's static attachment lists. A name with
		// no dot is kept whole rather than dropped.
		assertEquals(List.of("README"), EditFollowupMessageActivity.attachmentNames);
		// The stored attachment column is expected to arrive as the bytes of "hi".
		assertArrayEquals("hi".getBytes(), EditFollowupMessageActivity.attachmentData.get(0));
	}

	@Test
	public void aDeletedTemplateLeavesTheListAndTheServer() throws Exception {
		String userId = signedIn("mt5@example.com");
		template(userId, "1700000901", "1", "Bye", "0");
		FollowupMessagesListActivity list = openList();
		tap(list.listLayout.findViewWithTag("1700000901"));
		list.deleteImageView.performClick();
		// Accepts the confirmation dialog that the delete icon raises; nothing is removed before
		// that.
		confirm();
		// Removal from the list waits for the server call, hence the wait for the tagged row to
		// disappear.
		await(() -> list.listLayout.findViewWithTag("1700000901") == null);
		assertNull(list.listLayout.findViewWithTag("1700000901"));
		assertNull(stored("followup_message", "messageId", "1700000901"));
	}

	@Test
	public void theFormAsksForAnEventASubjectAndAMessage() throws Exception {
		String userId = signedIn("mt6@example.com");
		event(userId, "1700001000", "Expo");
		// Validation order is event, then subject, then message. Each call fixes the earlier
		// fields, so only the next check fails.
		AddFollowupMessageActivity add = fillForm(0, "Hi", "Text");
		assertEquals(add.getString(R.string.EventNameHint), dialogMessage());
		// Each error dialog is closed before the next form is built, so dialogMessage reads the
		// new one.
		closeDialogs();
		add = fillForm(1, "", "Text");
		assertEquals(add.getString(R.string.AddFollowupMessageSubjectHint_new), dialogMessage());
		closeDialogs();
		add = fillForm(1, "Hi", "");
		assertEquals(add.getString(R.string.AddFollowupMessageMessageHint_new), dialogMessage());
	}

	@Test
	public void withoutTemplatesTheListSaysSo() throws Exception {
		signedIn("mt7@example.com");
		FollowupMessagesListActivity list = openList();
		assertTrue(subjects(list).isEmpty());
		// An empty result shows the not-found text instead of rows.
		assertEquals(android.view.View.VISIBLE, list.notfoundText.getVisibility());
	}

	@Test
	public void anEditWithAttachmentsOverOneMegabyteIsRefused() throws Exception {
		String userId = signedIn("mt8@example.com");
		template(userId, "1700001101", "1", "Big", "0");
		synchronized (Store.class) {
			// The stored size 1100000 is over a million bytes, while the data itself is only four
			// characters. So the refusal goes by the stored size, not the data length.
			Store.rows("followup_attachment").add(new HashMap<>(Map.of("message_id", "1700001101", "file_name", "big.pdf", "size", "1100000", "attachment", "aGk=")));
		}
		Intent intent = new Intent().putExtra("EditFollowupMessageId", "1700001101").putExtra("EditEventId", "1");
		EditFollowupMessageActivity edit = Robolectric.buildActivity(EditFollowupMessageActivity.class, intent).setup().get();
		closeDialogs();
		await(() -> "Big".equals(edit.subjectEditText.getText().toString()));
		edit.findViewById(R.id.SaveButton).performClick();
		assertEquals(edit.getString(R.string.ExcessAttachmentSize), dialogMessage());
		// A refused save opens no preview.
		assertNull(shadowOf(edit).getNextStartedActivity());
	}
}
