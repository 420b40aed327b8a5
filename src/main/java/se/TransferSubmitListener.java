/*
 * Validates the name and e-mail typed into the team-member transfer dialog. Failures show an alert
 * and leave the form open. Valid input closes the form and passes the trimmed values and the
 * member id to showTransferDialog for the confirm step.
 */
package se;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamMemberManagement;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/** Checks the new person's details in the transfer dialog, then asks to confirm the transfer. */
public class TransferSubmitListener implements View.OnClickListener {
	private final TeamMemberManagement a;
	private final EditText firstName, lastName, email;
	private final Dialog dialog;
	private final String memberId;

	public TransferSubmitListener(TeamMemberManagement activity, EditText firstName, EditText lastName, EditText email, Dialog dialog, String memberId) {
		this.a = activity;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.dialog = dialog;
		this.memberId = memberId;
	}

	@Override
	public void onClick(View v) {
		String first = firstName.getText().toString().trim();
		String last = lastName.getText().toString().trim();
		String mail = email.getText().toString().trim();
		// Each field is trimmed first, so a field holding only spaces counts as empty and gets the
		// required-fields alert.
		if (first.equals("") || last.equals("") || mail.equals("")) {
			a.apputils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.transfer_fields_required));
		} else if (!AppUtils.isValidEmail(mail)) {
			a.apputils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.EmailInvalidHint));
		} else {
			// The dialog closes only after input passes, so a failed check keeps the entered text
			// for correction.
			dialog.dismiss();
			a.showTransferDialog(a.getString(R.string.app_name), a.getString(R.string.transfer_teammember_confirm), first, last, mail, memberId);
		}
	}
}
