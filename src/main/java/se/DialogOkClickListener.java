/*
 * One OK-button listener shared by five screens: each constructor sets exactly one owner field,
 * and onClick branches on whichever owner is non-null. SalesReport's use opens a chart with no
 * dialog. The other four dismiss their dialog first and then start their own follow-up, and two of
 * them run a worker thread that reports back on the UI thread.
 */
package se;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.charts.PieChartDemo01Activity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ManageExportAbility;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SalesReport;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamManagement;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.StopDripEmailList;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.WebViewActivityBuy;

public class DialogOkClickListener implements View.OnClickListener {
	private AddLeadFirstPageActivity firstPage;
	private SalesReport salesReport;
	private TeamManagement teamManagement;
	private ManageExportAbility exportAbility;
	private StopDripEmailList stopDrip;
	private Animation animation;
	private Dialog dialog;
	private String option;

	public DialogOkClickListener(AddLeadFirstPageActivity activity, Dialog dialog, String option) {
		this.firstPage = activity;
		this.dialog = dialog;
		this.option = option;
	}

	public DialogOkClickListener(SalesReport activity, Button button, Animation animation) {
		this.salesReport = activity;
		this.animation = animation;
	}

	public DialogOkClickListener(TeamManagement activity, Dialog dialog, String hierarchy) {
		this.teamManagement = activity;
		this.dialog = dialog;
		this.option = hierarchy;
	}

	public DialogOkClickListener(ManageExportAbility activity, String type, Dialog dialog) {
		this.exportAbility = activity;
		this.dialog = dialog;
		this.option = type;
	}

	public DialogOkClickListener(StopDripEmailList activity, String dripIds, Dialog dialog) {
		this.stopDrip = activity;
		this.dialog = dialog;
		this.option = dripIds;
	}

	@Override
	public void onClick(View v) {
		// This check must come before dialog.dismiss(), because the SalesReport constructor leaves
		// dialog null.
		if (salesReport != null) {
			openSalesChart(salesReport, v, animation);
			return;
		}
		dialog.dismiss();
		if (teamManagement != null) {
			final TeamManagement a = teamManagement;
			a.progressDialog.show();
			// updateHierarchy runs off the UI thread; only its failure is reported here, through
			// runOnUiThread, since the alert must be shown on the UI thread.
			new Thread(() -> {
				if (!a.updateHierarchy(option)) {
					a.runOnUiThread(() -> a.app.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.hierarchy_update_failed)));
				}
			}).start();
		}
		// For this owner, option holds the drip ids, and an empty id string starts no reload.
		if (stopDrip != null && !option.equals("")) {
			stopDrip.showLoadingDialog();
			new Thread(new te.LoadDripRunnable(stopDrip, 0)).start();
		}
		// Only type "1" closes ManageExportAbility; any other type just closes the dialog.
		if (exportAbility != null && option.equals("1")) {
			exportAbility.finish();
		}
		if (firstPage != null) {
			final AddLeadFirstPageActivity a = firstPage;
			a.showProgressDialog();
			// The credential request runs on a worker thread and its result is posted to the
			// activity's handler. There it closes the progress dialog and either starts the
			// subscription page for result with request code 0 or shows the failure alert.
			new Thread(() -> {
				final boolean fetched = a.requestEncryptedCredentials();
				a.handler.post(() -> {
					a.dismissProgressDialog();
					if (fetched) {
						Intent intent = new Intent(a, WebViewActivityBuy.class);
						intent.setData(Uri.parse("https://www.crmhost.example/subscription.php?key="
								+ Uri.encode(a.encryptedCredentials) + "&option=" + option));
						a.startActivityForResult(intent, 0);
					} else {
						a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.subscriptFailure));
					}
				});
			}).start();
		}
	}

	/** SalesReport's Generate: the chosen team member's sales or pipeline report. */
	private static void openSalesChart(SalesReport a, View v, Animation animation) {
		v.startAnimation(animation);
		// getSelectedItemPosition returns -1 when nothing is chosen, and the range check turns
		// that into the fallback values.
		int position = a.userSpinner.getSelectedItemPosition();
		boolean picked = a.userIds != null && position >= 0 && position < a.userIds.length;
		Intent intent = new Intent(a, PieChartDemo01Activity.class);
		intent.putExtra("key", a.fromSource);
		// With three members, SalesReportRunnable builds arrays of four, so picking the last row,
		// "All", sends u_id "-1" and u_name "All". An unusable position sends "-1" with an empty
		// name.
		intent.putExtra("u_id", picked ? a.userIds[position] : "-1");
		intent.putExtra("u_name", picked ? a.userNames[position] : "");
		intent.putExtra("title", a.reportTitle);
		a.startActivity(intent);
	}
}
