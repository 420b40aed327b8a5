/*
 * Shows the lead selected in a list, read from the AppConstants.selected* fields and from the JSON
 * in selectedLeadDetail. It opens the lead's related screens, handing each one data through static
 * fields. onCreate copies the revenue and address values into this class's static fields and sets
 * AppConstants fields before starting the follow-up, action-completed and map-data screens. The
 * map-data button appears only for lead type "8".
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.ExpenseList;

import ee.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/** The lead's detail screen: the lead chosen in a list (AppConstants.selected*), with buttons to edit it, to list its opportunities and its expenses, to view its revenue fields, its address, its follow-ups by type and its note, and to map a scanned badge's data onto it. */
public class viewpage extends Activity {
	/**
	 * The selected lead's type, with null turned into ""; it decides whether the map-data button
	 * appears.
	 */
	public static String leadType = "";
	public static boolean keepTempFiles = false;
	/**
	 * Filled from the lead detail in each onCreate; being static, they keep the last lead's values
	 * after this screen closes.
	 */
	public static String leadTarget, leadFutureTarget, leadPeriod, leadProbability, leadCity, leadCountry, leadState, leadStreet, leadZip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage);
		leadType = AppConstants.selectedLeadType == null ? "" : AppConstants.selectedLeadType;
		((TextView) findViewById(R.id.txtLeadName)).setText(text(AppConstants.selectedFirstName) + " " + text(AppConstants.selectedLastName));
		((TextView) findViewById(R.id.txtLeadCompany)).setText(text(AppConstants.selectedCompanyName));
		((TextView) findViewById(R.id.txtLeadPhone)).setText(text(AppConstants.selectedPhone));
		((TextView) findViewById(R.id.txtLeadAddress)).setText(text(AppConstants.selectedCity) + " " + text(AppConstants.selectedCountry));
		((TextView) findViewById(R.id.txtLeadNotes)).setText(text(AppConstants.selectedNotes));
		findViewById(R.id.imgTopBackButton).setOnClickListener(v -> finish());
		findViewById(R.id.btnEditLead).setOnClickListener(v -> {
			Intent intent = new Intent(this, EditLeadActivity.class);
			intent.putExtra("EditLeadId", AppConstants.selectedLeadId);
			startActivity(intent);
		});
		findViewById(R.id.opportunitybtn).setOnClickListener(v -> startActivity(new Intent(this, OpportunityList.class)));
		findViewById(R.id.btnExpenses).setOnClickListener(v -> startActivity(new Intent(this, ExpenseList.class)));
		findViewById(R.id.btnFollowups).setOnClickListener(v -> {
			// The follow-up screen reads the lead from AppConstants.leadId, so it is set before
			// that screen starts.
			AppConstants.leadId = AppConstants.selectedLeadId;
			startActivity(new Intent(this, Followup_For_Lead.class));
		});
		findViewById(R.id.btnViewNote).setOnClickListener(v -> {
			// ViewNote reads its mode from this static field, which is set before the screen
			// starts.
			ViewNote.editMode = 2;
			startActivity(new Intent(this, ViewNote.class).putExtra("note", text(AppConstants.selectedNotes)));
		});
		// If selectedLeadDetail does not parse, this is an empty object, and every optString below
		// then returns "".
		final JSONObject lead = detail();
		// The JSON keys are used exactly as they are spelled here, "targerAmount" included.
		leadTarget = lead.optString("targerAmount");
		leadFutureTarget = lead.optString("targetFutureAmount");
		leadPeriod = lead.optString("periods");
		leadProbability = lead.optString("probabilityClosePer");
		leadStreet = lead.optString("street");
		leadCity = lead.optString("city");
		leadState = lead.optString("state");
		leadCountry = lead.optString("country");
		leadZip = lead.optString("zip");
		// Sets the shared prefill flag to "Y" each time a lead is shown.
		AppConstants.prefillFlag = "Y";
		findViewById(R.id.btnViewOpportunity).setOnClickListener(v -> startActivity(new Intent(this, ViewLeadOpportunity.class)));
		findViewById(R.id.btnViewAddress).setOnClickListener(v -> startActivity(new Intent(this, ViewLeadAddress.class)));
		findViewById(R.id.btnLinkedIn).setOnClickListener(v -> startActivity(new Intent(this, LinkedInActivity.class).putExtra("Email", lead.optString("email"))
				.putExtra("Fname", AppConstants.selectedFirstName).putExtra("Lname", AppConstants.selectedLastName)));
		findViewById(R.id.btnStopDrip).setOnClickListener(v -> startActivity(new Intent(this, StopDripEmailList.class)));
		// Values are copied into AppConstants when tapped, from the lead detail loaded in
		// onCreate.
		findViewById(R.id.btnActionCompleted).setOnClickListener(v -> {
			AppConstants.leadId = AppConstants.selectedLeadId;
			AppConstants.eventId = lead.optString("eventId");
			AppConstants.lname = text(AppConstants.selectedFirstName);
			AppConstants.fname = text(AppConstants.selectedLastName);
			AppConstants.emailId = lead.optString("email");
			AppConstants.street = leadStreet;
			startActivity(new Intent(this, CustomFollowupActionCompleted.class));
		});
		// Only type "8" shows the map-data button and gets its listener; for other types the view
		// keeps its layout visibility.
		if (leadType.equals("8")) {
			findViewById(R.id.btnMapData).setVisibility(View.VISIBLE);
			findViewById(R.id.btnMapData).setOnClickListener(v -> {
				// Copies the lead's fields into the AppConstants.scanned* fields, which
				// BusinessCardCorrection reads once it starts.
				AppConstants.leadId = AppConstants.selectedLeadId;
				AppConstants.eventId = lead.optString("eventId");
				AppConstants.scannedFirstName = lead.optString("firstName");
				AppConstants.scannedLastName = lead.optString("lastName");
				AppConstants.scannedEmail = lead.optString("email");
				AppConstants.scannedPhone = lead.optString("phone");
				AppConstants.scannedJobTitle = lead.optString("job_title");
				AppConstants.scannedCompany = lead.optString("company");
				AppConstants.scannedStreet = leadStreet;
				AppConstants.scannedCity = leadCity;
				AppConstants.scannedState = leadState;
				AppConstants.scannedZip = leadZip;
				AppConstants.scannedNote = lead.optString("notes");
				startActivity(new Intent(this, BusinessCardCorrection.class));
			});
		}
	}

	/** The lead the list handed over, or an empty one. */
	private static JSONObject detail() {
		// A null detail becomes "", which new JSONObject rejects with JSONException, so the empty
		// object is returned.
		try {
			return new JSONObject(text(AppConstants.selectedLeadDetail));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * Turns null into "", so the text views and the concatenations never show "null".
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
