/*
 * Runs one of two MyTutorialPage jobs chosen by caseId. Case 0 closes the tutorial, first opening
 * HomeActivity unless the tutorial was shown for an event. Case 1 fetches the tutorial, builds its
 * pages on the calling thread and hands them to the activity through its handler.
 */
package tutorial;

import android.content.Intent;

import com.selvotor.mobileapps.mleadsenterprise.modules.MyTutorialPage;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;

import data.TutorialPage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivityRunnable implements Runnable {
	private final int caseId;
	private final Object owner;

	public ActivityRunnable(MyTutorialPage activity, int caseId) {
		this.caseId = caseId;
		this.owner = activity;
	}

	@Override
	public void run() {
		switch (caseId) {
			case 0: {
				MyTutorialPage activity = (MyTutorialPage) owner;
				// tutorialFor must be non-null. A value of "event", in any case, skips
				// HomeActivity, and the screen just finishes.
				if (!activity.tutorialFor.equalsIgnoreCase("event")) {
					Intent intent = new Intent(activity, HomeActivity.class);
					intent.putExtra("value", "1");
					activity.startActivity(intent);
				}
				activity.finish();
				return;
			}
			case 1: {
				final MyTutorialPage activity = (MyTutorialPage) owner;
				activity.fetchTutorial();
				final ArrayList<TutorialPage> pages = new ArrayList<TutorialPage>();
				// The page list always starts with one blank page, so three entries in
				// tutorialList give four pages.
				pages.add(new TutorialPage());
				try {
					JSONObject tutorial = activity.tutorialResponse == null ? null
							: activity.tutorialResponse.optJSONObject("tutorial");
					// When the answer is missing or its status is not YES, the tutorialArray
					// already on the activity is used.
					if (tutorial != null && tutorial.optString("status").equalsIgnoreCase("YES")) {
						activity.tutorialArray = tutorial.optJSONArray("tutorialList");
					}
					JSONArray array = activity.tutorialArray;
					for (int i = 0; array != null && i < array.length(); i++) {
						TutorialPage page = new TutorialPage();
						page.imageUrl = array.getJSONObject(i).optString("imageUrl");
						pages.add(page);
					}
				} catch (Exception e) {
					// An unreadable entry stops the loop, but the pages built so far are still
					// handed over.
					e.toString();
				}
				activity.handler.post(() -> {
					activity.tutorialPages = pages;
					activity.setupPager();
					activity.dismissProgress();
				});
				return;
			}
			default:
				return;
		}
	}
}
