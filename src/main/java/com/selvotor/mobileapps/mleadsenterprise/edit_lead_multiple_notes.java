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

/** The notes of one lead (extra "Multiple_notes" = its id), one line each, from the server or, offline, the local copy. */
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
		DatabaseHelper db = new DatabaseHelper(this);
		try {
			String res;
			if (appUtils.isNetworkAvailable()) {
				List<NameValuePair> parameters = new ArrayList<>();
				parameters.add(new BasicNameValuePair("leadId", leadId));
				parameters.add(new BasicNameValuePair("user_id", AppUtils.userId));
				res = appUtils.webClient.postJson("https://www.leadservice.example/api/getLeadDetail.php", "leadDetail", parameters);
			} else {
				db.open();
				res = db.getLeadDetailJson(leadId);
			}
			JSONObject detail = new JSONObject(res).optJSONObject("getLeadDetail");
			if (detail != null && detail.optJSONObject("leadDetail") != null) {
				return detail.optJSONObject("leadDetail").optString("notes").trim();
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			db.close();
		}
		return "";
	}
}
