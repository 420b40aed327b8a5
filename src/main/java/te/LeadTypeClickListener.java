/*
 * Runs the add-lead option chosen on AddLeadFirstPageActivity, picked by the index fixed when the
 * listener is built: each tap plays the animation, then opens the matching screen or dialog.
 * Several options first set AppConstants.addedLeadType. Speech input falls back to the manual form
 * when there is no network, and the two scan options first check stored scan credits, offering a
 * subscription dialog when none are left.
 */
package te;

import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BumpTestNew;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadQuickNoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QRScanActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecord;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SnapShot_Lead;

import ee.AppConstants;

import static android.content.Context.MODE_PRIVATE;

public class LeadTypeClickListener implements View.OnClickListener {
	private final AddLeadFirstPageActivity activity;
	private final Animation animation;
	private final int index;

	public LeadTypeClickListener(AddLeadFirstPageActivity activity, Animation animation, int index) {
		this.activity = activity;
		this.animation = animation;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		AddLeadFirstPageActivity a = activity;
		v.startAnimation(animation);
		// Indexes 0 to 8 each have a case; any other index only plays the animation.
		switch (index) {
			case 0:
				AppConstants.addedLeadType = "5";
				a.startActivity(new Intent(a, AddLeadActivity.class));
				break;
			case 1:
				// Speech input needs a network here; offline, the tap takes the same path as index
				// 0.
				if (a.appUtils.isNetworkAvailable()) {
					AppConstants.addedLeadType = "1";
					// No activity can handle the speech recognition intent, so the device cannot
					// take speech input and only a toast is shown.
					if (a.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() == 0) {
						Toast.makeText(a, "Sorry, your device does not support Speech recognotion", Toast.LENGTH_SHORT).show();
					} else {
						// Earlier spoken name, phone and email values are cleared before the
						// prompt is shown.
						AppConstants.speakMode = "1";
						AppConstants.leadName = "";
						AppConstants.leadPhone = "";
						AppConstants.leadEmail = "";
						a.recognitionMode = 1;
						a.showSpeakPrompt();
					}
				} else {
					AppConstants.addedLeadType = "5";
					a.startActivity(new Intent(a, AddLeadActivity.class));
				}
				break;
			case 2:
				a.startActivity(new Intent(a, LeadQuickNoteActivity.class));
				break;
			case 3:
				Intent recordIntent = new Intent(a, QuickRecord.class);
				recordIntent.putExtra("FileName", "Add");
				recordIntent.putExtra("Quick", "Quick");
				// The recording screen is started for a result, so the activity's result handler
				// receives request code 35 when it finishes.
				a.startActivityForResult(recordIntent, 35);
				break;
			case 4:
				AppConstants.addedLeadType = "2";
				a.startActivity(new Intent(a, QRScanActivity.class));
				break;
			case 5: {
				// A positive in-memory OCR count skips the stored-credit check; otherwise the
				// count is reloaded from OCRNumber in myPrefs, and a value of zero or less there
				// offers the subscription dialog, whose text depends on whether the plan is a Free
				// Trial.
				if (AppConstants.ocrScanCount > 0) {
					a.showImportDataDialog();
					break;
				}
				SharedPreferences preferences = a.getSharedPreferences("myPrefs", MODE_PRIVATE);
				if (preferences.getInt("OCRNumber", 0) <= 0) {
					a.showSubscriptionDialog(a.getString(R.string.app_name_manifest),
							a.getString("Free Trial".equalsIgnoreCase(AppConstants.subscriptionType)
									? R.string.scan_business_renewal_subscription : R.string.purchasing_additional_business_card), "1");
				} else {
					AppConstants.ocrScanCount = preferences.getInt("OCRNumber", 0);
					a.showImportDataDialog();
				}
				break;
			}
			case 6: {
				SharedPreferences preferences = a.getSharedPreferences("myPrefs", MODE_PRIVATE);
				// Badge scans proceed when either the in-memory count or the stored
				// OCRBadgeCountNumber is positive; the in-memory count is refilled from storage
				// only when it is spent, so 0 in memory and 3 stored sets it to 3.
				if (AppConstants.badgeScanCount <= 0 && preferences.getInt("OCRBadgeCountNumber", 0) <= 0) {
					a.showSubscriptionDialog(a.getString(R.string.app_name_manifest),
							a.getString("Free Trial".equalsIgnoreCase(AppConstants.subscriptionType)
									? R.string.scan_badge_renewal_subscription : R.string.purchasing_additional_badge_scan), "2");
				} else {
					if (AppConstants.badgeScanCount <= 0)
						AppConstants.badgeScanCount = preferences.getInt("OCRBadgeCountNumber", 0);
					AppConstants.addedLeadType = "8";
					a.startActivity(new Intent(a, SnapShot_Lead.class));
				}
				break;
			}
			case 7:
				a.startActivity(new Intent(a, NearbyShare.class));
				break;
			case 8:
				a.startActivity(new Intent(a, BumpTestNew.class));
				break;
		}
	}
}
