/*
 * One click handler for the custom lead status screen, chosen by action. 0 opens the add screen, 1
 * goes back, 2 asks to confirm deleting the selected status, and 3 opens the edit screen with its
 * id, name, image and type. Add and edit finish this screen after starting the next one.
 */
package oe;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.AddCustomLeadStatus;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.EditCustomLeadStatus;

public class ActivityClickListener implements View.OnClickListener {
	public final Custom_Lead_Status_Listing activity;
	public final int action;

	public ActivityClickListener(Custom_Lead_Status_Listing activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		Custom_Lead_Status_Listing a = activity;
		switch (action) {
		case 0:
			a.startActivity(new Intent(a, AddCustomLeadStatus.class));
			a.finish();
			break;
		case 1:
			a.goBack(v);
			break;
		case 2:
			// Delete and edit do nothing until a row has set leadStatusId.
			if (a.leadStatusId != null) {
				a.showConfirmDialog(a.getString(R.string.app_name),
						a.getString(R.string.delete_custom_lead_status_message, a.leadStatusName), a.leadStatusId, a.leadStatusName);
			}
			break;
		case 3:
			if (a.leadStatusId != null) {
				Intent intent = new Intent(a, EditCustomLeadStatus.class);
				// The edit screen receives the follow-up action key names, so it must read the
				// status under these keys.
				intent.putExtra("EditFollowupActionId", a.leadStatusId);
				intent.putExtra("EditFollowupActionName", a.leadStatusName);
				intent.putExtra("ImgURL", a.leadStatusImage);
				intent.putExtra("SYNC_STATUS", a.leadStatusType);
				a.startActivity(intent);
				a.finish();
			}
			break;
		default:
			break;
		}
	}
}
