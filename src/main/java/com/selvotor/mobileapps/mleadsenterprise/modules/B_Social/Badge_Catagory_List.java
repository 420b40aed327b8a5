/*
 * Shows the current event's badge categories in a grid, and from there opens an attendee list or
 * the leaderboard. onCreate shows a blocking progress dialog and starts a worker thread that calls
 * fetchAttendees. A Runnable posted through the main-thread handler then parses the reply into the
 * static badgeCategories list, builds a BadgeAdapter over it and dismisses the dialog. The adapter
 * and the grid's item click both index into that shared static list, and the tapped position is
 * stored in the static selectedIndex.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.B_Social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import crash.CrashHandler;
import ee.AppConstants;
import ee.BadgeCategory;
import androidx.core.content.ContextCompat;
import sc.ImageLoader;
import logging.ErrorLogger;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity class to display list of Badges for a particular conference
 *
 */
public class Badge_Catagory_List extends Activity {

    /**
     * Static, so it outlives this screen and is what BadgeAdapter reads; each successful load
     * replaces it with the response's categories in server order.
     */
    public static ArrayList<BadgeCategory> badgeCategories = new ArrayList<BadgeCategory>();
    public GridView badgeGrid;
    public BadgeAdapter adapter = null;
    public ImageLoader imageLoader;
    /**
     * Written by fetchAttendees on the worker thread and read by the posted Runnable; it stays
     * null when there is no network or the request throws, which sends the Runnable straight to
     * its dismiss-only branch.
     */
    public JSONObject attendeesResponse = null;
    public JSONObject unusedResponse = null;
    public JSONObject eventResponse = null;
    public JSONArray categoryArray = null;
    public BadgeCategory selectedCategory = null;
    public TextView emptyText;
    /**
     * Position of the last tapped grid cell, kept in a static field instead of being put in the
     * launching Intent; it indexes badgeCategories in server order.
     */
    public static int selectedIndex;
    public Button leaderBoardButton, backButton;
    /**
     * Created on the main thread in onCreate, so Runnables posted from the worker thread run on
     * the UI thread, where views may be changed.
     */
    public Handler handler = null;
    public ProgressDialog progressDialog;
    public AppUtils appUtils = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Installed as the default handler for every thread in the process, not only for this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.badge_category_list);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        backButton = (Button) findViewById(R.id.imgTopBackButton);
        leaderBoardButton = (Button) findViewById(R.id.btnLeaderBord);
        badgeGrid = (GridView) findViewById(R.id.grid_badge_cat);
        emptyText = (TextView) findViewById(R.id.txt_noleadfound_selectLead);
        imageLoader = new ImageLoader(Badge_Catagory_List.this);

        //if leaderboard is disabled for a particular conference
        try {
            // A missing extras bundle or key makes this line or the comparison below throw, and
            // the empty catch then leaves the button visible; only an explicit empty string hides
            // it.
            String leaderBoardEnabled = this.getIntent().getExtras().getString("b_social");

            if (leaderBoardEnabled.equalsIgnoreCase("")) {
                leaderBoardButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        appUtils = ((AppUtils) getApplication());
        appUtils.context = this;
        appUtils.getApplicationContext();
        handler = new Handler();
        System.out.println("onCreate...");

        try {

            // The dialog cannot be cancelled, so it stays up until one of the result branches
            // below calls dismissProgress.
            progressDialog.show();
            progressDialog.setContentView(R.layout.loding_layout);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    fetchAttendees();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (attendeesResponse != null) {
                                JSONObject attendeeObj = null;
                                JSONArray eventArray = null;
                                categoryArray = null;
                                BadgeCategory category = null;
                                try {
                                    int status = attendeesResponse.getInt("status");
                                    if (status == 1) {
                                        try {
                                            eventArray = attendeesResponse.getJSONArray("events");
                                        } catch (Exception e) {
                                            e.toString();
                                        }
                                        // Only the first event is used; if 'events' was missing,
                                        // eventArray is still null here, so this line throws into
                                        // the outer catch, which logs the error and dismisses the
                                        // dialog.
                                        eventResponse = eventArray.getJSONObject(0);
                                        categoryArray = eventResponse.getJSONArray("badgeCategory");
                                        // Cleared only after the event and its category array have
                                        // parsed, so a failure before this point leaves the
                                        // previous contents in place.
                                        badgeCategories.clear();

                                        // Each element must carry id, image and badgeName strings;
                                        // if one is missing, getString throws and the outer catch
                                        // ends the loop.
                                        for (int catIndex = 0; catIndex < categoryArray.length(); catIndex++) {
                                            category = new BadgeCategory();
                                            attendeeObj = categoryArray.getJSONObject(catIndex);
                                            category.id = attendeeObj.getString("id");
                                            category.badgeImgUrl = attendeeObj.getString("image");
                                            category.badgeName = attendeeObj.getString("badgeName");
                                            badgeCategories.add(category);
                                            category = null;
                                        }
                                        adapter = new BadgeAdapter(Badge_Catagory_List.this);
                                        dismissProgress(Badge_Catagory_List.this);
                                    } else if (status == 0) {
                                        badgeCategories.clear();
                                        dismissProgress(Badge_Catagory_List.this);
                                        // Status 0 means no categories, so the list is emptied and
                                        // the empty-text view is shown instead of the grid.
                                        emptyText.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.log("Error in fetching attendees : ", e, System.out);
                                    dismissProgress(Badge_Catagory_List.this);
                                }

                            } else {
                                dismissProgress(Badge_Catagory_List.this);
                            }
                            try {

                                // The adapter is attached and the empty text hidden only for a
                                // non-empty list; for example, three parsed categories give a grid
                                // of three cells.
                                if (badgeCategories.size() > 0) {
                                    badgeGrid.setAdapter(adapter);
                                    emptyText.setVisibility(View.GONE);
                                }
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
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the attendee list of the chosen badge category
        badgeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position is also the index into badgeCategories, because the adapter serves
                // that list in the same order.
                selectedIndex = position;
                Intent intent = new Intent(Badge_Catagory_List.this, AttendeeListing.class);
                startActivity(intent);
            }
        });

        leaderBoardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //navigate to leader board screen
                Intent intent = new Intent(Badge_Catagory_List.this, LeaderBoard.class);
                startActivity(intent);


            }
        });


    }


    /**
     * method to fetch attendees under various badge categories
     */
    public void fetchAttendees() {

        System.out.println("Event Id : " + AppConstants.eventId);
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
            nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.eventId));
            nameValuePairs.add(new BasicNameValuePair("badgeCatId", ""));
            // Runs on the worker thread and touches no views; without a network, or when the
            // request or JSON parsing throws, the field keeps its previous value, which is null on
            // the first load.
            if (appUtils.isNetworkAvailable())
                attendeesResponse = new JSONObject(appUtils.webClient.postJson("https://www.eventhub.example/api/getBeSocialAttendees.php", "getBeSocialAttendees", nameValuePairs));

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Adapter class to display badge categories
     *
     */
    public class BadgeAdapter extends BaseAdapter {

        /**
         * Used only to get a LayoutInflater for each row.
         */
        public Context context;

        public BadgeAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            // Reads the static list on every call, so the count always matches whatever the last
            // load left there.
            return badgeCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return badgeCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener works from the position instead.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call, without reusing convertView and without
            // attaching it to a parent.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.row_badge_category, null);
            TextView cutView = (TextView) view.findViewById(R.id.txtBadgeName);
            ImageView badgeImageView = (ImageView) view.findViewById(R.id.imgBadgeImage);
            cutView.setText(badgeCategories.get(position).badgeName);
            // The cached file name is built from the category id, so each category maps to its
            // own file name.
            imageLoader.load(badgeCategories.get(position).badgeImgUrl, badgeCategories.get(position).id + ".jpg", Badge_Catagory_List.this, badgeImageView, 0);

            return view;
        }


    }

    /**
     * method to dismiss progress dialog
     *
     * @param activity the screen whose progress dialog is dismissed
     */
    public static void dismissProgress(Badge_Catagory_List activity) {
        // The isShowing check makes extra calls harmless, for example when a second branch or a
        // never-shown dialog reaches here.
        if (activity.progressDialog != null
                && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }
}
