/*
 * Fetches the time zones for the demo request form on a worker and passes the reply to
 * parseTimeZones. It then posts to the activity's handler to close the loading dialog.
 */
package se;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Request_For_Demo;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Loads the time zones offered by the demo form, then closes its loading dialog. */
public final class TimeZoneLoader implements Runnable {

	public final Request_For_Demo activity;

	public TimeZoneLoader(Request_For_Demo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Request_For_Demo a = activity;
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
			// When offline, nothing is sent and timeZonesLoaded keeps its old value; the dialog
			// still closes.
			if (a.appUtils.isNetworkAvailable()) {
				a.timeZoneResponse = new JSONObject(a.appUtils.webClient.postJson(
						"https://api.crm-service.example/MLeads9.7.22/getTimeZone.php", "timezone", nameValuePairs));
				a.parseTimeZones(a.timeZoneResponse);
				a.timeZonesLoaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The post sits outside the try, so the loading dialog closes after success, when offline,
		// or after an exception.
		a.handler.post(new Runnable() {
			public void run() {
				Request_For_Demo.dismissLoading(a);
			}
		});
	}
}
