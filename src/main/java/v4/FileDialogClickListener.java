/*
 * Handles a click on an entry of the activity's file list dialog, walking folders below the
 * external storage root and recording the file picked. It reads and writes the activity's
 * currentDir, atRoot, items and chosenFile.
 */
package v4;

import android.content.DialogInterface;
import android.os.Environment;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MultiLeadSelection_Activity;

import java.io.File;

/** MultiLeadSelection_Activity's file chooser: "Up" goes to the parent folder, a folder opens, a file is chosen. */
public class FileDialogClickListener implements DialogInterface.OnClickListener {
	private final MultiLeadSelection_Activity activity;

	public FileDialogClickListener(MultiLeadSelection_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// On the "Up" row this File is built but not used.
		File selected = new File(activity.currentDir, activity.items[which].name);
		// Row 0 means "Up" only when the list is not at the root; at the root, row 0 is an
		// ordinary entry.
		if (!activity.atRoot && which == 0) {
			activity.currentDir = activity.currentDir.getParentFile();
			// Reaching the external storage directory sets atRoot, so index 0 is no longer treated
			// as "Up".
			activity.atRoot = activity.currentDir.equals(Environment.getExternalStorageDirectory());
		} else if (selected.isDirectory()) {
			activity.currentDir = selected;
			activity.atRoot = false;
		} else {
			activity.chosenFile = selected.getAbsolutePath();
			return;
		}
		activity.refreshFileList();
		// removeDialog drops the cached dialog so that showDialog builds it again from the
		// refreshed items.
		activity.removeDialog(1000);
		activity.showDialog(1000);
	}
}
