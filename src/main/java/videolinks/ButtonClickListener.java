/*
 * Handles the video profile buttons by index: 0 closes the screen, 1 asks to confirm deleting a
 * link, 2 opens the link viewer, 3 opens the description screen, 4 opens the add form and 5 opens
 * the edit form. Cases 1, 3 and 5 use the timestamp, name, link and description that
 * RowTouchListener.select copies from the chosen row.
 */
package videolinks;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.AddLink;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.EditLink;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoDescription;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoProfile;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.ViewLink;

public class ButtonClickListener implements View.OnClickListener {
	public final VideoProfile activity;
	public final int index;

	public ButtonClickListener(VideoProfile activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		VideoProfile a = activity;
		// Any index outside 0 to 5 does nothing.
		switch (index) {
			case 0:
				a.finish();
				break;
			case 1:
				a.showDeleteConfirm(a.getString(R.string.DeleteEventTitle), a.getString(R.string.delete_event_message),
						"delete", a.timestamp);
				break;
			case 2:
				a.startActivity(new Intent(a, ViewLink.class));
				break;
			case 3: {
				Intent intent = new Intent(a, VideoDescription.class);
				// The description screen receives the timestamp under two keys, EditLinkId and
				// EditVideoLinkId.
				intent.putExtra("EditLinkId", a.timestamp);
				intent.putExtra("EditVideoLinkId", a.timestamp);
				intent.putExtra("EditVideoLinkName", a.linkName);
				intent.putExtra("EditVideoLinkDescription", a.description);
				intent.putExtra("EditVideolinkDetails", a.link);
				a.startActivity(intent);
				break;
			}
			case 4:
				a.startActivity(new Intent(a, AddLink.class));
				break;
			case 5: {
				Intent intent = new Intent(a, EditLink.class);
				// Extras are read back by name, so renaming any of these lower-case keys needs the
				// same change in EditLink.
				intent.putExtra("editvideoid", a.timestamp);
				intent.putExtra("editvideolink", a.link);
				intent.putExtra("editvideodescription", a.description);
				intent.putExtra("editvideoname", a.linkName);
				a.startActivity(intent);
				break;
			}
		}
	}
}
