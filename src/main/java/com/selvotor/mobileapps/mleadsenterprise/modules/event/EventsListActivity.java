/*
 * Shows a user's events as a list of cards, loaded either from a web service or, without a
 * network, from JSON cached in the local database. fetchEvents shows a blocking progress dialog
 * and hands the request to an EventListLoadRunnable on a new thread; loadEventData fills
 * JSONResponseEvent, and displayEvents, reached through the static showEvents, turns that response
 * into card views and always closes the dialog. A period filter in a separate dialog and
 * horizontal swipes on the screen both pick a period code from 1 to 17, store it in static
 * AppConstants fields, and start a new fetch. onCreate must run its steps in order: it writes
 * today's and the relative period dates into AppConstants, looks up the dialog's views, and only
 * then calls setupViews and the first fetch. Instance and static fields are public because the
 * listener and task classes built with this activity read and change them.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import dialogs.DialogDismissListener;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import database.DatabaseHelper;

import ui.ActionStripTouchListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import tasks.EventListLoadRunnable;

import eventlist.EventCardFocusListener;
import eventlist.EventCardTouchListener;
import eventlist.EventsClickListener;
import eventlist.EventsLayoutFocusListener;
import eventlist.EventsRefreshTask;
import eventlist.OpenEventTouchListener;
import eventlist.EventRowFocusListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static fields outlive any one instance, so values such as selectedFilter, eventIdList,
 * selectionIndex, isWithinMode and selectedUserIndex carry over when the activity is recreated.
 * Only onBackPressed and onDestroy reset selectedUserIndex.
 */
public class EventsListActivity extends Activity {

    public static String selectedFilter = "";
    public final Vector<String> userCreatedStamps = new Vector<>();
    public String[] eventIds;
    public String[] eventsWithinNames;
    public Dialog dialog;
    public Spinner periodSpinner;
    /**
     * Period labels at positions 0 to 16. A label's position equals periodToIndex of that label,
     * and periodToCode returns the same number as a string for every label except "Today". For
     * example, "Next Week" is position 9 and code "9", while "Today" is position 0 but code "17".
     */
    public final String[] EvW_Arr = {"Today", "Past Week", "Past 2 Weeks", "Past 1 Month", "Past 3 Months", "Past 6 Months", "Past 9 Months", "Past 12 Months", "Older Than 1 Year", "Next Week", "Next 2 Weeks", "Next 1 Month", "Next 3 Months", "Next 6 Months", "Next 9 Months", "Next 12 Months", "More Than 1 Year"};
    public final Vector<String> userNames = new Vector<>();
    public final ArrayList<String> eventGroupNames = new ArrayList<>();
    public final ArrayList<String> pendingGroups = new ArrayList<>();
    /**
     * displayEvents stores the group names of each successful online load under groupKey,
     * replacing the previous entry for that key.
     */
    public final HashMap<String, String[]> hashMap = new HashMap<>();
    public final Vector<String> vector = new Vector<>();
    public String groupKey = "0";
    public String pendingFilter = "";
    public int lastSelectedPosition = 0;
    public String selectedTypeId = "";

    /**
     * The touch position at ACTION_DOWN (x1, y1) and at ACTION_UP (x2, y2). onTouchEvent compares
     * them to detect horizontal swipes.
     */
    public float x1, x2;
    public float y1, y2;

    /**
     * displayEvents appends one id for each online event card. Nothing in this class removes
     * entries, so ids from every load since the class was loaded stay in the list.
     */
    public static ArrayList<String> eventIdList = new ArrayList<>();

    public static int selectionIndex = 0;

    /**
     * Chooses the endpoint in loadEventData and which of the two top buttons onResume highlights.
     * It is true until something outside this class changes it.
     */
    public static boolean isWithinMode = true;

    public Button myEventsButton;
    public Button myRegisteredEventsButton;
    public LinearLayout Lin_TopTwoButton;
    public ImageView no_event_img;

    /**
     * findCurrentUserIndex sets this to the matched user's position. It is reset to 0 when leaving
     * with back and in onDestroy.
     */
    public static int selectedUserIndex = 0;

    /**
     * displayEvents fills these three fields from the first element of the online eventArr only.
     * userDetailArr supplies the user and eventWiseArr supplies the groups.
     */
    public JSONObject firstEventGroup = null;
    public JSONObject userDetail = null;
    public JSONArray eventWiseArray = null;
    public Spinner spnrUser;

    public ArrayAdapter<String> adapterPeriod = null;

    /**
     * Offline rendering builds one vertical layout per eventList group. The period listener then
     * reuses this field as a one-slot array.
     */
    public LinearLayout[] eventsWithinLayout = null;
    public Handler mHandler = null;

    public AppUtils appUtils = null;
    public DatabaseHelper mysqlite = null;
    public LinearLayout EventsListLayout = null;
    public LinearLayout Lin_UserSelection;

    public LayoutInflater inflater = null;
    public String selectedUser = "";

    public JSONObject JSONResponseEvent = null;
    public JSONObject EventList = null;
    public JSONObject currentEvent = null;
    public JSONObject JSONResponse = null;

    public JSONArray eventArr = null;
    public JSONArray EventListArr = null;
    public JSONArray userArray = null;

    /**
     * Set to true as soon as any online group has a ListArray item. When it stays false,
     * displayEvents adds one of the "no events" messages.
     */
    public boolean checkIsEventExisted = false;
    public String[] userIds = null;
    public String[] offlineSpnrlist = null;
    public JSONObject jsonObject = null;
    public PopupWindow pwindo = null;
    public TextView txt_eventswithin;
    public TextView txt_teammember;
    public TextView eventwithintxt;
    /**
     * Shown in eventwithintxt when the activity is created. onDestroy sets it to "17".
     */
    public String eventwithindatevalue = "Today";

    public ConnectivityManager cm;
    public ProgressDialog progressdialog, refreshDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler as the default for every thread in the process, not only this
        // activity. Each onCreate replaces it with one bound to the new instance.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(EventsListActivity.this));
        setContentView(R.layout.events_list);
        AppUtils.isLeadsScreenOpen = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Environment.getExternalStorageDirectory().getAbsolutePath();
            String separator = File.separator;
        }

        Window window = getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent-status flag cleared, so these two calls must come before it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(EventsListActivity.this, R.color.color_primary1));

        System.out.println("Event onCreate");
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        cm.getActiveNetworkInfo();

        View commonButton = findViewById(R.id.commonlayout);
        EventsListLayout = findViewById(R.id.EventsListLinearLayout);
        LinearLayout llEAdd = commonButton.findViewById(R.id.llEAdd);
        LinearLayout llESetting = commonButton.findViewById(R.id.SettingsButton);
        LinearLayout llEAcc = commonButton.findViewById(R.id.E_acc);
        ImageView imgFilter = findViewById(R.id.imgFilter);
        eventwithintxt = findViewById(R.id.txt_eventswithin);

        // The filter dialog is created here, but its content view is set only after the try. Its
        // spinners and labels are looked up from that content, so they exist only after that
        // point.
        dialog = new Dialog(EventsListActivity.this, R.style.DialogTheme);
        int myNewsLinearWidth = (AppConstants.screenWidth - 80) / 4;

        Lin_TopTwoButton = findViewById(R.id.Lin_TopTwoButton);
        myEventsButton = findViewById(R.id.btnMyEvent);
        myRegisteredEventsButton = findViewById(R.id.btnMyRegisterEvent);
        no_event_img = findViewById(R.id.no_event);

        // With this flag set, the onResume that follows onCreate clears it and starts a load of
        // its own. That load is in addition to the fetchEvents call at the end of onCreate.
        AppConstants.refreshEvents = true;

        // All five views wired in this method share the EventsClickListener class. The integer
        // passed tells them apart: 0 and 1 for the two top buttons, and 2, 3 and 4 for the
        // settings, account and filter views.
        myEventsButton.setOnClickListener(new EventsClickListener(this, 0));
        myRegisteredEventsButton.setOnClickListener(new EventsClickListener(this, 1));

        // Each boundary date comes from a fresh calendar set to now and is formatted as
        // yyyy-MM-dd. Calendar.add clamps the day of month: adding one month to day 31 of a month
        // followed by a 30-day month gives day 30.
        try {
            AppConstants.refreshEvents = true;
            Calendar cal01 = GregorianCalendar.getInstance();
            cal01.setTime(new Date());
            // SimpleDateFormat uses the device's default locale and time zone, so the stored dates
            // follow the device clock's zone.
            SimpleDateFormat postFormatter = new SimpleDateFormat("yyyy-MM-dd");
            AppConstants.todayDate = postFormatter.format(cal01.getTime());

            // cal01 has already been used for today's date, so adding 7 days here gives the date
            // one week ahead.
            cal01.add(Calendar.DAY_OF_YEAR, 7);
            AppConstants.nextWeekDate = postFormatter.format(cal01.getTime());

            Calendar cal00 = GregorianCalendar.getInstance();
            cal00.setTime(new Date());
            cal00.add(Calendar.DAY_OF_YEAR, 14);
            AppConstants.next2WeeksDate = postFormatter.format(cal00.getTime());

            Calendar cal0 = GregorianCalendar.getInstance();
            cal0.setTime(new Date());
            cal0.add(Calendar.MONTH, 1);
            AppConstants.nextMonthDate = postFormatter.format(cal0.getTime());

            Calendar cal1 = GregorianCalendar.getInstance();
            cal1.setTime(new Date());
            cal1.add(Calendar.MONTH, 3);
            AppConstants.next3MonthsDate = postFormatter.format(cal1.getTime());

            Calendar cal2 = GregorianCalendar.getInstance();
            cal2.setTime(new Date());
            cal2.add(Calendar.MONTH, 6);
            AppConstants.next6MonthsDate = postFormatter.format(cal2.getTime());

            Calendar cal3 = GregorianCalendar.getInstance();
            cal3.setTime(new Date());
            cal3.add(Calendar.MONTH, 9);
            AppConstants.next9MonthsDate = postFormatter.format(cal3.getTime());

            Calendar cal4 = GregorianCalendar.getInstance();
            cal4.setTime(new Date());
            cal4.add(Calendar.MONTH, 12);
            AppConstants.next12MonthsDate = postFormatter.format(cal4.getTime());

            Calendar Pcal01 = GregorianCalendar.getInstance();
            Pcal01.setTime(new Date());
            Pcal01.add(Calendar.DAY_OF_YEAR, -7);
            AppConstants.pastWeekDate = postFormatter.format(Pcal01.getTime());

            Calendar Pcal00 = GregorianCalendar.getInstance();
            Pcal00.setTime(new Date());
            Pcal00.add(Calendar.DAY_OF_YEAR, -14);
            AppConstants.past2WeeksDate = postFormatter.format(Pcal00.getTime());

            Calendar Pcal0 = GregorianCalendar.getInstance();
            Pcal0.setTime(new Date());
            Pcal0.add(Calendar.MONTH, -1);
            AppConstants.pastMonthDate = postFormatter.format(Pcal0.getTime());

            Calendar Pcal1 = GregorianCalendar.getInstance();
            Pcal1.setTime(new Date());
            Pcal1.add(Calendar.MONTH, -3);
            AppConstants.past3MonthsDate = postFormatter.format(Pcal1.getTime());

            Calendar Pcal2 = GregorianCalendar.getInstance();
            Pcal2.setTime(new Date());
            Pcal2.add(Calendar.MONTH, -6);
            AppConstants.past6MonthsDate = postFormatter.format(Pcal2.getTime());

            Calendar Pcal3 = GregorianCalendar.getInstance();
            Pcal3.setTime(new Date());
            Pcal3.add(Calendar.MONTH, -9);
            AppConstants.past9MonthsDate = postFormatter.format(Pcal3.getTime());

            Calendar Pcal4 = GregorianCalendar.getInstance();
            Pcal4.setTime(new Date());
            Pcal4.add(Calendar.MONTH, -12);
            AppConstants.past12MonthsDate = postFormatter.format(Pcal4.getTime());

            // Requires the application object to be an AppUtils. If any step in this try throws,
            // the exception is swallowed and the remaining steps in the block are skipped,
            // including the listeners below.
            appUtils = (AppUtils) getApplication();
            // Points the shared application object at this activity. onResume sets it again so it
            // follows whichever activity is in front.
            appUtils.context = EventsListActivity.this;
            appUtils.getApplicationContext();
            mysqlite = new DatabaseHelper(EventsListActivity.this);
            mHandler = new Handler();
            inflater = getLayoutInflater();

            llEAdd.setOnClickListener(new DialogDismissListener(EventsListActivity.this, llEAdd));
            llESetting.setOnClickListener(new EventsClickListener(this, 2));
            llEAcc.setOnClickListener(new EventsClickListener(this, 3));
        } catch (Exception e) {
            e.toString();
        }
        // Set outside the try, so the filter image gets its listener even if the block above
        // failed part-way.
        imgFilter.setOnClickListener(new EventsClickListener(this, 4));

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.eventdialog);
        // These views belong to the filter dialog, not to the activity layout. setupViews needs
        // periodSpinner, so these lookups have to happen before it is called.
        spnrUser = dialog.findViewById(R.id.spnrUser);
        periodSpinner = dialog.findViewById(R.id.eventsWithins);
        txt_teammember = dialog.findViewById(R.id.txt_teammember);
        txt_eventswithin = dialog.findViewById(R.id.txt_eventswithin);
        Lin_UserSelection = dialog.findViewById(R.id.Lin_UserSelection);
        setupViews();

        appUtils.applyRegularFont(txt_eventswithin);
        appUtils.applyRegularFont(txt_teammember);
        // eventwithintxt is the activity's label. txt_eventswithin is a different view with the
        // same id inside the dialog.
        eventwithintxt.setText(eventwithindatevalue);

        String userId = AppUtils.userId;
        // The first load uses the user's own id as both the user and the selected id, with code
        // "17". periodToCode also returns "17" for "Today".
        fetchEvents(userId, userId, "17");
    }

    /**
     * Each call closes the previous dialog, then creates a new non-cancelable one in progressdialog.
     * It also re-enables periodSpinner, which showEmptyState disables.
     */
    public void fetchEvents(final String userId, final String selectedId, final String typeId) {
        // Closing the previous dialog first keeps at most one loading dialog in progressdialog.
        dismissProgressDialog();
        progressdialog = new ProgressDialog(EventsListActivity.this);
        progressdialog.setCancelable(false);
        progressdialog.show();
        // The custom layout is set after show(), because ProgressDialog installs its own layout
        // when it is first shown and would otherwise replace this one.
        progressdialog.setContentView(R.layout.loding_layout);
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        periodSpinner.setEnabled(true);

        // The runnable gets this activity and the three ids, and runs on a new thread, not on the
        // main thread.
        final Runnable runnable = new EventListLoadRunnable(EventsListActivity.this, userId, selectedId, typeId);

        new Thread(runnable).start();
    }

    /**
     * Online, the endpoint depends on isWithinMode: the within call sends selectedId, the
     * registered call does not. Offline, the cached JSON comes from the local database and the
     * request pairs are not sent anywhere. Any failure sets JSONResponseEvent to null; until
     * then it keeps the last response, which a load started earlier may be displaying.
     */
    public void loadEventData(String selectedId, String typeId) {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            // The source is chosen by connectivity at the moment of the call. A response body that
            // is not valid JSON throws in the JSONObject constructor and ends in the catch.
            if (appUtils.isNetworkAvailable()) {
                if (isWithinMode) {
                    nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
                    nameValuePairs.add(new BasicNameValuePair("selectedId", selectedId));
                    nameValuePairs.add(new BasicNameValuePair("typeId", typeId));
                    JSONResponseEvent = new JSONObject(appUtils.webClient.postJson(
                            "https://api.eventhub.example/v2/getEventListwithin_Enterprise_android.php", "eventList", nameValuePairs));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
                    nameValuePairs.add(new BasicNameValuePair("typeId", typeId));
                    JSONResponseEvent = new JSONObject(appUtils.webClient.postJson(
                            "https://api.eventhub.example/v2/getRegisteredEvents.php", "eventList", nameValuePairs));
                }
            } else {
                nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
                nameValuePairs.add(new BasicNameValuePair("selectedId", selectedId));
                nameValuePairs.add(new BasicNameValuePair("typeId", typeId));
                // The database is opened only on the offline path. The finally block closes
                // mysqlite on every path, including after a failure.
                mysqlite.open();
                // The cached JSON does not depend on selectedId or typeId. Offline, periods are
                // filtered later by each group's EventsWithin label.
                JSONResponseEvent = new JSONObject(mysqlite.getEventsWithinJson());
            }

            System.out.println("Alex_Enterprise_Event response : " + JSONResponseEvent);
        } catch (Exception e) {
            JSONResponseEvent = null;
            e.toString();
        } finally {
            if (this.mysqlite != null) {
                this.mysqlite.close();
            }
        }
    }

    @Override
    public void onResume() {
        appUtils.context = this;
        appUtils.getApplicationContext();
        // A new options popup is built on every resume. onPause dismisses it, and Android always
        // runs onResume before onPause, so pwindo is set when onPause uses it.
        pwindo = appUtils.createOptionsPopup(EventsListActivity.this);

        if (appUtils.isNetworkAvailable()) {
            Lin_TopTwoButton.setVisibility(View.GONE);
            // The flag is cleared before the load starts, so later resumes only repaint the rows
            // until something sets it again.
            if (AppConstants.refreshEvents) {
                AppConstants.refreshEvents = false;
                EventsListLayout.removeAllViews();

                // Within mode highlights the first button and loads through an EventsRefreshTask
                // started by showLoadingDialog. Otherwise the second button is highlighted and
                // fetchEvents runs with an empty selected id and selectedTypeId.
                if (isWithinMode) {
                    myEventsButton.setBackgroundResource(R.drawable.leads_selector);
                    myRegisteredEventsButton.setBackgroundResource(R.drawable.black_btn_bg_setting);
                    showLoadingDialog();
                } else {
                    myEventsButton.setBackgroundResource(R.drawable.black_btn_bg_setting);
                    myRegisteredEventsButton.setBackgroundResource(R.drawable.leads_selector);
                    fetchEvents(AppUtils.userId, "", selectedTypeId);
                }
            } else {
                // Without a refresh, only the row backgrounds are reapplied and the current cards
                // are kept.
                updateEventBackgrounds();
            }
        } else {
            Lin_TopTwoButton.setVisibility(View.GONE);
            if (AppConstants.refreshEvents) {
                AppConstants.refreshEvents = false;
                // Offline, the user spinner holds exactly one entry, the signed-in user's offline
                // name. The load uses the period code saved in AppConstants.
                userIds = new String[1];
                offlineSpnrlist = new String[1];
                userIds[0] = AppUtils.userId;
                offlineSpnrlist[0] = AppConstants.offlineUserName;
                System.out.println("Offline User Name : " + AppConstants.offlineUserName);

                ArrayAdapter<String> adapterUser = new ArrayAdapter<String>(EventsListActivity.this, R.layout.spinnerrow, R.id.weekofday, offlineSpnrlist);
                spnrUser.setAdapter(adapterUser);
                String userId = AppUtils.userId;
                fetchEvents(userId, userId, AppConstants.selectedPeriodCode);
            } else {
                // Offline resumes without a pending refresh only raise this static flag; the list
                // is left as it is.
                AppConstants.offlineResumed = true;
            }
        }
        super.onResume();
    }

    /**
     * A static entry point that takes the activity explicitly. displayEvents changes views, and
     * Android requires view changes on the main thread.
     */
    public static void showEvents(EventsListActivity activity, String selectedId, String typeId) {
        activity.displayEvents(selectedId, typeId);
    }

    private void displayEvents(String selectedId, String typeId) {
        try {
            // The JSON shape that is parsed depends on connectivity at display time. Online
            // expects eventList.eventArr[0].eventWiseArr, and offline expects
            // getEventList.eventList[].Event.
            if (appUtils.isNetworkAvailable()) {
                if (JSONResponseEvent != null) {
                    EventsListLayout.removeAllViews();
                    // The spinner listener is replaced on every online display. A selection stores
                    // the position and code in AppConstants, updates the label, reloads with the
                    // new code and closes the filter dialog.
                    periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            AppConstants.selectedPeriodIndex = position;
                            String eventWithin = periodSpinner.getSelectedItem().toString();
                            AppConstants.selectedPeriodCode = String.valueOf(position);
                            // This overwrites the position-based code written just above. For
                            // example, "Today" at position 0 first gives "0" and ends as "17".
                            AppConstants.selectedPeriodCode = periodToCode(periodSpinner.getSelectedItem().toString());
                            // The label is taken from EvW_Arr by position, so it matches only
                            // while the spinner lists EvW_Arr in its original order.
                            eventwithintxt.setText(EvW_Arr[position]);
                            fetchEvents(AppUtils.userId, selectedId, AppConstants.selectedPeriodCode);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    EventList = JSONResponseEvent.optJSONObject("eventList");
                    // Anything other than status "YES", or a missing eventList object, falls
                    // through to clearing the list and adding NoEvents_Found.
                    if ((EventList != null) && (EventList.optString("status").equals("YES"))) {
                        EventListArr = EventList.optJSONArray("eventArr");
                        // The per-load user lists and the card views are reset before rebuilding,
                        // so earlier cards never mix with this response's cards.
                        userCreatedStamps.clear();
                        userNames.clear();
                        EventsListLayout.removeAllViews();
                        if ((EventListArr != null) && (EventListArr.length() != 0)) {
                            // Only the first element of eventArr is read; any further elements are
                            // ignored.
                            JSONObject event = EventListArr.getJSONObject(0);
                            firstEventGroup = event;
                            userDetail = firstEventGroup.optJSONObject("userDetailArr");
                            eventWiseArray = firstEventGroup.optJSONArray("eventWiseArr");

                            // When userDetail is present, exactly one entry is added, so
                            // userCreatedStamps.size() - 1 is 0 when it is passed to addEventCard
                            // below.
                            if (userDetail != null) {
                                userCreatedStamps.add(userDetail.optString("created_timestamp"));
                                userNames.add(userDetail.optString("first_name") + " " + userDetail.optString("last_name"));
                            }
                            eventGroupNames.clear();

                            // Groups are rendered only when the user object is present and
                            // eventWiseArr has at least one group. Otherwise the list is cleared
                            // and NoEvents_Found is added.
                            if ((userDetail != null) && (eventWiseArray != null) && (eventWiseArray.length() != 0)) {
                                String[] groupNames = new String[eventWiseArray.length()];
                                checkIsEventExisted = false;
                                no_event_img.setVisibility(View.GONE);

                                // getString and getJSONArray throw when "name" or "ListArray" is
                                // missing. That aborts the rest of the display into the outer
                                // catch and keeps the cards added so far.
                                for (int i = 0; i < eventWiseArray.length(); i++) {
                                    JSONObject eventWiseJSON = eventWiseArray.getJSONObject(i);
                                    eventGroupNames.add(eventWiseJSON.getString("name"));
                                    groupNames[i] = eventWiseJSON.getString("name");
                                    periodToIndex(eventWiseJSON.get("name").toString());
                                    JSONArray listArray = eventWiseJSON.getJSONArray("ListArray");

                                    // Each item becomes one card. The group index i is passed as
                                    // the left-focus id and the user entry index as the
                                    // right-focus id.
                                    for (int j = 0; j < listArray.length(); j++) {
                                        checkIsEventExisted = true;
                                        JSONObject eventDetails = listArray.getJSONObject(j);
                                        eventIdList.add(eventDetails.optString("eventId"));
                                        eventDetails.optString("b_social");
                                        eventDetails.optString("organizerId");

                                        addEventCard(
                                                eventDetails.optString("eventId"),
                                                eventDetails.optString("eventName"),
                                                eventDetails.optString("location"),
                                                eventDetails.optString("city"),
                                                eventDetails.optString("eventDate"),
                                                userCreatedStamps.size() - 1,
                                                userDetail.optString("created_timestamp"),
                                                i,
                                                eventDetails.optString("Agenda"),
                                                groupNames[i],
                                                eventDetails.optString("AddedFor"),
                                                eventDetails.optString("count_lead")
                                        );
                                    }
                                }

                                // This runs only when no group had any items. With typeId "17" the
                                // generic message is used. Otherwise the message follows the
                                // spinner's current label, for example "Next 3 Months" gives code
                                // "12" and NoEvents_nxt3mnth.
                                if (!checkIsEventExisted) {
                                    if (typeId.equals("17")) {
                                        no_event_img.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoEvents,
                                                Color.BLACK,
                                                2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                    } else {
                                        // periodToCode returns only "1" to "17", and each of those
                                        // has a branch below, so one message is always added here.
                                        String selectedPeriodCode = periodToCode(periodSpinner.getSelectedItem().toString());
                                        if (selectedPeriodCode.equals("17")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("16")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_More1year,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("15")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_nxt12mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("14")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_nxt9mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("13")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_nxt6mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("12")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_nxt3mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("11")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_nxt1mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("10")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_nxt2week,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("9")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_nxt1week,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("8")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_older1year,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("7")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_12mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("6")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_past9mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("5")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_past6mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("4")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_past3mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("3")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_past1mnth,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("2")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_2week,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        } else if (selectedPeriodCode.equals("1")) {
                                            no_event_img.setVisibility(View.VISIBLE);
                                            appUtils.addStyledTextView(R.string.NoEvents_1week,
                                                    Color.BLACK,
                                                    2, 80, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                                        }
                                    }
                                }

                                // The early return skips the NoEvents_Found message at the end of
                                // the online branch once groups have been rendered, whether or not
                                // they held items.
                                hashMap.put("" + groupKey, groupNames);
                                pendingGroups.clear();
                                return;
                            }
                            // Reached when eventWiseArray or userDetailArr is missing, or
                            // eventWiseArray is empty: the list is cleared, and
                            // NoEvents_Found is added at the end of this branch.
                            clearEventViews();
                        } else {
                            clearEventViews();
                        }
                    }
                } else {
                    // A null response means the load failed. The spinner is reduced to a title
                    // entry and disabled, and NoEvents_Found is added below.
                    showEmptyState();
                }
                appUtils.addStyledTextView(R.string.NoEvents_Found,
                        Color.BLACK,
                        2, 700, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
            } else {
                if (JSONResponseEvent != null) {
                    EventList = JSONResponseEvent.optJSONObject("getEventList");
                    // The offline cache has to carry status "YES" under getEventList. Otherwise
                    // the list is cleared and the spinner shows only the title entry.
                    if ((EventList != null) && (EventList.optString("status").equals("YES"))) {
                        userCreatedStamps.clear();
                        userNames.clear();
                        EventListArr = EventList.optJSONArray("eventList");

                        if ((EventListArr != null) && (EventListArr.length() != 0)) {
                            // The three arrays are sized to the number of period groups, one slot
                            // per group.
                            eventIds = new String[EventListArr.length()];
                            eventsWithinNames = new String[EventListArr.length()];
                            eventsWithinLayout = new LinearLayout[EventListArr.length()];
                            String selectedEventsWithin = "";

                            for (int i = 0; i < EventListArr.length(); i++) {
                                eventsWithinLayout[i] = new LinearLayout(EventsListActivity.this);
                                eventsWithinLayout[i].setOrientation(LinearLayout.VERTICAL);

                                eventsWithinLayout[i].setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                eventArr = EventListArr.optJSONObject(i).optJSONArray("Event");
                                // A group's label is recorded only when it has at least one event.
                                // Empty groups leave a null slot, which the spinner-building loop
                                // below skips.
                                if ((eventArr != null) && (eventArr.length() > 0)) {
                                    eventsWithinNames[i] = EventListArr.optJSONObject(i).optString("EventsWithin");
                                    selectedEventsWithin = eventsWithinNames[i];
                                }

                                if (eventArr != null) {
                                    for (int j = 0; j < eventArr.length(); j++) {
                                        currentEvent = eventArr.optJSONObject(j);
                                        // eventIds[i] and the group's tag are overwritten for each
                                        // event, so after the loop they hold the last event's id.
                                        eventIds[i] = currentEvent.optString("eventId");
                                        eventsWithinLayout[i].setTag(eventIds[i]);

                                        if (currentEvent != null) {
                                            currentEvent.optString("isPrivate");
                                            eventsWithinLayout[i].addView(
                                                    buildEventCard(
                                                            currentEvent.optString("eventName"),
                                                            currentEvent.optString("location"),
                                                            currentEvent.optString("city"),
                                                            currentEvent.optString("eventDate"),
                                                            currentEvent.optString("eventId"),
                                                            currentEvent.optString("AddedFor"),
                                                            currentEvent.optString("count_lead")
                                                    )
                                            );
                                        }
                                    }

                                    // hides a group once only two children remain in it
                                    eventsWithinLayout[i].setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                        @Override
                                        public void onChildViewAdded(View parent, View child) {
                                        }

                                        @Override
                                        public void onChildViewRemoved(View parent, View child) {
                                            // The check runs only when a child is removed, not
                                            // when one is added. A group built with two or fewer
                                            // cards stays visible until something is taken out of
                                            // it, and removing one card from three hides the
                                            // group.
                                            if (((LinearLayout) parent).getChildCount() == 2) {
                                                parent.setVisibility(View.GONE);
                                            }
                                        }
                                    });

                                    // Groups whose "Event" array is missing are not added. A group
                                    // with an empty array is added as an empty layout.
                                    EventsListLayout.addView(eventsWithinLayout[i], new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                }
                            }

                            // Offline there is a single user, taken from the static offline
                            // values, so the user spinner gets one name.
                            userCreatedStamps.add(AppConstants.userCreatedTimestamp);
                            userNames.add(AppConstants.offlineUserName);
                            System.out.println("Offline User Name : " + AppConstants.offlineUserName);

                            ArrayAdapter<String> adapterUser = new ArrayAdapter<String>(EventsListActivity.this, R.layout.spinnerrow, R.id.weekofday, userNames);
                            spnrUser.setAdapter(adapterUser);
                        } else {
                            // An empty or missing eventList clears the list, disables the spinner
                            // and shows NoLeadsFoundLabel.
                            showEmptyState();
                            appUtils.addStyledTextView(R.string.NoLeadsFoundLabel,
                                    Color.BLACK,
                                    2, 500, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
                        }

                        int currentIndex = AppConstants.currentIndex;
                        ArrayList<String> periodNames = new ArrayList<>();
                        // Null labels from empty groups are dropped, so spinner positions can
                        // differ from eventList indexes. The listener below therefore matches
                        // groups by label text, not by position.
                        for (String periodName : eventsWithinNames) {
                            if (periodName != null) {
                                periodNames.add(periodName);
                            }
                        }
                        adapterPeriod = new ArrayAdapter<String>(EventsListActivity.this, R.layout.spinnerrow, R.id.weekofday, periodNames);
                        periodSpinner.setAdapter(adapterPeriod);

                        // A saved position of 0 is not reapplied, since the spinner starts there
                        // anyway.
                        if (AppConstants.savedPeriodPosition > 0) {
                            periodSpinner.setSelection(AppConstants.savedPeriodPosition);
                        }

                        AdapterView.OnItemSelectedListener eventsWithinSelectListener = new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                int selectedPosition = (int) periodSpinner.getSelectedItemId();
                                String selectedEventsWithin = periodSpinner.getSelectedItem().toString();
                                try {
                                    // The listener reads the EventList field at the time of the
                                    // selection, so it filters whatever response was displayed
                                    // last.
                                    EventListArr = EventList.optJSONArray("eventList");
                                    if ((EventListArr != null) && (EventListArr.length() != 0)) {
                                        eventIds = new String[EventListArr.length()];
                                        eventsWithinNames = new String[EventListArr.length()];
                                        // One slot is reused for every group. Every group whose
                                        // EventsWithin equals the selected label is added, so two
                                        // groups with the same label both appear.
                                        eventsWithinLayout = new LinearLayout[1];
                                        EventsListLayout.removeAllViews();
                                        Arrays.toString(eventsWithinNames);

                                        for (int i = 0; i < EventListArr.length(); i++) {
                                            eventsWithinLayout[0] = new LinearLayout(EventsListActivity.this);
                                            eventsWithinLayout[0].setOrientation(LinearLayout.VERTICAL);
                                            eventsWithinLayout[0].setLayoutParams(new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                            // getString throws if EventsWithin is missing. The
                                            // catch then leaves the list partly rebuilt and
                                            // lastSelectedPosition unchanged.
                                            String eventsWithin = EventListArr.optJSONObject(i).getString("EventsWithin");

                                            if (selectedEventsWithin.equals(eventsWithin)) {
                                                eventsWithinNames[0] = eventsWithin;
                                                eventArr = EventListArr.optJSONObject(i).optJSONArray("Event");

                                                if (eventArr != null) {
                                                    for (int j = 0; j < eventArr.length(); j++) {
                                                        currentEvent = eventArr.optJSONObject(j);
                                                        eventIds[0] = currentEvent.optString("eventId");
                                                        eventsWithinLayout[0].setTag(eventIds[0]);

                                                        if (currentEvent != null) {
                                                            currentEvent.optString("isPrivate");
                                                            eventsWithinLayout[0].addView(
                                                                    buildEventCard(
                                                                            currentEvent.optString("eventName"),
                                                                            currentEvent.optString("location"),
                                                                            currentEvent.optString("city"),
                                                                            currentEvent.optString("eventDate"),
                                                                            currentEvent.optString("eventId"),
                                                                            currentEvent.optString("AddedFor"),
                                                                            currentEvent.optString("count_lead")
                                                                    )
                                                            );
                                                        }
                                                    }

                                                    eventsWithinLayout[0].setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                                        @Override
                                                        public void onChildViewAdded(View parent, View child) {
                                                        }

                                                        @Override
                                                        public void onChildViewRemoved(View parent, View child) {
                                                            if (((LinearLayout) parent).getChildCount() == 2) {
                                                                parent.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    });

                                                    EventsListLayout.addView(eventsWithinLayout[0], new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                }
                                            }
                                        }
                                    }

                                    // Updated only after the list has been rebuilt without an
                                    // exception.
                                    lastSelectedPosition = position;
                                } catch (Exception e) {
                                    e.getMessage();
                                    e.toString();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        };

                        periodSpinner.setOnItemSelectedListener(eventsWithinSelectListener);
                        // Returning here skips the NoEvents_Found message at the end of the
                        // offline branch.
                        return;
                    }
                    // Unlike showEmptyState, this path leaves the spinner enabled.
                    EventsListLayout.removeAllViews();
                    periodSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(),
                            android.R.layout.simple_spinner_item,
                            new String[]{getString(R.string.NoEventsTitle)}));
                }
                // When the offline response is null, the existing views are not removed before
                // this message is appended.
                appUtils.addStyledTextView(R.string.NoEvents_Found,
                        Color.BLACK,
                        2, 500, Gravity.CENTER, 20, EventsListLayout, EventsListActivity.this);
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            // finally runs on both early returns and after any caught exception, so the loading
            // dialog opened by fetchEvents is always closed here.
            dismissProgressDialog();
        }
    }

    /**
     * Returns the EvW_Arr position of a label, matched case-insensitively. For example, "next
     * week" gives 9, and any unmatched text gives 17, one past the last position.
     */
    public int periodToIndex(String period) {
        if (period.equalsIgnoreCase("Today")) {
            return 0;
        }
        if (period.equalsIgnoreCase("Past Week")) {
            return 1;
        }
        if (period.equalsIgnoreCase("Past 2 Weeks")) {
            return 2;
        }
        if (period.equalsIgnoreCase("Past 1 Month")) {
            return 3;
        }
        if (period.equalsIgnoreCase("Past 3 Months")) {
            return 4;
        }
        if (period.equalsIgnoreCase("Past 6 Months")) {
            return 5;
        }
        if (period.equalsIgnoreCase("Past 9 Months")) {
            return 6;
        }
        if (period.equalsIgnoreCase("Past 12 Months")) {
            return 7;
        }
        if (period.equalsIgnoreCase("Older Than 1 Year")) {
            return 8;
        }
        if (period.equalsIgnoreCase("Next Week")) {
            return 9;
        }
        if (period.equalsIgnoreCase("Next 2 Weeks")) {
            return 10;
        }
        if (period.equalsIgnoreCase("Next 1 Month")) {
            return 11;
        }
        if (period.equalsIgnoreCase("Next 3 Months")) {
            return 12;
        }
        if (period.equalsIgnoreCase("Next 6 Months")) {
            return 13;
        }
        if (period.equalsIgnoreCase("Next 9 Months")) {
            return 14;
        }
        if (period.equalsIgnoreCase("Next 12 Months")) {
            return 15;
        }
        if (period.equalsIgnoreCase("More Than 1 Year")) {
            return 16;
        }
        return 17;
    }

    /**
     * Builds an offline card and returns it without adding it to a layout. It returns null when
     * inflater is unset or when any step throws, for example when a non-numeric eventId makes
     * parseInt fail.
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public ConstraintLayout buildEventCard(String name, String location, String city, String date, String eventId, String addedFor, String leadCount) {
        ConstraintLayout eventCard = null;

        try {
            mysqlite.open();
            mysqlite.open();

            if (inflater != null) {
                LayoutInflater layoutInflater = inflater;
                // Inflating with a null parent drops the layout's root layout_ attributes. The
                // card gets its size from the LinearLayout it is later added to.
                eventCard = (ConstraintLayout) layoutInflater.inflate(R.layout.new_events_listing, null);

                TextView eventName = eventCard.findViewById(R.id.EventNameTextView);
                TextView eventLoc = eventCard.findViewById(R.id.LocationTextView);
                TextView eventCity = eventCard.findViewById(R.id.CityTextView);
                TextView eventDate = eventCard.findViewById(R.id.DateTextView);
                TextView txt_leadcount = eventCard.findViewById(R.id.Leadcount_txt);

                eventName.setText(name.toUpperCase());
                eventLoc.setText(location);
                eventCity.setText(city);
                txt_leadcount.setText(leadCount);

                // The pattern pair differs from the one in addEventCard, which passes "MMM dd,
                // yyyy" with the same second pattern, so the two JSON sources are read with
                // different date formats.
                String converted_date = AppUtils.reformatDate(date, "MM/dd/yyyy", "yyyy-MM-dd");
                eventDate.setText(converted_date);

                // The tag here is an Integer event id, while addEventCard tags its cards with the
                // group name String. Code that reads a card's tag has to expect either type.
                eventCard.setTag(Integer.valueOf(Integer.parseInt(eventId)));
                eventCard.setId(Integer.parseInt(eventId));
                eventCard.setFocusable(true);

                eventCard.setOnFocusChangeListener(new EventRowFocusListener(EventsListActivity.this, name, eventId));
                eventCard.setOnTouchListener(new EventCardTouchListener(this, name, eventId, addedFor));
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (mysqlite != null) {
                mysqlite.close();
            }
        }
        return eventCard;
    }

    /**
     * Builds an online card and appends it straight to EventsListLayout. A failure, such as a
     * non-numeric eventId, skips only this card because the catch is per call.
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public void addEventCard(String eventId, String name, String location, String city, String date, int rightFocusId, String createdTimestamp, int leftFocusId, String agenda, String groupName, String addedFor, String leadCount) {
        try {
            if (inflater != null) {
                LayoutInflater layoutInflater = this.inflater;
                ConstraintLayout eventCard = (ConstraintLayout) layoutInflater.inflate(R.layout.new_events_listing, null);
                final TextView eventName = eventCard.findViewById(R.id.EventNameTextView);
                TextView eventLoc = eventCard.findViewById(R.id.LocationTextView);
                TextView eventCity = eventCard.findViewById(R.id.CityTextView);
                TextView eventDate = eventCard.findViewById(R.id.DateTextView);
                TextView txt_leadcount = eventCard.findViewById(R.id.Leadcount_txt);

                eventName.setText(name.toUpperCase());
                eventLoc.setText(location);
                eventCity.setText(city);
                txt_leadcount.setText(leadCount);
                String converted_date = AppUtils.reformatDate(date, "MMM dd, yyyy", "yyyy-MM-dd");
                eventDate.setText(converted_date);
                // The user's creation timestamp is stored in the content description, and the
                // focus and touch listeners are given the same value.
                eventCard.setContentDescription(createdTimestamp);
                eventCard.setTag(groupName);
                // The view id is the numeric event id, so two cards for the same event get the
                // same id.
                eventCard.setId(Integer.parseInt(eventId));
                eventCard.setFocusable(true);
                // Android treats both focus targets as view ids. The group index and the user
                // entry index are used directly, for example group 2 gives a next-left id of 2.
                eventCard.setNextFocusLeftId(leftFocusId);
                eventCard.setNextFocusRightId(rightFocusId);
                eventCard.setOnFocusChangeListener(new EventCardFocusListener(this, eventCard, eventId, name, createdTimestamp));
                eventCard.setOnTouchListener(new OpenEventTouchListener(this, eventCard, eventId, name, createdTimestamp, agenda, addedFor));
                EventsListLayout.addView(eventCard);
                // System.gc only asks the runtime to collect; it is called once per card added.
                System.gc();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Replaces the period list with a single title entry and disables the spinner. fetchEvents
     * enables it again at the start of the next load.
     */
    public void showEmptyState() {
        try {
            EventsListLayout.removeAllViews();
            periodSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(),
                    android.R.layout.simple_spinner_item,
                    new String[]{getString(R.string.NoEventsTitle)}));
            periodSpinner.setEnabled(false);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Removes only the cards; the spinner's items and enabled state are left as they are.
     */
    public void clearEventViews() {
        try {
            EventsListLayout.removeAllViews();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Closes only progressdialog. The refreshDialog opened by showLoadingDialog is not touched
     * here.
     */
    public final void dismissProgressDialog() {
        if ((progressdialog != null) && (progressdialog.isShowing())) {
            progressdialog.dismiss();
        }
    }

    /**
     * With a null or empty user id, this opens LoginActivity in a cleared task and finishes this
     * activity. Otherwise, when online, it stores the team-member response in JSONResponse, and
     * offline it does nothing further.
     */
    public void ensureLoggedIn() {
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<>();
            if ((AppUtils.userId == null) || (AppUtils.userId.equals(""))) {
                System.out.println("Current User ID : " + AppUtils.userId);
                Intent intent = new Intent(EventsListActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }
            pairs.add(new BasicNameValuePair("userId", AppUtils.userId));

            if (appUtils.isNetworkAvailable()) {
                this.JSONResponse = new JSONObject(appUtils.webClient.postJson(
                        "https://api.eventhub.example/v2/getAddTeamMemberList_android.php", "user", pairs));
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * The loop runs over userIds.length but reads users from userArray, matching each
     * created_timestamp to the current user id. With no match it returns 0, the same as a match at
     * position 0, and leaves selectedUserIndex unchanged.
     */
    public int findCurrentUserIndex() {
        int index = 0;
        for (int i = 0; i < userIds.length; i++) {
            JSONObject user = userArray.optJSONObject(i);
            if (user.optString("created_timestamp").equalsIgnoreCase(AppUtils.userId)) {
                selectedUserIndex = i;
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Maps a period label, case-insensitively, to the code sent with a fetch. For example, "Past 3
     * Months" gives "4", and "Today" or any unrecognized label gives "17".
     */
    public String periodToCode(String period) {
        if (period.equalsIgnoreCase("Past Week")) {
            return "1";
        } else if (period.equalsIgnoreCase("Past 2 Weeks")) {
            return "2";
        } else if (period.equalsIgnoreCase("Past 1 Month")) {
            return "3";
        } else if (period.equalsIgnoreCase("Past 3 Months")) {
            return "4";
        } else if (period.equalsIgnoreCase("Past 6 Months")) {
            return "5";
        } else if (period.equalsIgnoreCase("Past 9 Months")) {
            return "6";
        } else if (period.equalsIgnoreCase("Past 12 Months")) {
            return "7";
        } else if (period.equalsIgnoreCase("Older Than 1 Year")) {
            return "8";
        } else if (period.equalsIgnoreCase("Next Week")) {
            return "9";
        } else if (period.equalsIgnoreCase("Next 2 Weeks")) {
            return "10";
        } else if (period.equalsIgnoreCase("Next 1 Month")) {
            return "11";
        } else if (period.equalsIgnoreCase("Next 3 Months")) {
            return "12";
        } else if (period.equalsIgnoreCase("Next 6 Months")) {
            return "13";
        } else if (period.equalsIgnoreCase("Next 9 Months")) {
            return "14";
        } else if (period.equalsIgnoreCase("Next 12 Months")) {
            return "15";
        } else if (period.equalsIgnoreCase("More Than 1 Year")) {
            return "16";
        } else {
            return !period.equalsIgnoreCase("Today") ? "17" : "17";
        }
    }

    /**
     * Gives the back image its touch listener and fills the filter spinner with EvW_Arr.
     * periodSpinner must already be set, and any exception is swallowed, skipping the remaining
     * steps.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupViews() {
        try {
            findViewById(R.id.imgTopBackButton).setOnTouchListener(new ActionStripTouchListener(this));
            EventsListLayout.setOnFocusChangeListener(EventsLayoutFocusListener.INSTANCE);

            adapterPeriod = new ArrayAdapter<String>(EventsListActivity.this,
                    R.layout.spinnerrow, R.id.weekofday, EvW_Arr);
            periodSpinner.setAdapter(adapterPeriod);
            periodSpinner.setSelection(0);
            adapterPeriod.clear();
            adapterPeriod.notifyDataSetChanged();

            cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Uses its own refreshDialog field, which dismissProgressDialog does not close. The load
     * itself is left to an EventsRefreshTask with code 0 on a new thread.
     */
    public void showLoadingDialog() {
        refreshDialog = new ProgressDialog(EventsListActivity.this);
        refreshDialog.setCancelable(false);
        refreshDialog.show();
        refreshDialog.setContentView(R.layout.loding_layout);
        refreshDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        new Thread(new EventsRefreshTask(this, 0)).start();
    }

    @Override
    public void onBackPressed() {
        try {
            // Resetting the static user index means the next visit starts from the first user.
            selectedUserIndex = 0;
            Intent intent = new Intent(EventsListActivity.this, HomeActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // setFlags replaces the NEW_TASK and CLEAR_TASK flags added just above, so the intent
            // carries only FLAG_ACTIVITY_CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation is handed to the shared application object, which also supplies the return
        // value.
        return appUtils.setupMenu(menu);
    }

    @Override
    public void onDestroy() {
        try {
            // Static state is reset on destroy, so a later instance starts with user index 0.
            adapterPeriod = null;
            selectedUserIndex = 0;
            eventwithindatevalue = "17";
            super.onDestroy();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onPause() {
        super.onPause();
        // The popup is the one onResume created, and it is dismissed on every pause.
        pwindo.dismiss();
    }

    /**
     * An activity only receives touches that no view consumed. The method always returns false, so
     * it never reports a touch as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();
                float deltaX = x2 - x1;
                float deltaY = y2 - y1;
                System.out.println("Value X1: " + x1 + " , X2 : " + x2);

                // A right swipe needs more than 200 pixels of horizontal travel and less than 200
                // vertically. For example, a move of 250 right and 40 down counts, while 250 right
                // and 250 down does not.
                if (deltaX > 200 && Math.abs(deltaY) < 200) {
                    try {
                        int adapterPeriodCount = eventGroupNames.size();
                        int periodIndex = AppConstants.selectedPeriodIndex;
                        // At index 0 the selection wraps using the online group count. With 5
                        // names, the count becomes 3, the code becomes "3", the index becomes 2
                        // and the label becomes "Past 1 Month".
                        if (periodIndex == 0 || periodIndex <= 0) {
                            adapterPeriodCount -= 2;
                            AppConstants.selectedPeriodCode = String.valueOf(adapterPeriodCount);
                            AppConstants.selectedPeriodIndex = adapterPeriodCount;
                            AppConstants.selectedPeriodIndex = adapterPeriodCount - 1;

                            if (adapterPeriodCount >= 0 && adapterPeriodCount < EvW_Arr.length) {
                                eventwithintxt.setText(EvW_Arr[adapterPeriodCount]);
                            }
                        } else {
                            AppConstants.selectedPeriodIndex--;
                            periodIndex = AppConstants.selectedPeriodIndex;
                            // Stepping down to 0 sends "17", the code that periodToCode gives
                            // "Today", instead of "0". For example, index 1 becomes 0 and code
                            // "17".
                            AppConstants.selectedPeriodCode = periodIndex == 0 ? "17" : String.valueOf(periodIndex);

                            if (periodIndex >= 0 && periodIndex < EvW_Arr.length) {
                                eventwithintxt.setText(EvW_Arr[periodIndex]);
                            }
                        }
                        // The AppConstants values above change even when no fetch follows. A fetch
                        // happens only when the last online load recorded at least one group.
                        if (eventGroupNames.size() > 0) {
                            String userId = AppUtils.userId;
                            fetchEvents(userId, userId, AppConstants.selectedPeriodCode);
                            dialog.dismiss();
                            System.out.println("Load View From Event Selection");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                deltaX = x2 - x1;
                deltaY = y2 - y1;
                // A left swipe uses the mirror test. It cannot match on the same ACTION_UP as the
                // right swipe, since deltaX cannot be both above 200 and below -200.
                if (deltaX < -200 && Math.abs(deltaY) < 200) {
                    try {
                        int adapterPeriodCount = eventGroupNames.size();
                        int periodIndex = AppConstants.selectedPeriodIndex;
                        final int selectedspnrindex1 = adapterPeriodCount - 1;
                        // At the last group position the code becomes that position and the index
                        // becomes 2. With 5 names at index 4, the code is "4", the index is 2 and
                        // the label is "Past Week".
                        if (periodIndex == selectedspnrindex1) {
                            AppConstants.selectedPeriodCode = String.valueOf(selectedspnrindex1);
                            AppConstants.selectedPeriodIndex = 1;
                            AppConstants.selectedPeriodIndex = AppConstants.selectedPeriodIndex + 1;

                            if (1 < EvW_Arr.length) {
                                eventwithintxt.setText(EvW_Arr[1]);
                            }
                        } else {
                            // Otherwise the index steps up by one and is sent as the code. From 2
                            // this gives 3, code "3" and "Past 1 Month"; past position 16 the
                            // label is left unchanged but the code is still sent.
                            AppConstants.selectedPeriodIndex = AppConstants.selectedPeriodIndex + 1;
                            periodIndex = AppConstants.selectedPeriodIndex;
                            AppConstants.selectedPeriodCode = String.valueOf(periodIndex);

                            if (periodIndex >= 0 && periodIndex < EvW_Arr.length) {
                                eventwithintxt.setText(EvW_Arr[periodIndex]);
                            }
                        }
                        if (eventGroupNames.size() > 0) {
                            String userId = AppUtils.userId;
                            fetchEvents(userId, userId, AppConstants.selectedPeriodCode);
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Applies the one static AppUtils.eventRowBackground drawable to every direct child of the
     * list, whether it is a card or a group layout.
     */
    public void updateEventBackgrounds() {
        int eventCount = EventsListLayout.getChildCount();
        for (int i = 0; i < eventCount; i++) {
            EventsListLayout.getChildAt(i).setBackground(AppUtils.eventRowBackground);
        }
    }
}
