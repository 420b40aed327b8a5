/*
 * Each settings row or tab is bound to a fixed index, and onClick maps it to one action: start a
 * screen, open a page, toggle the two panels, start a sync or go back. Pages other than the
 * subscription and store links are not opened directly. Instead, openPage stores the URL in the
 * static Settings.pendingPlan and starts TermsPrivacy.
 */
package se;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.ManageLeadsOnWeb;
import com.selvotor.mobileapps.mleadsenterprise.MleadsTutorial;
import com.selvotor.mobileapps.mleadsenterprise.ReferFriend;
import com.selvotor.mobileapps.mleadsenterprise.TermsAndConditions;
import com.selvotor.mobileapps.mleadsenterprise.TermsPrivacy;
import com.selvotor.mobileapps.mleadsenterprise.UserManual;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ChangeLanguage;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.FeedBack;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Guidelines;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamManagement;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Guidelines_Attendees;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.WebViewActivityBuy;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

/** The rows and tabs of the settings screen, by the index Settings gives each one. */
public final class SettingsClickListener implements View.OnClickListener {

	public final Settings activity;
	public final int index;

	public SettingsClickListener(Settings activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		Settings a = activity;
		// Indexes outside 0 to 24 do nothing.
		switch (index) {
			case 0:
				Intent subscription = new Intent(a, WebViewActivityBuy.class);
				// The subscription page is keyed by the current AppUtils.userId and started for
				// result with the activity's subscriptionRequestCode.
				subscription.setData(Uri.parse("https://www.crmportal.example/subscription.php?userId=" + AppUtils.userId));
				a.startActivityForResult(subscription, a.subscriptionRequestCode);
				break;
			case 1:
				open(a, ManageLeadsOnWeb.class);
				break;
			case 2:
				openPage(a, "https://www.crmportal.example/affiliatelink.php?userId=" + AppUtils.userId);
				break;
			case 3:
				openPage(a, "https://www.crmportal.example/affiliatescript.php?userId=" + AppUtils.userId);
				break;
			case 4:
				a.appUtils.openInfoOrManual(1);
				break;
			case 5:
				String url;
				// modeCode picks the store listing, ignoring case: G, A and S each have their own
				// link, and any other code leaves url empty.
				if (AppUtils.modeCode.equalsIgnoreCase("G")) {
					url = "https://play.google.com/store/apps/details?id=com.selvotor.mobileapps.mleadsenterprise";
				} else if (AppUtils.modeCode.equalsIgnoreCase("A")) {
					url = "http://www.amazon.com/Sample-Vendor-App/dp/B009RNXKDK";
				} else if (AppUtils.modeCode.equalsIgnoreCase("S")) {
					url = "http://apps.samsung.com/mercury/topApps/topAppsDetail.as?productId=000000802534";
				} else {
					url = "";
				}
				a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				break;
			case 6:
				open(a, UserManual.class);
				break;
			case 7:
				openPage(a, "https://www.crmportal.example/faq.php");
				break;
			case 8:
				// The tutorial flag is set to "S" before the tutorial starts, so it already holds
				// when that screen opens.
				AppConstants.tutorialFlag = "S";
				open(a, MleadsTutorial.class);
				break;
			case 9:
				open(a, ReferFriend.class);
				break;
			case 10:
				openPage(a, "");
				break;
			case 11:
				a.onBackPressed();
				break;
			case 12:
				openPage(a, "https://www.crmportal.example/privacy.php");
				break;
			case 13:
				open(a, FeedBack.class);
				break;
			case 14:
			case 15:
				// Index 14 shows the system options and 15 the more-info panel. For 15,
				// selectedPanel becomes 1, the system layout is GONE, moreInfoButton takes
				// selectButton's colours and systemOptionButton gets textColors. selectedPanel is
				// static, so it outlasts this activity instance.
				Settings.selectedPanel = index == 14 ? 0 : 1;
				a.systemOptionLayout.setVisibility(index == 14 ? View.VISIBLE : View.GONE);
				a.moreInfoLayout.setVisibility(index == 14 ? View.GONE : View.VISIBLE);
				a.systemOptionButton.setTextColor(index == 14 ? a.selectButton.getTextColors() : a.textColors);
				a.moreInfoButton.setTextColor(index == 14 ? a.textColors : a.selectButton.getTextColors());
				break;
			case 16:
				a.appUtils.syncTask.startSyncThread();
				break;
			case 17:
				open(a, CustomProducts.class);
				break;
			case 18:
				open(a, FollowupActionsListActivity.class);
				break;
			case 19:
				open(a, Custom_Lead_Status_Listing.class);
				break;
			case 20:
				// GuidelinesClickListener reads previousScreen, and "Settings" makes it finish
				// without result code 100.
				AppConstants.previousScreen = "Settings";
				open(a, Guidelines.class);
				break;
			case 21:
				AppConstants.sourceScreen = "Settings";
				open(a, Guidelines_Attendees.class);
				break;
			case 22:
				open(a, ChangeLanguage.class);
				break;
			case 23:
				open(a, TeamManagement.class);
				break;
			case 24:
				open(a, TermsAndConditions.class);
				break;
		}
	}

	/**
	 * Starts target with a plain Intent that carries no extras.
	 */
	private static void open(Settings a, Class<?> target) {
		a.startActivity(new Intent(a, target));
	}

	private static void openPage(Settings a, String url) {
		// The URL goes through a static field, not an Intent extra, so each call overwrites the
		// previous one before TermsPrivacy starts.
		Settings.pendingPlan = url;
		open(a, TermsPrivacy.class);
	}
}
