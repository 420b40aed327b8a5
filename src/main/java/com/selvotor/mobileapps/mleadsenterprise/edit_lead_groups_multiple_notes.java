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

/** The notes of one lead group (extra "Multiple_notes" = its id), one line each, from the server or, offline, the local copy. */
public class edit_lead_groups_multiple_notes extends Activity {
	public AppUtils appUtils;
	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_lead_multiple_notes);
		appUtils = (AppUtils) getApplication();
		handler = new Handler();
		final String groupId = getIntent().getStringExtra("Multiple_notes");
		final ListView notesList = findViewById(R.id.notesList);
		findViewById(R.id.imgTopBackButton).setOnClickListener(v -> finish());
		new Thread(() -> {
			final String notes = loadNotes(groupId);
			handler.post(() -> notesList.setAdapter(new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday,
					notes.isEmpty() ? new String[0] : notes.replace("<br />", "\n").split("\n"))));
		}).start();
	}

	public String loadNotes(String groupId) {
		DatabaseHelper db = new DatabaseHelper(this);
		try {
			String res;
			if (appUtils.isNetworkAvailable()) {
				List<NameValuePair> parameters = new ArrayList<>();
				parameters.add(new BasicNameValuePair("leadGroupId", groupId));
				res = appUtils.webClient.postJson("https://api.backend.example/service/getLeadGroupDetail.php", "leadGroupDetail", parameters);
			} else {
				db.open();
				res = db.getLeadGroupDetail(groupId);
			}
			JSONObject detail = new JSONObject(res).optJSONObject("getLeadGroupDetail");
			if (detail != null && detail.optJSONObject("leadGroupDetail") != null) {
				return detail.optJSONObject("leadGroupDetail").optString("notes").trim();
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			db.close();
		}
		return "";
	}
}
