package dialogs;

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
		dialog.dismiss();
		if (recordedLead != null) {
			deleteRecordedLead(recordedLead, itemValue, leadName);
			return;
		}
		if (products != null) {
			deleteProduct(products, itemValue, product);
			return;
		}
		final ViewQuickLead a = quickLead;
		if (!a.appUtils.isNetworkAvailable()) {
			a.appUtils.showInternetErrorDialog(a.getString(R.string.app_name));
			return;
		}
		a.showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("leadId", itemValue));
					result = new JSONObject(a.appUtils.webClient.postJson("https://www.myleadssite.com/MLeads9.7.22/getDeleteLead.php",
							"deleteLead", params)).optJSONObject("getDeleteLead");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject answer = result;
				a.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						a.dismissProgress();
						if (answer != null && answer.optString("status").equals("YES")) {
							Toast.makeText(a, a.getString(R.string.delete_lead_success, a.firstNameEdit.getText().toString()), Toast.LENGTH_LONG).show();
							a.onBackPressed();
						} else {
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), answer == null || answer.optString("error").equals("")
									? a.getString(R.string.delete_lead_failure, a.firstNameEdit.getText().toString()) : answer.optString("error"));
						}
					}
				});
			}
		}).start();
	}

	/** Marks the custom product deleted in the local table; the sync then removes it on the server. */
	private static void deleteProduct(final CustomProducts a, final String productId, final String name) {
		new Thread(new Runnable() {
			public void run() {
				boolean deleted = false;
				try {
					long now = AppUtils.currentTimeSeconds();
					a.database.open();
					deleted = a.database.deleteCustomProduct(new CustomProductRecord(productId, AppUtils.userId, name, 'D', now, now));
				} catch (Exception e) {
					e.toString();
				} finally {
					a.database.close();
				}
				if (deleted && a.appUtils.isNetworkAvailable()) {
					a.appUtils.syncTask.syncFreshRecords();
				}
				final boolean ok = deleted;
				a.handler.post(new Runnable() {
					public void run() {
						if (ok) {
							View row = a.actionsList.findViewWithTag(productId);
							if (row != null) {
								a.actionsList.removeView(row);
							}
							a.selectedId = null;
							a.actionStrip.setVisibility(View.GONE);
							Toast.makeText(a, a.getString(R.string.delete_custom_product_success, name), Toast.LENGTH_LONG).show();
						} else {
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.delete_custom_product_failure, name));
						}
					}
				});
			}
		}).start();
	}

	/** Deletes the recorded lead on the server, then returns to the leads list. */
	private static void deleteRecordedLead(final PlayRecordedLead a, final String leadId, final String name) {
		if (!a.appUtils.isNetworkAvailable()) {
			a.appUtils.showInternetErrorDialog(a.getString(R.string.app_name));
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = null;
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("leadId", leadId));
					result = new JSONObject(a.appUtils.webClient.postJson("https://www.myleadssite.com/MLeads9.7.22/getDeleteLead.php",
							"deleteLead", params)).optJSONObject("getDeleteLead");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject answer = result;
				a.runOnUiThread(new Runnable() {
					public void run() {
						if (answer != null && answer.optString("status").equals("YES")) {
							Toast.makeText(a, a.getString(R.string.delete_lead_success, name), Toast.LENGTH_LONG).show();
							a.onBackPressed();
						} else {
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), answer == null || answer.optString("error").equals("")
									? a.getString(R.string.delete_lead_failure, name) : answer.optString("error"));
						}
					}
				});
			}
		}).start();
	}
}
