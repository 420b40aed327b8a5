package actions;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NewMessage;

/** OK of NewMessage's quota popups: 1 = e-mail count used up, 0 = purchased count used up. Both close the popup. */
public class DialogClickListener implements View.OnClickListener {
	private final NewMessage activity;
	private final Dialog dialog;
	private final int code;

	public DialogClickListener(NewMessage activity, Dialog dialog, int code) {
		this.activity = activity;
		this.dialog = dialog;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
