package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** The notes of one event (extra "Multiple_notes" = its id), one line each, from the server or, offline, the local copy. */
public class edit_event_multiple_notes extends Activity {
	public AppUtils appUtils;
	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_lead_multiple_notes);
		appUtils = (AppUtils) getApplication();
		handler = new Handler();
		final String eventId = getIntent().getStringExtra("Multiple_notes");
		final ListView notesList = findViewById(R.id.notesList);
		findViewById(R.id.imgTopBackButton).setOnClickListener(v -> finish());
		new Thread(() -> {
			final String notes = loadNotes(eventId);
			handler.post(() -> notesList.setAdapter(new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday,
					notes.isEmpty() ? new String[0] : notes.replace("<br />", "\n").split("\n"))));
		}).start();
	}

	public String loadNotes(String eventId) {
		DatabaseHelper db = new DatabaseHelper(this);
		try {
			String res;
			if (appUtils.isNetworkAvailable()) {
				List<NameValuePair> parameters = new ArrayList<>();
				parameters.add(new BasicNameValuePair("eventId", eventId));
				res = appUtils.webClient.postJson("https://www.crm-backend.example/service/getEventDetail.php", "eventDetail", parameters);
			} else {
				db.open();
				res = db.getEventDetail(eventId);
			}
			JSONObject detail = new JSONObject(res).optJSONObject("getEventDetail");
			if (detail != null && detail.optJSONObject("eventDetail") != null) {
				return detail.optJSONObject("eventDetail").optString("notes").trim();
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			db.close();
		}
		return "";
	}
}
