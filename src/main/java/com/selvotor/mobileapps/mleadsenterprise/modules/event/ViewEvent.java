/*
 * Shows one event's detail and routes its sixteen action buttons to other screens. On each resume,
 * loadWithProgress runs loadEventDetail on a new thread, which reads the detail through loadDetail
 * from the server or the local database, then runs showEventDetail on the UI thread. Most buttons
 * write static fields in AppConstants or in this class before starting the next screen. The badge
 * buttons go through the barcode scanner and come back in onActivityResult. The campaign button
 * signs in on a background thread first. loadDetail is shared with the notes screens.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck.BadgeTicketListing;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Guidelines;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SalesforceListing;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;
import database.DatabaseHelper;
import de.WindowUtils;
import ee.AppConstants;

import java.util.Arrays;
import java.util.function.Function;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One of the user's own events (AppConstants.eventId), opened from the event list. The detail is
 * reloaded on every resume, since the screens opened from here come back to it with CLEAR_TOP.
 */
public class ViewEvent extends Activity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on SCAN_BADGE.
	 */
	public static final int SCAN_BADGE = 3;
	public static final int SALESFORCE = 4;

	/** 0 ticket, 1 service, 2 session: the list BadgeTicketListing shows. */
	public static int badgeListType = 0;
	/**
	 * Set just before ShareLeads starts: true for the transfer button, false for share, with
	 * lastCsvName set to "E".
	 */
	public static boolean csvSaved = false;
	public static String lastCsvName = "";
	public static String lastEventA = "";

	public AppUtils appUtils;
	public ProgressDialog progressDialog;
	/**
	 * Written on the loader thread and read on the UI thread after the post; null when the last
	 * load failed.
	 */
	public JSONObject eventDetail;
	public TextView titleText, fromDateText, toDateText, locationText, cityText, organizerText, descriptionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the process-wide default handler for uncaught exceptions, each time this screen
		// is created.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.view_event);
		appUtils = (AppUtils) getApplication();
		titleText = (TextView) findViewById(R.id.txt_title);
		fromDateText = (TextView) findViewById(R.id.txtFromDate);
		toDateText = (TextView) findViewById(R.id.txtToDate);
		locationText = (TextView) findViewById(R.id.txtLocation);
		cityText = (TextView) findViewById(R.id.txtCity);
		organizerText = (TextView) findViewById(R.id.txtOrganizer);
		descriptionText = (TextView) findViewById(R.id.txtDescription);
		findViewById(R.id.imgTopBackButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Each id must exist in view_event, or findViewById returns null and this loop throws. Ids
		// not matched by an earlier branch in onClick fall into its last else, and in this list
		// those are only the three badge buttons.
		int[] actions = {R.id.btnEditEvent, R.id.btnEventLeads, R.id.btnShareLeads, R.id.btnTransferLeads, R.id.btnUnshareLeads,
				R.id.btnDeleteLeads, R.id.btnSmsLeads, R.id.btnSendAlert, R.id.btnViewNotes, R.id.btnEventTasks, R.id.btnImportLeads,
				R.id.btnSponsors, R.id.btnBadgeTicket, R.id.btnBadgeService, R.id.btnBadgeSession, R.id.btnSalesforce};
		for (int id : actions) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		if (id == R.id.btnEditEvent) {
			intent = new Intent(this, EditEventActivity.class).putExtra("EditEventId", AppConstants.eventId);
		} else if (id == R.id.btnEventLeads) {
			intent = new Intent(this, LeadsListActivity2.class);
		} else if (id == R.id.btnShareLeads || id == R.id.btnTransferLeads) {
			// Transfer sets csvSaved true and share sets it false; both open ShareLeads.
			csvSaved = id == R.id.btnTransferLeads;
			lastCsvName = "E";
			intent = new Intent(this, ShareLeads.class);
		} else if (id == R.id.btnUnshareLeads) {
			AppConstants.eventTitle = AppConstants.eventName;
			intent = new Intent(this, UnSharedLead.class);
		} else if (id == R.id.btnDeleteLeads || id == R.id.btnSmsLeads) {
			AppConstants.groupMode = false;
			// leadid is empty, and Where carries the action: "SMS" for the SMS button, "Delete"
			// otherwise.
			intent = new Intent(this, SelectLeads.class).putExtra("leadid", "").putExtra("Where", id == R.id.btnSmsLeads ? "SMS" : "Delete");
		} else if (id == R.id.btnSendAlert) {
			intent = new Intent(this, Showalertnote.class);
		} else if (id == R.id.btnViewNotes) {
			// Uses the last loaded detail, with "<br />" turned into line breaks. Before the first
			// load finishes the note is empty.
			intent = new Intent(this, ViewNote.class).putExtra("note", eventDetail != null ? eventDetail.optString("notes").replace("<br />", "\n") : "");
		} else if (id == R.id.btnEventTasks) {
			AppConstants.isEventMode = true;
			AppConstants.callingScreen = "Event";
			intent = new Intent(this, TaskListActivity.class);
		} else if (id == R.id.btnImportLeads) {
			AppConstants.previousScreen = "Event";
			intent = new Intent(this, Guidelines.class);
		} else if (id == R.id.btnSponsors) {
			AppConstants.selectedEventId = AppConstants.eventId;
			intent = new Intent(this, ViewSponsorsList.class);
		} else if (id == R.id.btnSalesforce) {
			// The sign-in makes network calls, which Android does not allow on the UI thread. It
			// therefore runs on a new thread, and this method returns without starting a screen.
			new Thread(this::openSalesforce).start();
			return;
		} else {
			// Ticket gives 0, service 1 and any other id 2 (session). It is set before the scan so
			// the list shown afterwards matches the button.
			badgeListType = id == R.id.btnBadgeTicket ? 0 : id == R.id.btnBadgeService ? 1 : 2;
			startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_BADGE);
			return;
		}
		startActivity(intent);
	}

	/**
	 * Signs in to Salesforce (a sign-in service: its stand-in answers here) and lists its campaigns in SalesforceListing,
	 * with the token and instance it reads, for this event's leads to go to the campaign picked.
	 */
	public void openSalesforce() {
		// Runs on the thread started by onClick; a null token reply ends the flow without a
		// message.
		final JSONObject token = appUtils.webClient.getJsonFromUrl("https://login.salesforce.com/services/oauth2/token?grant_type=client_credentials");
		if (token == null) {
			return;
		}
		// The query URL is built from the instance_url in the token reply. A null campaign reply
		// is passed on below as the string "null".
		final JSONObject campaigns = appUtils.webClient.getJsonFromUrl(token.optString("instance_url") + "/services/data/v58.0/query?q=SELECT+Id,Name+FROM+Campaign");
		// SalesforceListing is started back on the UI thread with the token, instance, event and
		// user ids, the raw campaign reply and type "0".
		runOnUiThread(() -> startActivityForResult(new Intent(this, SalesforceListing.class).putExtra("accesstoken", token.optString("access_token"))
				.putExtra("instanceurl", token.optString("instance_url")).putExtra("event_id", AppConstants.eventId).putExtra("user_id", AppUtils.userId)
				.putExtra("response", String.valueOf(campaigns)).putExtra("type", "0"), SALESFORCE));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, or one with no data, does nothing. A result opens BadgeTicketListing
		// with the scanned resultString and resultType.
		if (requestCode == SCAN_BADGE && resultCode == RESULT_OK && data != null) {
			startActivity(new Intent(this, BadgeTicketListing.class).putExtra("resultString", data.getStringExtra("resultString"))
					.putExtra("resultType", data.getStringExtra("resultType")));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Points the shared AppUtils context at this screen while it is in front.
		appUtils.context = this;
		// The name known from the list shows at once; showEventDetail replaces it once the detail
		// arrives.
		titleText.setText(AppConstants.eventName);
		// Each resume starts a fresh load and a fresh dialog, so coming back from any child screen
		// refreshes the fields.
		progressDialog = loadWithProgress(this, () -> loadEventDetail(AppConstants.eventId), this::showEventDetail);
	}

	/** Shows the loading popup while load runs on its own thread, then runs show on the UI thread and closes it. */
	public static ProgressDialog loadWithProgress(Activity activity, Runnable load, Runnable show) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		// Not cancelable, so the user waits until show has run.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Set after show, replacing the dialog's default content with loding_layout. The
		// transparent window background leaves only that layout visible.
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
		new Thread(() -> {
			load.run();
			// show runs before the dismiss, and isShowing guards against closing a dialog that is
			// no longer shown.
			activity.runOnUiThread(() -> {
				show.run();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			});
		}).start();
		return progressDialog;
	}

	/** Online from getEventDetail.php, offline from the local event table. */
	public void loadEventDetail(String eventId) {
		eventDetail = loadDetail(this, "https://www.crm-backend.example/service/getEventDetail.php", "eventDetail",
				db -> db.getEventDetail(eventId), new BasicNameValuePair("eventId", eventId));
	}

	/**
	 * The detail that the url answers online, or offline the local table (local); both answer
	 * {"get<Key>": {"status", key: detail}}, as getEventDetail.eventDetail. Null unless the status is YES.
	 */
	public static JSONObject loadDetail(Activity activity, String url, String key, Function<DatabaseHelper, String> local,
			NameValuePair... params) {
		AppUtils appUtils = (AppUtils) activity.getApplication();
		DatabaseHelper dbHelper = null;
		try {
			String response;
			// Uses the network when it is available and the local database otherwise; both paths
			// must yield the same JSON shape.
			if (appUtils.isNetworkAvailable()) {
				response = appUtils.webClient.postJson(url, key, Arrays.asList(params));
			} else {
				// The database is opened only offline, and finally closes it on every exit,
				// including an exception.
				dbHelper = new DatabaseHelper(activity);
				dbHelper.open();
				response = local.apply(dbHelper);
			}
			// The wrapper key is "get" plus key with its first letter upper-cased: "eventDetail"
			// gives "getEventDetail" and "leadGroupDetail" gives "getLeadGroupDetail".
			JSONObject reply = new JSONObject(response).optJSONObject("get" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
			return reply != null && reply.optString("status").equals("YES") ? reply.optJSONObject(key) : null;
		} catch (Exception e) {
			// Any failure, such as a null or malformed response or an empty key, yields null
			// instead of throwing.
			return null;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	public void showEventDetail() {
		// With no detail the fields keep what they showed, so a failed reload leaves the title
		// taken from AppConstants.eventName.
		if (eventDetail == null) {
			return;
		}
		titleText.setText(eventDetail.optString("eventName"));
		fromDateText.setText(eventDetail.optString("eventDate"));
		toDateText.setText(eventDetail.optString("eventEndDate"));
		locationText.setText(eventDetail.optString("location"));
		cityText.setText(eventDetail.optString("city"));
		organizerText.setText(eventDetail.optString("contactPerson"));
		descriptionText.setText(eventDetail.optString("purpose"));
	}
}
