/*
 * Each case drives the chart screen across threads. Mailing saves the chart image on the UI
 * thread, fetches the email template on a new thread, then builds the mail chooser back on the UI
 * thread. Showing the image downloads it on a new thread and sets it on the UI thread. The
 * activity's emailTemplate, imageUri and imageUrl fields carry data between these steps.
 */
package workers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.charts.PieChartDemo01Activity;

import ee.AppConstants;

import org.json.JSONObject;

/** The pie chart screen's steps: 0/2 mail the chart, 3 no-data notice, 4/5 show the image. */
public class ActionRunnable implements Runnable {
	private final PieChartDemo01Activity a;
	private final int action;

	public ActionRunnable(PieChartDemo01Activity activity, int action) {
		this.a = activity;
		this.action = action;
	}

	@Override
	public void run() {
		// Any action not listed in the cases does nothing.
		switch (action) {
			case 0:
			case 2:
				// The chart is saved before the fetch thread starts, and sendMail runs only after
				// fetchEmailTemplate returns.
				a.runOnUiThread(() -> {
					a.saveChartImage();
					new Thread(() -> {
						a.fetchEmailTemplate();
						a.runOnUiThread(() -> sendMail(a));
					}).start();
				});
				break;
			case 3:
				a.showMessageDialog(a.getString(R.string.app_name), a.getString(R.string.no_report_data));
				break;
			case 4:
			case 5:
				showImage(a);
				break;
		}
	}

	static void showImage(final PieChartDemo01Activity a) {
		new Thread(() -> {
			final Bitmap bitmap = a.appUtils.downloadBitmap(a.imageUrl);
			a.runOnUiThread(() -> {
				// A failed download (null) leaves the current image in place, but the progress is
				// still dismissed.
				if (bitmap != null) {
					a.chartImage.setImageBitmap(bitmap);
				}
				a.dismissProgress();
			});
		}).start();
	}

	/**
	 * Runs on the UI thread. It expects emailTemplate to hold getEmailTemplate with status "YES"
	 * and a templateDetail object.
	 */
	static void sendMail(PieChartDemo01Activity a) {
		try {
			JSONObject reply = a.emailTemplate == null ? null : a.emailTemplate.optJSONObject("getEmailTemplate");
			if (reply != null && reply.optString("status").equals("YES")) {
				JSONObject detail = reply.optJSONObject("templateDetail");
				// Placeholders are replaced literally, and a null field becomes the text "null"
				// through String.valueOf.
				String subject = detail.optString("template_subject").replace("###EVENT_NAME###", String.valueOf(a.eventName));
				// Newlines become <br /> so that Html.fromHtml keeps the line breaks.
				String body = detail.optString("template_body")
						.replace("###FIRST_NAME###", String.valueOf(AppConstants.firstName))
						.replace("###EVENT_NAME###", String.valueOf(a.eventName))
						.replace("###EVENT_DATE###", String.valueOf(a.eventDate))
						.replace("###EVENT_LOCATION###", String.valueOf(a.eventLocation))
						.replace("###TEAM_MEMBER_NAME###", String.valueOf(a.userName))
						.replaceAll("\n", "<br />");
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type steers the chooser toward mail apps.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.userEmail});
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
				// The chart is attached only when an image URI was saved.
				if (a.imageUri != null) {
					emailIntent.putExtra(Intent.EXTRA_STREAM, a.imageUri);
				}
				a.startActivityForResult(Intent.createChooser(emailIntent, "Send mail"), 10000);
			} else if (reply != null) {
				a.appUtils.showAlertDialog(a.getString(R.string.app_name), reply.optString("error"));
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			// The progress is dismissed on every path, including an exception from a missing
			// templateDetail.
			a.dismissProgress();
		}
	}
}
