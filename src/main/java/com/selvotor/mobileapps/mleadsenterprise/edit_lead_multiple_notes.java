package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The notes of one lead (extra "Multiple_notes" = its id), one line each, from the server or, offline, the local copy.
 * The event's and the lead group's notes screens are this one over their own detail.
 */
public class edit_lead_multiple_notes extends Activity {
	public AppUtils appUtils;
	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_lead_multiple_notes);
		appUtils = (AppUtils) getApplication();
		handler = new Handler();
		final String leadId = getIntent().getStringExtra("Multiple_notes");
		final ListView notesList = findViewById(R.id.notesList);
		findViewById(R.id.imgTopBackButton).setOnClickListener(v -> finish());
		new Thread(() -> {
			final String notes = loadNotes(leadId);
			handler.post(() -> notesList.setAdapter(new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday,
					notes.isEmpty() ? new String[0] : notes.split("\n"))));
		}).start();
	}

	public String loadNotes(String leadId) {
		return notesOf(ViewEvent.loadDetail(this, "https://www.leadservice.example/api/getLeadDetail.php", "leadDetail",
				db -> db.getLeadDetailJson(leadId), new BasicNameValuePair("leadId", leadId), new BasicNameValuePair("user_id", AppUtils.userId)));
	}

	static String notesOf(JSONObject detail) {
		return detail == null ? "" : detail.optString("notes").trim();
	}
}
