/*
 * Shows the notes of one follow-up, one per line. onCreate starts a background thread that calls
 * loadNotes, then posts the adapter update through a Handler created in onCreate. loadNotes
 * returns "" when offline, on any error or when the reply has no getFollowupNotes object, and that
 * gives an empty list.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** The notes of one follow-up action (extra "Multiple_notes" = its id), one line each, from the server. */
public class new_Multiple_Notes extends Activity {
	public AppUtils appUtils;
	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_lead_multiple_notes);
		appUtils = (AppUtils) getApplication();
		// Created in onCreate, so the posted adapter update runs on the main thread.
		handler = new Handler();
		final String followupId = getIntent().getStringExtra("Multiple_notes");
		final ListView notesList = findViewById(R.id.notesList);
		findViewById(R.id.imgTopBackButton).setOnClickListener(v -> finish());
		new Thread(() -> {
			final String notes = loadNotes(followupId);
			handler.post(() -> notesList.setAdapter(new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday,
					notes.isEmpty() ? new String[0] : notes.split("\n"))));
		}).start();
	}

	public String loadNotes(String followupId) {
		try {
			if (appUtils.isNetworkAvailable()) {
				List<NameValuePair> parameters = new ArrayList<>();
				parameters.add(new BasicNameValuePair("followup_id", followupId));
				parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
				String res = appUtils.webClient.postJson("https://www.crm-server.example/api/getFollowupNotes.php", "followupNotes", parameters);
				JSONObject notes = new JSONObject(res).optJSONObject("getFollowupNotes");
				if (notes != null) {
					// Trimmed, so a leading or trailing newline does not add a blank row.
					return notes.optString("notes").trim();
				}
			}
		} catch (Exception e) {
			// Any failure, including unparseable JSON, falls through to the empty result.
			e.toString();
		}
		return "";
	}
}
