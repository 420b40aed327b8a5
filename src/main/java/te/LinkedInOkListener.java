/*
 * Opens a LinkedIn people-directory search for SearchClass's first name and the typed last name,
 * dismissing the dialog first; a blank or all-space last name keeps the dialog open.
 */
package te;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;

/** SearchClass's last-name dialog for the LinkedIn directory: searches the lead with the typed last name. */
public class LinkedInOkListener implements View.OnClickListener {
	private final SearchClass activity;
	private final EditText lastNameEdit;
	private final AlertDialog alert;

	public LinkedInOkListener(SearchClass activity, EditText lastNameEdit, AlertDialog alert) {
		this.activity = activity;
		this.lastNameEdit = lastNameEdit;
		this.alert = alert;
	}

	@Override
	public void onClick(View v) {
		String lastName = lastNameEdit.getText().toString().trim();
		if (lastName.equals("")) {
			return;
		}
		alert.dismiss();
		// The names go into the query as typed, so Ann and Lee give first=Ann&last=Lee.
		String url = "http://www.linkedin.com/pub/dir/?first=" + activity.firstName + "&last=" + lastName + "&search=Go";
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
