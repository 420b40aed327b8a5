/*
 * Lists survey names from the "presurvey" intent extra, which is text holding a JSON array of
 * objects with "name" and "link". loadSurvey turns each object into a map in surveyItems, which
 * SurveyAdapter reads by position to show names, while row clicks go to SurveyItemClickListener
 * with this activity. The back button only finishes the screen.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import listeners.SurveyItemClickListener;

import logging.ErrorLogger;

public class ViewSurvey extends Activity {

	public ListView surveyList = null;
	/**
	 * Each map holds "name" and "link"; the adapter reads this list directly, so changing it
	 * changes what the list shows.
	 */
	public ArrayList<HashMap<String, String>> surveyItems = new ArrayList<HashMap<String, String>>();
	public HashMap<String, String> tempHash = null;
	public Button backButton = null;

	/**
	 * Inflates a fresh row on every getView call without reusing convertView, reusing a ticket row
	 * layout with its checkbox hidden. getItemId returns 0 for every row.
	 */
	public class SurveyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return surveyItems.size();
		}

		@Override
		public Object getItem(int position) {
			return surveyItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reassigned on every getView, so these hold only the views of the last row built.
		 */
		public TextView nameText;
		public CheckBox registerCheck;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View newView = LayoutInflater.from(ViewSurvey.this).inflate(
					R.layout.row_badge_ticket_list, null);
			nameText = (TextView) newView
					.findViewById(R.id.txtTicketPersonName);

			registerCheck = (CheckBox) newView
					.findViewById(R.id.checkBox_isRegister);

			nameText.setText(surveyItems.get(position).get("name"));

			registerCheck.setVisibility(View.GONE);

			return newView;
		}

	}

	public String presurveyData = "";

	/**
	 * Parsing happens before clear(), so text that is not a JSON array leaves the earlier items in
	 * place. A missing name or link becomes an empty string. A null element throws inside the loop
	 * and is logged, so the adapter and click listener are not attached.
	 */
	public void loadSurvey(String data) {
		try {
			JSONArray json = new JSONArray(data);

			surveyItems.clear();
			for (int i = 0; i < json.length(); i++) {
				tempHash = new HashMap<String, String>();

				JSONObject data_obj = json.optJSONObject(i);

				tempHash.put("name", data_obj.optString("name"));
				tempHash.put("link", data_obj.optString("link"));

				surveyItems.add(tempHash);
			}

			SurveyAdapter listAdapter = new SurveyAdapter();
			surveyList.setAdapter(listAdapter);
			surveyList.setOnItemClickListener(new SurveyItemClickListener(this));
		} catch (Exception e) {
			ErrorLogger.log("Error in parsing ", e, System.out);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				ViewSurvey.this));
		setContentView(R.layout.survey);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// clear FLAG_TRANSLUCENT_STATUS flag:
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// finally change the color
		getWindow().setStatusBarColor(
				ContextCompat.getColor(ViewSurvey.this, R.color.color_primary1));
		backButton = (Button) findViewById(R.id.imgTopBackButton);

		surveyList = (ListView) findViewById(R.id.listViewSurvey);
		Handler uiHandler = new Handler();

		AppUtils appUtils = (AppUtils) getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();

		try {
			// A missing extra gives null, and loadSurvey's own catch handles the resulting
			// exception.
			presurveyData = getIntent().getStringExtra("presurvey");
			loadSurvey(presurveyData);
		} catch (Exception ex) {
			ErrorLogger.log("Error in getting intent : ", ex, System.out);
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

}
