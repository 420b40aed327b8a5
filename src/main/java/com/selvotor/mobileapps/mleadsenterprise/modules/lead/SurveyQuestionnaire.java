/*
 * Shows a survey as a bold question row followed by a radio group of up to five options for each
 * question, and writes the chosen options back to the static AddLeadActivity.surveyAnswers string.
 * Earlier answers are split from that string into savedAnswers in onCreate, and buildQuestionViews
 * uses them to re-check buttons while it builds the views from the questions list. Each resume
 * shows a non-cancelable progress dialog and starts a QuestionnaireFetchTask on a new thread.
 * fetchQuestionnaire posts the user id to the server and keeps the parsed reply in
 * questionnaireResponse. Saving finds each group by the question index plus 500 and joins the
 * answers with commas.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.SurveyQuestion;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import de.WindowUtils;
import androidx.core.content.ContextCompat;
import te.QuestionnaireFetchTask;

public class SurveyQuestionnaire extends Activity {
    public AppUtils appUtils = null;
    public ProgressDialog progressDialog;
    public Handler handler = null;

    /**
     * Questions in display order; a question's position i is also the key for its radio group id
     * (i + 500) and for its entry in savedAnswers.
     */
    public final ArrayList<SurveyQuestion> questions = new ArrayList<>();
    public JSONArray questionsJson = null;
    public JSONObject questionnaireResponse = null;
    public SurveyQuestion currentQuestion;
    public JSONObject answerJson = null;
    public RadioGroup answerGroup;
    public TextView questionText;
    public TableRow questionRow;
    /**
     * answerGroup, questionText and questionRow hold only the last views built; questionTable is
     * the container that every row and group is appended to.
     */
    public TableLayout questionTable;
    /**
     * Answers from an earlier save, in the comma-separated form the save button writes, so each
     * entry is "-1" or a 1-based option number; stays null when nothing was saved.
     */
    public String[] savedAnswers;
    public Button backButton, saveButton;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_questionnaier_layout);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // equals is called on the shared string, so AddLeadActivity.surveyAnswers must be non-null
        // before this screen starts; buildQuestionViews repeats the same test before it reads
        // savedAnswers, so the array is only touched when it was filled here.
        if (!AddLeadActivity.surveyAnswers.equals(""))
            savedAnswers = AddLeadActivity.surveyAnswers.split(",");

        // Makes this activity the current context held by the shared AppUtils instance.
        appUtils = (AppUtils) this.getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();

        progressDialog = new ProgressDialog(SurveyQuestionnaire.this);
        //after this dialog cannot be canceled by unintended behaviour
        progressDialog.setCancelable(false);

        handler = new Handler();
        LinearLayout l = findViewById(R.id.ll);

        questionRow = findViewById(R.id.row);
        questionTable = findViewById(R.id.tablelayout);

        backButton = findViewById(R.id.imgTopBackButton);
        saveButton = findViewById(R.id.SaveButton);
        LayoutInflater.from(this);

        // Back leaves without writing surveyAnswers, so selections made on this screen are
        // dropped.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String optionSelected = "";
                for (int i = 0; i < questions.size(); i++) {
                    // Finds each group by the id buildQuestionViews gave it, so both places must
                    // use the same 500 offset.
                    RadioGroup r = (RadioGroup) questionTable.findViewById(i + 500);
                    // indexOfChild gives the checked button's position among the buttons actually
                    // added, not among the five option fields. Example: options "Yes", "" and "No"
                    // give two buttons; picking "No" gives index 1, stored as "2".
                    int ans = r.indexOfChild(findViewById(r.getCheckedRadioButtonId()));
                    // unanswered questions are stored as -1, answered ones as the 1-based option number
                    optionSelected = ans == -1 ? optionSelected + ans : optionSelected + (ans + 1);
                    optionSelected = optionSelected + ",";
                    System.out.println(ans);

                }

                // Drops the trailing comma; Math.max keeps the end index from going negative when
                // there are no questions and optionSelected is "". Example: second option, no
                // answer, first option build "2,-1,1," and store "2,-1,1".
                AddLeadActivity.surveyAnswers =
                        optionSelected.substring(0, Math.max(0, optionSelected.length()
                                - 1));
                System.out.println(" Final Ans :" +
                        optionSelected.substring(0, Math.max(0, optionSelected.length()
                                - 1)));
                finish();
            }
        });
    }

    /**
     * For each question, adds a grey TableRow holding the bold question text and then a RadioGroup
     * straight to questionTable, so the table alternates between row and group. It writes the
     * activity's view fields and adds views, so it has to run on the UI thread after onCreate has
     * set questionTable.
     */
    public static void buildQuestionViews(final SurveyQuestionnaire surveyQuestionnaire) {
        for (int i = 0; i < surveyQuestionnaire.questions.size(); i++) {
            surveyQuestionnaire.questionRow = new TableRow(surveyQuestionnaire);
            surveyQuestionnaire.questionRow.setPadding(10, 10, 10, 10);
            surveyQuestionnaire.questionRow.setBackgroundColor(Color.parseColor("#e3e3e3"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(50, 0, 0, 0);

            surveyQuestionnaire.questionText = new TextView(surveyQuestionnaire);
            surveyQuestionnaire.questionText.setPadding(20, 0, 0, 5);
            surveyQuestionnaire.questionText.setTextSize(16);
            surveyQuestionnaire.questionText.setTextColor(Color.parseColor("#000000"));
            surveyQuestionnaire.questionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            surveyQuestionnaire.questionText.setTag(i);
            surveyQuestionnaire.questionText.setText(surveyQuestionnaire.questions.get(i).question);

            // the group id is looked up again by the save button
            surveyQuestionnaire.answerGroup = new RadioGroup(surveyQuestionnaire);
            surveyQuestionnaire.answerGroup.setId(i + 500);
            surveyQuestionnaire.answerGroup.setPadding(50, 0, 0, 20);
            RadioButton r1 = new RadioButton(surveyQuestionnaire);
            // An option with empty text gets no button. Its RadioButton is still created but is
            // not added to the group.
            if (!surveyQuestionnaire.questions.get(i).option1.equals("")) {
                r1.setText(surveyQuestionnaire.questions.get(i).option1);
                r1.setTextSize(14);
                r1.setTextColor(Color.parseColor("#000000"));
                surveyQuestionnaire.answerGroup.addView(r1);
            }
            RadioButton r2 = new RadioButton(surveyQuestionnaire);
            if (!surveyQuestionnaire.questions.get(i).option2.equals("")) {
                r2.setText(surveyQuestionnaire.questions.get(i).option2);
                r2.setTextSize(14);
                r2.setTextColor(Color.parseColor("#000000"));
                surveyQuestionnaire.answerGroup.addView(r2);
            }
            RadioButton r3 = new RadioButton(surveyQuestionnaire);
            if (!surveyQuestionnaire.questions.get(i).option3.equals("")) {
                r3.setText(surveyQuestionnaire.questions.get(i).option3);
                r3.setTextColor(Color.parseColor("#000000"));
                r3.setTextSize(14);
                surveyQuestionnaire.answerGroup.addView(r3);
            }
            RadioButton r4 = new RadioButton(surveyQuestionnaire);
            if (!surveyQuestionnaire.questions.get(i).option4.equals("")) {
                r4.setText(surveyQuestionnaire.questions.get(i).option4);
                r4.setTextSize(14);
                r4.setTextColor(Color.parseColor("#000000"));
                surveyQuestionnaire.answerGroup.addView(r4);
            }
            RadioButton r5 = new RadioButton(surveyQuestionnaire);
            if (!surveyQuestionnaire.questions.get(i).option5.equals("")) {
                r5.setText(surveyQuestionnaire.questions.get(i).option5);
                r5.setTextSize(14);
                r5.setTextColor(Color.parseColor("#000000"));
                surveyQuestionnaire.answerGroup.addView(r5);
            }
            // Re-checks a saved answer: savedAnswers[i] is compared with "1" up to the number of
            // buttons added, and a match checks button k - 1. An entry of "-1" matches nothing, so
            // the question stays unanswered.
            if (!AddLeadActivity.surveyAnswers.equals("")) {
                for (int k = 1; k <= surveyQuestionnaire.answerGroup.getChildCount(); k++)
                    if (surveyQuestionnaire.savedAnswers[i].equals(String.valueOf(k)))
                        ((RadioButton) surveyQuestionnaire.answerGroup.getChildAt(k - 1)).setChecked(true);
            }
            surveyQuestionnaire.questionRow.addView(surveyQuestionnaire.questionText);
            surveyQuestionnaire.questionTable.addView(surveyQuestionnaire.questionRow);
            surveyQuestionnaire.questionTable.addView(surveyQuestionnaire.answerGroup);
        }
    }

    @Override
    public void onResume() {
        try {
            // Runs on every resume, including returns from other screens, so the questionnaire
            // fetch starts again each time; the dialog is shown before the thread starts.
            showProgress();

            Thread loginThread = new Thread(new QuestionnaireFetchTask(this));
            loginThread.start();

        } catch (Exception ex) {
            ex.toString();
        }

        super.onResume();
    }

    /**
     * Sends a single UserId form pair, and only when a network is available; questionnaireResponse
     * keeps its earlier value when offline or when the request or the JSON parse throws. Returns
     * false on every path.
     */
    public boolean fetchQuestionnaire() {
        try {
            ArrayList<NameValuePair> keyValues = new ArrayList<NameValuePair>();
            keyValues.add(new BasicNameValuePair("UserId", appUtils.getCurrentUserId()));

            if (appUtils.isNetworkAvailable()) {
                questionnaireResponse = new JSONObject(appUtils.webClient.postJson("https://app-server.example/MLeads9.7.22/getQuestionnaire.php", "getQuestionnaire", keyValues));
            }
        } catch (Exception e) {
            e.toString();

        }
        return false;
    }

    /**
     * The dialog is shown first and its content is then replaced by the loading layout; the same
     * dialog is returned.
     */
    public final ProgressDialog showProgress() {
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    /**
     * Dismisses only when the dialog exists and is showing, so calling it again after it has
     * closed does nothing.
     */
    public static void dismissProgress(final SurveyQuestionnaire surveyQuestionnaire) {

        if (surveyQuestionnaire.progressDialog != null && surveyQuestionnaire.progressDialog.isShowing())
            surveyQuestionnaire.progressDialog.dismiss();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

}
