package te;

import android.app.AlertDialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;

/** Cancel in SearchClass's last-name dialog for the Google search. */
public class GoogleCancelListener implements View.OnClickListener {
	private final AlertDialog alert;

	public GoogleCancelListener(SearchClass activity, AlertDialog alert) {
		this.alert = alert;
	}

	@Override
	public void onClick(View v) {
		alert.dismiss();
	}
}
