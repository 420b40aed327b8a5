/*
 * Opens a quick tip's video link with whichever app handles ACTION_VIEW. The only constructor
 * fixes caseId at 0, so the adapter branch is the one that runs.
 */
package helpers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.UserManual;

public final class ButtonClickListener implements View.OnClickListener {
	private final int caseId;
	private final Object owner;
	private final int position;

	public ButtonClickListener(UserManual.QuickTipAdapter adapter, int position) {
		this.caseId = 0;
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		switch (caseId) {
			case 0: {
				UserManual.QuickTipAdapter adapter = (UserManual.QuickTipAdapter) owner;
				// The tip is looked up by position at click time, from the adapter's list as it is
				// then.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.items.get(position).videoLink));
				adapter.context.startActivity(intent);
				return;
			}
			default:
				return;
		}
	}
}
