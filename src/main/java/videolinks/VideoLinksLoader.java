/*
 * Background job that fetches the video links. Then, on the activity's handler, it reads
 * video_manupulation.videoLinks from the reply and adds one row per entry through
 * VideoProfile.createLinkRow.
 */
package videolinks;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoProfile;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoLinksLoader implements Runnable {
	public final VideoProfile activity;

	public VideoLinksLoader(VideoProfile activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Prepares a Looper for this worker thread; this fails if the thread already has one.
		Looper.prepare();
		activity.loadVideoLinks();
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing reply, object or array leaves linkList null, and no rows are
					// added.
					JSONObject result = activity.remoteLinks == null ? null
							: activity.remoteLinks.optJSONObject("video_manupulation");
					activity.linkList = result == null ? null : result.optJSONArray("videoLinks");
					for (int i = 0; activity.linkList != null && i < activity.linkList.length(); i++) {
						JSONObject row = activity.linkList.getJSONObject(i);
						String name = row.optString("name");
						String description = row.optString("description");
						// The date comes from "datetime", falling back to "date_time". Any missing
						// string field comes through as an empty string.
						VideoProfile.createLinkRow(activity, row.optString("create_timestamp"), name,
								row.optString("video_links"), row.optString("datetime", row.optString("date_time")),
								description, description, name);
					}
				} catch (Exception e) {
					e.toString();
				} finally {
					// The progress is dismissed even when an entry fails to parse.
					VideoProfile.dismissProgress(activity);
				}
			}
		});
	}
}
