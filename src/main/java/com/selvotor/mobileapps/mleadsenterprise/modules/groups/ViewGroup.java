/*
 * Shows one lead group's details and opens its edit, leads and tasks screens. onCreate only binds
 * views and buttons. Each onResume runs loadGroupDetail and then showGroupDetail through
 * ViewEvent.loadWithProgress, so the fields refresh whenever this screen comes back to the front.
 * The selected group's id and name come from, and are written back to, static fields in
 * AppConstants that the other group screens share.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.groups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;
import ee.AppConstants;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One lead group (AppConstants.leadGroupId), opened from the group list. The group screens (edit,
 * leads, tasks) return here with CLEAR_TOP, so the detail is reloaded on every resume.
 */
public class ViewGroup extends Activity {
	/**
	 * The application object, which holds the shared context and the helpers.
	 */
	public AppUtils appUtils;
	public ProgressDialog progressDialog;
	/**
	 * Set by loadGroupDetail and read by showGroupDetail; null leaves the views as they were.
	 */
	public JSONObject groupDetail;
	public TextView titleText, sourceText, dateText, purposeText, contactText, phoneText, notesText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends uncaught exceptions on any thread to CrashHandler from here on.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.view_group);
		appUtils = (AppUtils) getApplication();
		titleText = (TextView) findViewById(R.id.txt_title);
		sourceText = (TextView) findViewById(R.id.txtGroupSource);
		dateText = (TextView) findViewById(R.id.txtGroupDate);
		purposeText = (TextView) findViewById(R.id.txtGroupPurpose);
		contactText = (TextView) findViewById(R.id.txtGroupContact);
		phoneText = (TextView) findViewById(R.id.txtGroupPhone);
		notesText = (TextView) findViewById(R.id.txtGroupNotes);
		// One listener serves all four buttons and picks the action by the clicked view's id.
		View.OnClickListener buttons = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.imgTopBackButton) {
					onBackPressed();
				} else if (id == R.id.btnEditGroup) {
					Intent intent = new Intent(ViewGroup.this, EditGroupActivity.class);
					// The edit screen gets the group id as an extra as well as through
					// AppConstants.
					intent.putExtra("leadGroupId", AppConstants.leadGroupId);
					startActivity(intent);
				} else if (id == R.id.btnGroupLeads) {
					// The leads screen takes its title from AppConstants.leadsTitle, so it is set
					// before the screen starts.
					AppConstants.leadsTitle = AppConstants.selectedGroupName;
					startActivity(new Intent(ViewGroup.this, LeadsListGroupActivity.class));
				} else if (id == R.id.btnGroupTasks) {
					// Tells the task list to reload its data when it opens.
					AppConstants.reloadTaskList = true;
					startActivity(new Intent(ViewGroup.this, TaskListGroupActivity.class));
				}
			}
		};
		findViewById(R.id.imgTopBackButton).setOnClickListener(buttons);
		findViewById(R.id.btnEditGroup).setOnClickListener(buttons);
		findViewById(R.id.btnGroupLeads).setOnClickListener(buttons);
		findViewById(R.id.btnGroupTasks).setOnClickListener(buttons);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes this activity the context that appUtils uses while this screen is in front.
		appUtils.context = this;
		// Shows the name already known at once, before the detail arrives.
		titleText.setText(AppConstants.selectedGroupName);
		// The first lambda loads and the second shows the result; the returned dialog is kept in
		// progressDialog.
		progressDialog = ViewEvent.loadWithProgress(this, () -> loadGroupDetail(AppConstants.leadGroupId), this::showGroupDetail);
	}

	@Override
	public void onBackPressed() {
		// Back returns to the group list with CLEAR_TOP and closes this screen instead of just
		// popping it.
		Intent intent = new Intent(this, GroupsListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Online from getLeadGroupDetail.php, offline from the local lead_group table; both answer
	 * getLeadGroupDetail.status and getLeadGroupDetail.leadGroupDetail, as EditGroupActivity reads.
	 */
	public void loadGroupDetail(String groupId) {
		groupDetail = ViewEvent.loadDetail(this, "https://api.backend.example/service/getLeadGroupDetail.php", "leadGroupDetail",
				db -> db.getLeadGroupDetail(groupId), new BasicNameValuePair("leadGroupId", groupId));
	}

	public void showGroupDetail() {
		// If no detail was loaded, the views keep what they showed before.
		if (groupDetail == null) {
			return;
		}
		// The server's name replaces the stored group name, so the title and later screens use it.
		AppConstants.selectedGroupName = groupDetail.optString("lead_group_name");
		titleText.setText(AppConstants.selectedGroupName);
		sourceText.setText(groupDetail.optString("lead_source"));
		dateText.setText(AppUtils.reformatDate(groupDetail.optString("lead_group_date"), "MMM dd, yyyy", "yyyy-MM-dd"));
		purposeText.setText(groupDetail.optString("purpose"));
		contactText.setText(groupDetail.optString("contact_person"));
		phoneText.setText(groupDetail.optString("phone"));
		// Notes arrive with "<br />" tags, which are shown as line breaks.
		notesText.setText(groupDetail.optString("notes").replace("<br />", "\n"));
	}
}
