/*
 * Handles the Yes tap of a delete confirmation for three screens. Each constructor stores one
 * screen, and onClick dismisses the dialog and sends the tap to that screen's delete. A custom
 * product goes to a shared helper along with a record flagged 'D'. A lead from PlayRecordedLead or
 * ViewQuickLead goes through one networked path, which runs the request on a background thread and
 * reports back on the UI thread. Only the ViewQuickLead path shows progress, and it takes the
 * lead's name from that screen's first-name field at the moment of the tap.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PlayRecordedLead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewQuickLead;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

import data.CustomProductRecord;

/** The Yes button of a confirmation popup. ViewQuickLead: deletes the lead itemValue on the server, then leaves the screen. */
public class ConfirmClickListener implements View.OnClickListener {
	/**
	 * Each constructor sets one of quickLead, products and recordedLead to its activity and leaves
	 * the other two null; onClick picks its path by which one is non-null.
	 */
	private final ViewQuickLead quickLead;
	private final CustomProducts products;
	private PlayRecordedLead recordedLead;
	private String leadName;
	private String product;
	private final Dialog dialog;
	private final String itemValue;

	public ConfirmClickListener(ViewQuickLead activity, Dialog dialog, String listType, String itemValue) {
		this.quickLead = activity;
		this.products = null;
		this.dialog = dialog;
		this.itemValue = itemValue;
	}

	public ConfirmClickListener(CustomProducts activity, Dialog dialog, String product, String productId) {
		this.quickLead = null;
		this.products = activity;
		this.dialog = dialog;
		this.product = product;
		this.itemValue = productId;
	}

	public ConfirmClickListener(PlayRecordedLead activity, Dialog dialog, String leadId, String firstName) {
		this.quickLead = null;
		this.products = null;
		this.recordedLead = activity;
		this.dialog = dialog;
		this.itemValue = leadId;
		this.leadName = firstName;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the confirmation is gone before any offline, success or error
		// dialog appears.
		dialog.dismiss();
		if (recordedLead != null) {
			// No progress screen is passed here, so nothing is shown while the request runs.
			deleteLead(recordedLead, itemValue, leadName, null);
			return;
		}
		if (products != null) {
			deleteProduct(products, itemValue, product);
			return;
		}
		deleteLead(quickLead, itemValue, quickLead.firstNameEdit.getText().toString(), quickLead);
	}

	/** Marks the custom product deleted in the local table; the sync then removes it on the server. */
	private static void deleteProduct(final CustomProducts a, final String productId, final String name) {
		me.ConfirmClickListener.deleteMarked(a, a.database, db -> {
			long now = AppUtils.currentTimeSeconds();
			// The created and updated times are both set to the same seconds value taken once.
			return db.deleteCustomProduct(new CustomProductRecord(productId, AppUtils.userId, name, 'D', now, now));
		}, a.actionsList, productId, () -> {
			// The second callback clears the selected product and hides the action strip.
			a.selectedId = null;
			a.actionStrip.setVisibility(View.GONE);
		}, a.getString(R.string.delete_custom_product_success, name), a.getString(R.string.delete_custom_product_failure, name));
	}

	/** Deletes the lead on the server, then returns to the leads list; the quick lead's screen shows its progress meanwhile. */
	private static void deleteLead(final Activity a, final String leadId, final String name, final ViewQuickLead progress) {
		// The cast requires the app's Application object to be an AppUtils; any other class throws
		// ClassCastException here.
		final AppUtils appUtils = (AppUtils) a.getApplication();
		// Checks connectivity before showing progress, so a tap made offline only raises the
		// internet error dialog.
		if (!appUtils.isNetworkAvailable()) {
			appUtils.showInternetErrorDialog(a.getString(R.string.app_name));
			return;
		}
		if (progress != null) {
			progress.showProgress();
		}
		// The request runs off the main thread because Android rejects network calls made on the
		// UI thread.
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = null;
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("leadId", leadId));
					// optJSONObject returns null when the reply has no getDeleteLead object, which
					// ends in the failure branch just like an exception.
					result = new JSONObject(appUtils.webClient.postJson("https://www.myleadssite.com/MLeads9.7.22/getDeleteLead.php",
							"deleteLead", params)).optJSONObject("getDeleteLead");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local because the inner Runnable can only capture
				// effectively final variables, and result is reassigned inside the try.
				final JSONObject answer = result;
				a.runOnUiThread(new Runnable() {
					public void run() {
						if (progress != null) {
							progress.dismissProgress();
						}
						// Success requires status to be exactly "YES"; optString gives "" for a
						// missing key, so a reply without a status counts as a failure.
						if (answer != null && answer.optString("status").equals("YES")) {
							Toast.makeText(a, a.getString(R.string.delete_lead_success, name), Toast.LENGTH_LONG).show();
							a.onBackPressed();
						} else {
							// Shows the server's error text if it is non-empty; a null reply or an
							// empty error falls back to the localized failure message with the
							// lead's name.
							appUtils.showAlertDialog(a.getString(R.string.app_name), answer == null || answer.optString("error").equals("")
									? a.getString(R.string.delete_lead_failure, name) : answer.optString("error"));
						}
					}
				});
			}
		}).start();
	}
}
