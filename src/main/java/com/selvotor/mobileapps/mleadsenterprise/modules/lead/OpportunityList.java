/*
 * Shows one lead's opportunities as rows in a vertical list. Users with the full-access role can
 * add, edit and delete them, and all other users can only view them. onCreate wires views and
 * listeners and raises the shared refresh flag, so the next onResume shows a progress dialog and
 * starts a background load thread. Each row is tagged with its opportunity id, and the delete flow
 * uses that tag to hide the row after removing the opportunity on the server or marking it in the
 * local database. State passes between screens through static fields of AppConstants and AppUtils
 * rather than intent extras.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ee.AppConstants;
import database.DatabaseHelper;
import mh.MessageBanner;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import te.ActionStripTouchListener;
import te.BackButtonClickListener;
import te.DeleteClickListener;
import te.EditClickListener;
import te.LoadOpportunitiesRunnable;
import te.RowFocusChangeListener;
import te.RowTouchListener;
import te.ViewOpportunityClickListener;

public class OpportunityList extends Activity {

	public static final int ZERO_VALUE = 0;
	public Handler handler;
	public JSONObject optionsJson;

	public JSONObject opportunityJson;
	public JSONArray opportunityArray;
	public LinearLayout taskLayout, addLayout;
	public AppUtils appUtils = null;
	public ArrayList<NameValuePair> requestParams;
	public ProgressDialog progressDialog;
	/**
	 * Copied from AppConstants.selectedLeadId in onCreate and sent as the leadId parameter of the
	 * delete request; it stays empty until onCreate runs.
	 */
	public String leadId = "";
	public DatabaseHelper dbHelper = null;
	/**
	 * When found visible on resume, this strip is hidden and every row's background is reset.
	 */
	public AbsoluteLayout actionStrip = null;
	public ImageView deleteButton = null, editButton = null;
	public LayoutInflater layoutInflater;
	public Button backButton;
	public ImageView viewTaskImage, noOpportunityImage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any thread in the process that has no handler of its own now reports uncaught exceptions
		// to CrashHandler, including the load thread started in onResume.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.opportunity_list);
		Window window = this.getWindow();
		//clear FLAG_TRANSLUCENT_STATUS flag:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The status bar color only takes effect because the window draws system bar backgrounds
		// and is no longer translucent.
		window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_primary1));
		leadId = AppConstants.selectedLeadId;
		addLayout = (LinearLayout) this.findViewById(R.id.llEAdd);
		handler=new Handler();
		layoutInflater = this.getLayoutInflater();
		taskLayout = (LinearLayout) this.findViewById(R.id.taskLinearLayout);
		viewTaskImage = (ImageView) this.findViewById(R.id.ViewTask);
		dbHelper = new DatabaseHelper(OpportunityList.this);
		final int TOP_BAR_ITEM_COUNT = 4;
		final int HORIZONTAL_SPACING = 25;
		int BUTTON_WIDTH = ((AppConstants.screenWidth - HORIZONTAL_SPACING) / TOP_BAR_ITEM_COUNT);
		backButton = (Button) this.findViewById(R.id.imgTopBackButton);
		noOpportunityImage = (ImageView) this.findViewById(R.id.no_opportunity);
		backButton.setOnClickListener(new BackButtonClickListener(OpportunityList.this));

		if (viewTaskImage != null)
			viewTaskImage.setOnClickListener(new ViewOpportunityClickListener(OpportunityList.this));
		actionStrip = (AbsoluteLayout) findViewById(R.id.ActionStripAbsoluteLayout);
		actionStrip.setOnTouchListener(new ActionStripTouchListener(OpportunityList.this));
		deleteButton = (ImageView) findViewById(R.id.deleteTask);
		if (deleteButton != null)
			deleteButton.setOnClickListener(new DeleteClickListener(OpportunityList.this));
		editButton = (ImageView) findViewById(R.id.editTask);
		if (editButton != null)
			editButton.setOnClickListener(new EditClickListener(OpportunityList.this));
		// The role is compared ignoring case: a non-matching user loses the add, edit and delete
		// controls, and a full-access user loses the view-only control instead.
		if (!AppUtils.userType.equalsIgnoreCase(AppUtils.fullAccessRole)) {
			addLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else {
			viewTaskImage.setVisibility(View.GONE);
		}
		// Raising the flag here makes the first onResume load the list. onResume lowers it again,
		// so later resumes reload only when something raises it again, such as the add click below
		// or a delete that empties the list.
		AppConstants.refreshOpportunities = true;
		appUtils = ((AppUtils) this.getApplication());
		appUtils.context = this;
		appUtils.getApplicationContext();
		addLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(OpportunityList.this,
						Opportunity.class);
				// Set before opening the add screen so that returning here reloads the list in
				// onResume.
				AppConstants.refreshOpportunities = true;
				startActivity(i);
			}
		});
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onResume() {
		// A row may still be selected from before the pause, so the strip is hidden and the
		// highlight cleared to leave no row looking selected.
		if (actionStrip.getVisibility() == View.VISIBLE) {;
			actionStrip.setVisibility(View.INVISIBLE);
			clearRowBackgrounds();
		}
		// The global flag limits the no-internet dialog to once while the flag stays true, instead
		// of once per resume.
		if (!appUtils.isNetworkAvailable() && !AppConstants.networkErrorShown) {
			appUtils.showErrorDialog(AppUtils.noInternetMessage);
			AppConstants.networkErrorShown = true;
		}
		// The flag is lowered before loading, so a second resume during the load does not start
		// another thread. The non-cancelable dialog blocks input while rows are fetched.
		if (AppConstants.refreshOpportunities) {
			AppConstants.refreshOpportunities = false;
			progressDialog = new ProgressDialog(OpportunityList.this);
			progressDialog = new ProgressDialog(OpportunityList.this);
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setContentView(R.layout.loding_layout);
			WindowUtils.applyBackground(0, progressDialog.getWindow());
			try {
				new Thread(new LoadOpportunitiesRunnable((OpportunityList.this))).start();
			} catch (Exception e) {
				e.toString();
			}
		}
		super.onResume();
	}
	/**
	 * Resets every child of taskLayout to the shared eventRowBackground drawable, undoing any
	 * selection highlight; an empty or absent layout leaves nothing to reset.
	 */
	public void clearRowBackgrounds() {
		try {
			if (taskLayout != null) {
				if (taskLayout.getChildCount() > ZERO_VALUE) {
					int childCount = taskLayout.getChildCount();
					for (int i = ZERO_VALUE;i < childCount;i++) {
						taskLayout.getChildAt(i).setBackgroundDrawable(AppUtils.eventRowBackground);
					}
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}
	/**
	 * Inflates one row, fills subject, start date, formatted end date and status, and attaches
	 * focus and touch listeners that carry all the row's fields. It then appends the row to
	 * taskLayout, so it has to run on the UI thread. It adds nothing when layoutInflater is still
	 * null, and the finally block closes dbHelper even on that early return.
	 */
	public static void addTaskRow(final OpportunityList activity, final String uniqueId, final String subject, String status, final String notes, final String date, final String endDate, final String startTime, final String endTime) {
		try {
			activity.dbHelper.open();
			activity.dbHelper.open();
			if (activity.layoutInflater == null)
				return;
			ConstraintLayout basicRow = (ConstraintLayout) activity.layoutInflater.inflate(R.layout.new_task_list_row, null);
			TextView taskSubjectTextView = (TextView) basicRow.findViewById(R.id.taskSubjectTextView);
			TextView endDateTextView =(TextView) basicRow.findViewById(R.id.taskEndDateTextView);
			TextView taskDateTextView = (TextView) basicRow.findViewById(R.id.taskDateTextView);
			TextView taskStatusTextView = (TextView) basicRow.findViewById(R.id.taskStatusTextView);
			if (taskSubjectTextView != null)
				taskSubjectTextView.setText(subject);
			if (taskDateTextView != null)
				taskDateTextView.setText(date);
			if (endDateTextView != null) {
				// An end date of all zeros or an empty string shows as blank; any other value goes
				// through AppUtils.reformatDate with the two patterns. A null endDate throws
				// inside the try, so that row is not added.
				if (endDate.equalsIgnoreCase("0000-00-00") || endDate.equalsIgnoreCase("")) {
					endDateTextView.setText("");
				} else {
					endDateTextView.setText(AppUtils.reformatDate(endDate, "MMM dd, yyyy", "yyyy-MM-dd"));
				}
			}
			if (taskStatusTextView != null) {
				taskStatusTextView.setText(status);
			}
			// The tag lets the delete flow locate this row with findViewWithTag(uniqueId).
			basicRow.setTag(uniqueId);
			basicRow.setFocusable(true);
			basicRow.setOnFocusChangeListener(new RowFocusChangeListener(activity, uniqueId, date, subject, notes, status, startTime, endTime, endDate));
			basicRow.setOnTouchListener(new RowTouchListener(activity, uniqueId, date, subject, notes, status, startTime, endTime, endDate));
			activity.taskLayout.addView(basicRow);
		} catch (Exception e) {
			e.toString();
		} finally {
			if (activity.dbHelper != null)
				activity.dbHelper.close();
		}
	}

	/**
	 * Shows a modal Yes/No dialog with the given heading and text. On Yes, the opportunity id and
	 * name come from AppConstants.selectedOpportunityId and selectedOpportunityName, so those must
	 * point at the row being deleted before the user confirms.
	 */
	public void showDeleteConfirmation(String heading, String text, final String uniqueId, final String id) {
		try {
			final Dialog dialog = new Dialog(OpportunityList.this, R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);
			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			btnOk.setText(this.getString(R.string.YesButtonLabel));
			btnCancel.setText(this.getString(R.string.NoButtonLabel));
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
			txtMessage.setText(text);
			txtTitle.setText(heading);
			// The dialog window is centered and sized to its content.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					OpportunityList activity = OpportunityList.this;
					String uniqueId = AppConstants.selectedOpportunityId;
					String eventName = AppConstants.selectedOpportunityName;
					try {
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						JSONObject mainJsonObject;
						params.add(new BasicNameValuePair("id", uniqueId));
						params.add(new BasicNameValuePair("leadId", activity.leadId));
						params.add(new BasicNameValuePair("type", "Delete"));
						if (activity.appUtils.isNetworkAvailable()) {
							// Posts id, leadId and type=Delete. A getOpportunity object in the
							// reply decides the outcome, and a reply without it shows nothing.
							mainJsonObject = new JSONObject(activity.appUtils.webClient.postJson("https://www.crm-backend.example/MLeads9.7.22/getOpprtunityList.php", "leadDetail", params));
							System.out.println("Delete Response : " + mainJsonObject.toString());

							JSONObject getOpportunity = mainJsonObject.optJSONObject("getOpportunity");
							if (getOpportunity != null) {
								// Status "YES" hides the row and shows a success banner.
								// Otherwise, a non-empty error text is shown as is, and if there
								// is none, the generic failure message names the opportunity.
								if (getOpportunity.optString("status").equals("YES")) {
									MessageBanner.show(activity, activity.getResources().getString(R.string.delete_Opp_success), "SUCCESS", 80, 5000,null);
									activity.taskLayout.findViewWithTag(uniqueId).setVisibility(View.GONE);

								} else if (getOpportunity.optString("error").length() > 0) {
									activity.appUtils.showAlertDialog(activity.getResources().getString(R.string.app_name), getOpportunity.optString("error"));
								} else {
									String msg = activity.getResources().getString(R.string.delete_Opp_failure, eventName);
									activity.appUtils.showAlertDialog(activity.getResources().getString(R.string.app_name), msg);
								}

							}

						}
						// While online, the local record is deleted whatever the server answered.
						// Offline, it is only marked deleted, and the row is hidden with a banner
						// only when marking succeeds.
						if (activity.appUtils.isNetworkAvailable()) {
							activity.dbHelper.open();
							activity.dbHelper.deleteOpportunity(uniqueId);
						} else {
							activity.dbHelper.open();
							if (activity.dbHelper.markOpportunityDeleted(uniqueId)) {
								activity.taskLayout.findViewWithTag(uniqueId).setVisibility(View.GONE);
								MessageBanner.show(activity, activity.getResources().getString(R.string.delete_Opp_success), "SUCCESS", 80, 5000,null);
							}
						}

						// If no row remains visible, the flag is raised and onResume is called
						// directly, so the list reloads from scratch.
						boolean isTrue = false;
						for (int i = ZERO_VALUE; i < activity.taskLayout.getChildCount(); i++) {
							if (activity.taskLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
								isTrue = true;
							}
						}
						if (!isTrue) {
							AppConstants.refreshOpportunities = true;
							OpportunityList.this.onResume();
						}
					} catch (Exception e) {
						e.toString();
						activity.appUtils.showAlertDialog(activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.delete_Opp_failure, eventName));
					} finally {
						// Runs on every path, so each dbHelper.open above is matched by this
						// close.
						if (activity.dbHelper != null) {
							activity.dbHelper.close();
						}
					}
				}
			});
		} catch (Exception e) {
			e.toString();
		}
	}
}
