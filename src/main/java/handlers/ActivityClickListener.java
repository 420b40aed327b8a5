/*
 * Handles clicks for two screens, the add-lead form and the follow-up message list. The
 * constructor used decides the screen, because only its field is set, and the index decides the
 * action, so each button gets its own instance. On the lead form the actions close or go back,
 * open a dialog, zoom the image, offer camera or gallery for the picture, or record a voice memo.
 * On the message list they cover the template dialog, the fab menu, deleting, viewing or editing
 * the selected message, and the popup's four add entries.
 */
package handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CaptureImageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.RecordVoiceMemoActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ZoomImage;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.AddFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.EditFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.ViewFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.AddEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.AddGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;

import ee.AppConstants;

public class ActivityClickListener implements View.OnClickListener {
	private AddLeadActivity addLead;
	private FollowupMessagesListActivity messageList;
	private final int index;

	public ActivityClickListener(AddLeadActivity activity, int index) {
		this.addLead = activity;
		this.index = index;
	}

	public ActivityClickListener(FollowupMessagesListActivity activity, int index) {
		this.messageList = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (addLead != null) {
			final AddLeadActivity a = addLead;
			// Indexes outside 0 to 5 do nothing.
			switch (index) {
				case 0:
					a.finish();
					break;
				case 1:
					a.onBackPressed();
					break;
				case 2:
					a.showDialog(10);
					break;
				case 3:
					a.startActivity(new Intent(a, ZoomImage.class));
					break;
				case 4:
					// Offers two choices for the lead's picture. Choice 0 marks navigatedAway and
					// photographs through CaptureImageActivity with request code 20. Choice 1
					// picks from the gallery with request code 10. The results come back to the
					// activity under these codes.
					new AlertDialog.Builder(a)
							.setItems(new String[]{a.getString(R.string.take_pic), a.getString(R.string.select_pic)}, (dialog, which) -> {
								if (which == 0) {
									AddLeadActivity.navigatedAway = true;
									a.startActivityForResult(new Intent(a, CaptureImageActivity.class), 20);
								} else {
									a.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10);
								}
							})
							.show();
					break;
				case 5:
					Intent memo = new Intent(a, RecordVoiceMemoActivity.class);
					// Opens the memo recorder with the "FileName" extra set to "Add" and request
					// code 15, which lets the activity tell this result apart from the picture
					// requests.
					memo.putExtra("FileName", "Add");
					a.startActivityForResult(memo, 15);
					break;
			}
		} else if (messageList != null) {
			onMessageListClick(messageList);
		}
	}

	private void onMessageListClick(FollowupMessagesListActivity a) {
		switch (index) {
			case 0:
				a.templatDialog.show();
				break;
			case 1:
				a.toggleFabMenu();
				break;
			case 2:
				a.finish();
				break;
			case 3:
				// Delete, view and edit all need a selected message; while selectedMessageId is
				// null the tap does nothing.
				if (a.selectedMessageId != null) {
					a.showConfirmDialog(a.getString(R.string.app_name),
							a.getString(R.string.delete_followup_message_message, a.selectedMessageSubject), a.selectedMessageId, a.selectedEventId);
				}
				break;
			case 4:
			case 5:
				if (a.selectedMessageId != null) {
					// Indexes 4 and 5 share one path: 4 opens ViewFollowupMessageActivity and 5
					// opens EditFollowupMessageActivity, each given the message id and its event
					// id as extras.
					Intent intent = new Intent(a, index == 4 ? ViewFollowupMessageActivity.class : EditFollowupMessageActivity.class);
					intent.putExtra("EditFollowupMessageId", a.selectedMessageId);
					intent.putExtra("EditEventId", a.selectedEventId);
					a.startActivity(intent);
				}
				break;
			case 6:
				// Indexes 6 to 9 are the popup's add entries, so each one closes the popup first.
				a.popupWindow.dismiss();
				// Offline, the default lead type becomes 5 unless it is already 3, the same rule
				// as the other add menus.
				if (!a.appUtils.isNetworkAvailable() && AppConstants.defaultLeadType != 3) {
					AppConstants.defaultLeadType = 5;
				}
				a.startActivity(new Intent(a, AddLeadFirstPageActivity.class));
				break;
			case 7:
				a.popupWindow.dismiss();
				// Events and groups set openedFromHome and start in a new task, while leads and
				// messages start normally.
				AppConstants.openedFromHome = true;
				a.appUtils.startActivityInNewTask(AddEventActivity.class);
				break;
			case 8:
				a.popupWindow.dismiss();
				a.startActivity(new Intent(a, AddFollowupMessageActivity.class));
				break;
			case 9:
				a.popupWindow.dismiss();
				AppConstants.openedFromHome = true;
				a.appUtils.startActivityInNewTask(AddGroupActivity.class);
				break;
		}
	}
}
