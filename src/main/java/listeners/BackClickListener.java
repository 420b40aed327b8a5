/*
 * Serves two screens: each constructor sets only its own activity field, and onClick acts for
 * whichever one is non-null.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.ViewFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.editAttachmentTemplate;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MapActivity;

/** MapActivity's back button; ViewFollowupMessageActivity's attachment button (shows the template's attachments). */
public class BackClickListener implements View.OnClickListener {
	private MapActivity mapActivity;
	private ViewFollowupMessageActivity viewMessage;

	public BackClickListener(MapActivity activity) {
		this.mapActivity = activity;
	}

	public BackClickListener(ViewFollowupMessageActivity activity) {
		this.viewMessage = activity;
	}

	@Override
	public void onClick(View v) {
		// A listener built for ViewFollowupMessageActivity opens the attachment template screen.
		if (viewMessage != null) {
			viewMessage.startActivity(new Intent(viewMessage, editAttachmentTemplate.class));
		}
		// A listener built for MapActivity behaves like the back key.
		if (mapActivity != null) {
			mapActivity.onBackPressed();
		}
	}
}
