/*
 * Fetches the event's agenda file on a new thread and opens it in NewAgenda. The URL and the file
 * name derived from it are stored on the activity before downloadFile runs. The result is posted
 * through activity.handler, so the dialog dismissal, the alert and the navigation all run on the
 * handler's thread.
 */
package eventactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.NewAgenda;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import java.io.File;

public class AgendaClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public AgendaClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downloadUrl = activity.eventInfo == null ? "" : activity.eventInfo.optString("Agenda");
		// getName keeps the text after the last slash, so "files/agenda.pdf" gives "agenda.pdf".
		// When eventInfo is null, the URL and the name are both empty.
		activity.fileName = new File(activity.downloadUrl).getName();
		activity.showLoadingDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				final File file = activity.downloadFile();
				activity.handler.post(new Runnable() {

					@Override
					public void run() {
						ViewEventRegister.dismissProgress(activity);
						// A null file counts as a failed download and is reported with the
						// internet-error message, with no navigation.
						if (file == null) {
							activity.appUtils.showAlertDialog(activity.getString(R.string.app_name), activity.getString(R.string.internet_error));
							return;
						}
						Intent intent = new Intent(activity, NewAgenda.class);
						intent.putExtra("filename", file.getPath());
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
