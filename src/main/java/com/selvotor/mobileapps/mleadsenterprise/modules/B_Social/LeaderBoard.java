/*
 * Shows the current event's leaderboard as a ranked list with a share bar for each attendee.
 * onCreate shows a non-cancelable progress dialog and starts a worker thread that calls
 * fetchLeaderboard. A Runnable posted through the main-thread handler then turns the 'users' array
 * into LeaderBoardEntry objects in entries, sums their counts into maxCount and builds a
 * LeaderBoardAdapter. The adapter reads entries and maxCount when it draws each row, so both are
 * filled before it is attached. A null response opens showErrorDialog instead, and its OK button
 * closes the screen.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.B_Social;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import sc.ImageLoader;
import logging.ErrorLogger;
import ee.AppConstants;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ie.LeaderBoardEntry;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity class to display leaderboard of an event.
 * Button accessible from badge category list screen
 *
 */
public class LeaderBoard extends Activity {


    public Button backButton;
    public ImageLoader imageLoader;
    public ListView leaderList;
    public LeaderBoardAdapter adapter = null;
    /**
     * Set by fetchLeaderboard on the worker thread; it stays null without a network or when the
     * request throws, which leads to the error popup.
     */
    public JSONObject leaderboardResponse = null;
    public JSONObject secondaryResponse = null;
    public JSONObject tertiaryResponse = null;
    public JSONArray entriesArray = null;
    /**
     * Each parsed response appends to this list without clearing it, and the server's order
     * decides the rank shown in each row.
     */
    public ArrayList<LeaderBoardEntry> entries = new ArrayList<LeaderBoardEntry>();
    public LeaderBoardEntry currentEntry = null;
    /**
     * Sum of all counts rather than the largest one, so each bar shows that attendee's share of
     * the total.
     */
    public int maxCount = 0;
    /**
     * Created on the main thread, so the parsing Runnable posted from the worker runs where views
     * may be changed.
     */
    public Handler handler = null;
    public ProgressDialog progressDialog;
    public AppUtils appUtils = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.leaderboard);
        imageLoader = new ImageLoader(LeaderBoard.this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        appUtils = ((AppUtils) getApplication());
        appUtils.context = this;
        appUtils.getApplicationContext();
        handler = new Handler();
        backButton = (Button) findViewById(R.id.imgTopBackButton);
        leaderList = (ListView) findViewById(R.id.listViewLeadrBord);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               finish();
            }
        });

       /*Thread to fetch leaderboard details*/
        try {

            progressDialog.show();
            progressDialog.setContentView(R.layout.loding_layout);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    fetchLeaderboard();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (leaderboardResponse != null) {
                                try {
                                    int status = leaderboardResponse.getInt("status");
                                    // For any other status, adapter stays null and the list shows
                                    // nothing; the dialog is still dismissed just after this
                                    // block.
                                    if (status == 1) {

                                        entriesArray = leaderboardResponse.getJSONArray("users");
                                        for (int index = 0; index < entriesArray.length(); index++) {
                                            JSONObject entryObject = entriesArray.getJSONObject(index);
                                            currentEntry = new LeaderBoardEntry();
                                            currentEntry.userId = entryObject.getString("userId");
                                            // First and last name are joined with a single hyphen
                                            // and no spaces.
                                            currentEntry.userName = entryObject.getString("userFirstName") + "-" + entryObject.getString("userLastName");
                                            currentEntry.profileUrl = entryObject.getString("profileUrl");
                                            // Kept as text for the count label; the same field is
                                            // read again as an int for the total, and getInt also
                                            // accepts a numeric string.
                                            currentEntry.count = entryObject.getString("count");
                                            maxCount = maxCount + entryObject.getInt("count");
                                            entries.add(currentEntry);
                                            currentEntry = null;

                                        }

                                        adapter = new LeaderBoardAdapter(LeaderBoard.this);

                                    }
                                    dismissProgress(LeaderBoard.this);
                                } catch (Exception e) {
                                    ErrorLogger.log("Error in fetching attendees : ", e, System.out);
                                    dismissProgress(LeaderBoard.this);
                                }

                            } else {
                                // Here the progress dialog is left as it is and the popup is shown
                                // on top; pressing OK finishes the activity.
                                showErrorDialog("Error", "Error in network connection");
                            }
                            try {
                                // The adapter may still be null here when no status-1 reply was
                                // parsed, which leaves the list empty.
                                leaderList.setAdapter(adapter);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }


                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {

            ErrorLogger.log("Error in loading data : ", e, System.out);
        }
    }

    /**
     * method to fetch leaderboard details of a particular event
     */
    public void fetchLeaderboard() {
        System.out.println("Event Id : " + AppConstants.eventId);
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.eventId));

            // Without a network the field keeps its previous value, and exceptions from the
            // request or parsing are swallowed with the same effect.
            if (appUtils.isNetworkAvailable())
                leaderboardResponse = new JSONObject(appUtils.webClient.postJson("https://www.eventhub.example/api/bsocialLeaderboard.php", "LeaderBoard", nameValuePairs));
        } catch (Exception e) {
            e.toString();
        }


    }

    /**
     * Adapter class to display leaderboard details retrived from Server
     *
     */
    public class LeaderBoardAdapter extends BaseAdapter {

        /**
         * Used only to get a LayoutInflater for each row.
         */
        public Context context;

        public LeaderBoardAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            // Reads the shared entries list, so the row count grows with every load that appends
            // to it.
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the list has no item click handler that uses ids.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call, without reusing convertView.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.row_leaderboard, null);
            TextView attendeeName = (TextView) view.findViewById(R.id.txtNameofAttendee);
            TextView attendeeRank = (TextView) view.findViewById(R.id.txtRankNumber);
            TextView questionCount = (TextView) view.findViewById(R.id.txtCounterChat);
            ImageView iconMark = (ImageView) view.findViewById(R.id.icon_mask);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.frequency_slider);


            attendeeName.setText(entries.get(position).toString());
            questionCount.setText(entries.get(position).count);
            // Example: counts 3, 5 and 2 give maxCount 10, so the bars show 30, 50 and 20; integer
            // division rounds down, and a total of zero gives 0 instead of dividing by zero.
            int progressPercent = maxCount == 0 ? 0 : Integer.parseInt(entries.get(position).count) * 100 / maxCount;
            seekBar.setProgress(progressPercent);
            // Not focusable, so the bar does not take focus from the list.
            seekBar.setFocusable(false);
            // Rank comes from the row position, so the first entry from the server shows as #1.
            attendeeRank.setText(new StringBuilder("#").append(position + 1).toString());
            // Keeps the bar at its computed value whenever the user drags it
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    seekBar.setProgress(progressPercent);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The cached file name is built from the user id, so each attendee's picture maps to
            // its own file name.
            imageLoader.load(entries.get(position).profileUrl, entries.get(position).userId + ".jpg", LeaderBoard.this, iconMark, 0);


            return view;
        }


    }

    /**
     * method to dismiss progress dialog
     *
     * @param activity the screen whose progress dialog is dismissed
     */
    public static void dismissProgress(LeaderBoard activity) {
        // The isShowing check makes a second call, or a call for a dialog that was never shown, do
        // nothing.
        if (activity.progressDialog != null
                && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }

    /**
     * method to display error in popups
     *
     * @param title dialog title
     * @param message dialog message
     */
    public void showErrorDialog(String title, String message) {
        try {
            // The dialog cannot be cancelled, so OK is the only way out, and it also closes the
            // screen.
            final Dialog dialog = new Dialog(LeaderBoard.this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            appUtils.applyRegularFont(txtTitle);
            appUtils.applyRegularFont(txtMessage);
            txtMessage.setText(message);
            txtTitle.setText(title);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            dialog.show();
            // Cancel is hidden, leaving OK as the single button.
            btnCancel.setVisibility(View.GONE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismissing before finish closes the popup along with the activity and
                    // returns to the previous screen.
                    finish();
                }
            });
        } catch (Exception e) {

            // If building the dialog throws, no popup appears and the screen stays open.
            e.toString();
        }
    }
}
