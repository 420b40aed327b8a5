/*
 * Opens a web search for SearchClass's lead once a last name is typed, then closes the dialog; a
 * blank or all-space entry keeps the dialog open and does nothing.
 */
package te;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;

/** SearchClass's last-name dialog for the Google search: searches the lead with the typed last name. */
public class GoogleOkListener implements View.OnClickListener {
	private final SearchClass activity;
	private final EditText lastNameEdit;
	private final AlertDialog alert;

	public GoogleOkListener(SearchClass activity, EditText lastNameEdit, AlertDialog alert) {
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
		// Each part is URI-encoded, so first name Ann and last name De Vries give
		// q=Ann+De%20Vries; a non-empty company follows after another encoded space.
		String url = "http://www.google.com/search?q=" + Uri.encode(activity.firstName) + "+" + Uri.encode(lastName);
		if (!activity.company.equals("")) {
			url = url + "%20" + Uri.encode(activity.company);
		}
		alert.dismiss();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
