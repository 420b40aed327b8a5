/*
 * Runs on a worker thread: has SurveyQuestionnaire fetch its questionnaire, keeps the
 * questionnaire array only when the answer's status is YES, then on the UI thread rebuilds the
 * question list, redraws the table and closes the progress dialog.
 */
package te;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SurveyQuestionnaire;

import ee.SurveyQuestion;

import org.json.JSONObject;

/** Fetches SurveyQuestionnaire's questions off the UI thread, then builds their radio groups. */
public class QuestionnaireFetchTask implements Runnable {
	private final SurveyQuestionnaire activity;

	public QuestionnaireFetchTask(SurveyQuestionnaire activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Prepares a Looper for this worker thread; prepare throws if the thread already has one,
		// so each run needs a fresh thread.
		Looper.prepare();
		final SurveyQuestionnaire a = activity;
		a.fetchQuestionnaire();
		JSONObject answer = a.questionnaireResponse == null ? null : a.questionnaireResponse.optJSONObject("getQuestionnaire");
		a.questionsJson = answer == null || !answer.optString("status").equals("YES") ? null : answer.optJSONArray("questionnaire");
		a.handler.post(new Runnable() {
			public void run() {
				a.questions.clear();
				// A null array leaves the list empty, so the table is drawn with no questions.
				for (int i = 0; a.questionsJson != null && i < a.questionsJson.length(); i++) {
					JSONObject item = a.questionsJson.optJSONObject(i);
					SurveyQuestion question = new SurveyQuestion();
					question.question = item.optString("question");
					question.option1 = item.optString("option1");
					question.option2 = item.optString("option2");
					question.option3 = item.optString("option3");
					question.option4 = item.optString("option4");
					question.option5 = item.optString("option5");
					a.questions.add(question);
				}
				a.questionTable.removeAllViews();
				SurveyQuestionnaire.buildQuestionViews(a);
				SurveyQuestionnaire.dismissProgress(a);
			}
		});
	}
}
