/*
 * Shows a lead list for one group and sends a tapped lead to a detail, playback or quick-lead
 * screen. onCreate inflates the layout, finds the views, attaches a WebViewClient, and takes the
 * Application as AppUtils along with a DatabaseHelper. Each onResume shows a blocking progress
 * dialog and starts a LeadsLoadTask, with this activity, on a new thread. loadLeadList posts the
 * query to the server when a network is available and otherwise reads stored JSON from the
 * database. createLeadRow inflates one row per lead. Selection state is copied into AppConstants
 * static fields for the next screen, and static accessor pairs take the activity as their first
 * argument to expose its fields.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.groups;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PlayRecordedLead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewQuickLead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;

import database.DatabaseHelper;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import m4.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import re.LeadFocusListener;
import re.LeadTouchListener;
import re.LeadsLoadTask;

import te.LeadItem;
import te.LeadsAdapter;

/**
 * Implements OnItemClickListener, so onItemClick receives taps on list items and reads each tapped
 * item from leadsAdapter by position.
 */
public class LeadsListGroupActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Created non-cancelable in onCreate, shown with a custom layout in onResume, and dismissed by
     * dismissProgress when a web page finishes loading, and again in onDestroy.
     */
    public ProgressDialog progressDialog;
    public ConnectivityManager connectivityManager;

    /**
     * These collections are final, so the accessors below always return the same live instances.
     * onDestroy clears the two maps and leadIdList but not leads.
     */
    public final List<LeadItem> leads = new ArrayList<LeadItem>();
    public final Vector<String> leadIdList = new Vector<String>();
    public final HashMap<String, String[]> leadFieldsMap = new HashMap<String, String[]>();
    public final HashMap<String, Vector<String>> leadTagsMap = new HashMap<String, Vector<String>>();

    /**
     * Both lists are emptied at the start of every loadLeadList call, so checked selections never
     * carry over from one load to the next.
     */
    public ArrayList<String> checkedLeadIds = new ArrayList<String>();
    public ArrayList<String> checkedLeadNames = new ArrayList<String>();

    public String[] fieldValues = null;

    /**
     * Only read and written through getLoadingInProgress and setLoadingInProgress.
     */
    public boolean loadingInProgress = false;

    public Handler handler = null;
    public AppUtils appUtils = null;
    public DatabaseHelper database = null;
    /**
     * Static, so the value is shared by every instance. It is set in the full-lead branch of
     * onItemClick and copied into AppConstants.selectedLeadSource.
     */
    public static String selectedLeadSource;
    public String currentEventId = "";

    public Button backButton = null;
    public ListView leadsListView;
    public ScrollView leadsScrollView;
    public TextView noLeadsText;

    /**
     * Filled only in the full-lead branch of onItemClick and mirrored into AppConstants before
     * viewpage starts. onDestroy sets all of them to null.
     */
    public String selectedLeadId = null;
    public String selectedFirstName = "";
    public String selectedLastName = "";
    public String selectedLeadPhone = "";
    public String selectedLeadOwner = null;
    public String selectedLeadCompany = null;
    public String selectedLeadEmail = null;
    public String selectedLeadAddress = "";
    public String selectedLeadCity = "";
    public String selectedLeadState = "";
    public String selectedLeadZip = "";
    public String selectedLeadCountry = "";

    /**
     * Starts true and is replaced in onCreate by the PackageManager telephony feature check.
     * setupHeader reads it.
     */
    public boolean hasTelephony = true;
    public boolean isListVisible = true;
    public boolean isRefreshNeeded = true;
    public boolean isEditing = false;
    public boolean isHighlighted = false;

    public String[] cachedFields = null;
    public String[] cachedHeaders = null;
    public String[] cachedValues = null;
    public Vector<String> selectedNames = null;
    public Vector<String> selectedTags = null;

    /**
     * resetRowBackgrounds iterates this array. It is assigned through setLeadRows and set to null
     * in onDestroy.
     */
    public LinearLayout[] leadRows = null;
    public LinearLayout leadsContainer = null;
    public LayoutInflater layoutInflater = null;
    /**
     * Half of the screen width after a 50-pixel allowance, computed in onCreate. createLeadRow
     * gives this width to both text views of each row.
     */
    public int columnWidth;
    public WebView webView;

    public JSONObject eventListJson = null;
    public JSONObject leadListResponse = null;
    public JSONObject userInfoJson = null;
    public JSONArray leadsArray = null;
    public JSONArray fieldsArray = null;
    public JSONObject offlineLeadJson = null;
    public LeadsAdapter leadsAdapter;
    public LinearLayout mainLayout;
    public JSONObject eventLeadsJson;

    public void goBack(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs a process-wide handler for uncaught exceptions on every thread, the loader
        // thread started in onResume included, and replaces any handler set before it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // Has to run before the findViewById calls below, which return null until the layout is
        // set.
        setContentView(R.layout.leads_list2);

        // Set status bar color
        Window window = getWindow();
        // The status bar color only takes effect while the window draws the system bar backgrounds
        // and the status bar is not translucent, which is why one flag is added and the other
        // cleared first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // Set here so that the first onResume, unless it is returning from a sub-screen, clears it
        // again.
        AppConstants.isFirstResume = true;

        backButton = (Button) findViewById(R.id.imgTopBackButton);
        leadsListView = (ListView) findViewById(R.id.listViewLeads);
        leadsScrollView = (ScrollView) findViewById(R.id.scrollViewList);
        noLeadsText = (TextView) findViewById(R.id.txtNoLeadFound);

        // Kept in a field because onResume queries the active network through it again.
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();


        // Non-cancelable, so the user cannot dismiss the loading dialog by tapping outside it or
        // pressing back.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // For example, a screenWidth of 1080 gives (1080 - 50) / 2 = 515 pixels per text column.
        columnWidth = (AppConstants.screenWidth - 50) / 2;

        webView = (WebView) findViewById(R.id.web);
        // Cleared so that no earlier screen's choice remains. onItemClick later sets it to "1" for
        // recorded or quick leads and "2" for full leads.
        AppConstants.selectedType = "";

        PackageManager pm = getPackageManager();
        hasTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        mainLayout = (LinearLayout) findViewById(R.id.llMain);
        new Handler();
        // URLs that contain the marker string are handled here. The web view is hidden, the main
        // layout is shown again, cookies are wiped, and an alert is raised.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("x-oauth-linkedin")) {
                    Uri.parse(url).getQueryParameter("oauth_verifier");
                    try {
                        LeadsListGroupActivity.this.webView.setVisibility(View.GONE);
                        LeadsListGroupActivity.this.mainLayout.setVisibility(View.VISIBLE);
                        // always fails here and falls through to the error handling below
                        throw null;
                    } catch (Exception e) {
                        // Cookies are turned on and every stored cookie is removed, so the web
                        // view keeps no session state from the flow.
                        CookieManager cookieManager2 = CookieManager.getInstance();
                        cookieManager2.setAcceptCookie(true);
                        cookieManager2.removeAllCookie();
                        // When the exception has no message, or its message contains "failed", a
                        // fixed string resource is shown. Any other message is shown as it is.
                        // appUtils is read only when the callback runs, after onCreate has
                        // assigned it.
                        if (e.getMessage() == null || e.getMessage().contains("failed")) {
                            appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.linkedin_error));
                        } else {
                            appUtils.showAlertDialog(getString(R.string.app_name), e.getMessage());
                        }
                    }
                }
                // Returns the superclass result for every URL, the intercepted ones included, so
                // the web view still loads the page itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page load is one of the places where the loading dialog is closed.
                LeadsListGroupActivity.dismissProgress(LeadsListGroupActivity.this);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        try {
            // Both cached image paths are cleared on every creation, so that no image from an
            // earlier lead is reused.
            AppConstants.cachedImagePath = null;
            AppConstants.cachedThumbPath = null;

            // The Application object serves as the shared AppUtils instance, and its context is
            // pointed at this activity.
            appUtils = (AppUtils) getApplication();
            appUtils.context = this;
            appUtils.getApplicationContext();

            // The helper is created here but opened only on demand, by loadLeadList in offline
            // mode and by createLeadRow.
            database = new DatabaseHelper(this);
            handler = new Handler();
            layoutInflater = this.getLayoutInflater();
            // Runs last, because it needs backButton, which was found above. It also sets
            // leadsContainer, which loadLeadList clears on every load.
            setupHeader();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Static, so it can be called with the activity as its argument. Checking for null and for a
     * showing dialog means a call when nothing is showing has no effect.
     */
    public static void dismissProgress(LeadsListGroupActivity leadsListGroupActivity) {
        if (leadsListGroupActivity.progressDialog != null && leadsListGroupActivity.progressDialog.isShowing()) {
            leadsListGroupActivity.progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            eventListJson = null;
            userInfoJson = null;
            leadsArray = null;
            fieldsArray = null;
            offlineLeadJson = null;
            selectedLeadId = null;
            selectedFirstName = null;
            selectedLastName = null;
            selectedLeadPhone = null;
            selectedLeadOwner = null;
            selectedLeadCompany = null;
            selectedLeadEmail = null;
            selectedLeadAddress = null;
            selectedLeadCity = null;
            selectedLeadState = null;
            selectedLeadZip = null;
            selectedLeadCountry = null;

            if (leadTagsMap != null) {
                leadTagsMap.clear();
            }
            if (leadFieldsMap != null) {
                leadFieldsMap.clear();
            }

            leadRows = null;

            if (selectedNames != null) {
                selectedNames.clear();
            }
            if (selectedTags != null) {
                selectedTags.clear();
            }
            if (leadIdList != null) {
                leadIdList.clear();
            }

            cachedFields = null;
            cachedHeaders = null;
            cachedValues = null;

            System.gc();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onResume() {
        // Only one flag is cleared per resume, and returning from a sub-screen takes priority. If
        // both flags are true, isFirstResume stays set until the next resume.
        if (AppConstants.isReturningFromSub) {
            AppConstants.isReturningFromSub = false;
        } else if (AppConstants.isFirstResume) {
            AppConstants.isFirstResume = false;
        }

        // The dialog is shown only if it is not already visible, and the custom loading layout
        // then replaces its content.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.loding_layout);
            WindowUtils.applyBackground(0, progressDialog.getWindow());
        }
        // Every resume starts a new loader thread, including resumes after coming back from
        // another screen, so the list is fetched again each time.
        new Thread(new LeadsLoadTask(this)).start();
        this.connectivityManager.getActiveNetworkInfo();
        super.onResume();
    }

    /**
     * Wires the back button to a BackClickListener and shows AppConstants.leadsTitle as the title.
     * Any failure is swallowed, which leaves leadsContainer null.
     */
    public final void setupHeader() {
        try {
            backButton.setOnClickListener(new BackClickListener(this));
            TextView leadsTitle = (TextView) findViewById(R.id.leads_title);
            leadsTitle.setText(AppConstants.leadsTitle);
            if (!this.hasTelephony) {
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).setMargins(0, 0, 0, 0);
            }
            leadsContainer = (LinearLayout) findViewById(R.id.LeadsListLinearLayout);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Runs the request on the calling thread. When a network is available, the server response is
     * parsed into leadListResponse. Otherwise the database's stored lead-list JSON is parsed into
     * offlineLeadJson. A network or parse error is swallowed, and the field keeps its earlier
     * value.
     */
    public static void loadLeadList(LeadsListGroupActivity leadsListGroupActivity, String eventId, String selectedId) {
        try {
            // Old rows and checked selections are cleared before the new request, so a failed load
            // still leaves an empty container.
            leadsListGroupActivity.leadsContainer.removeAllViewsInLayout();
            leadsListGroupActivity.checkedLeadIds.clear();
            leadsListGroupActivity.checkedLeadNames.clear();

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The query asks for leads sorted by first name in ascending order and filtered by
            // event, the current user and the selected id.
            params.add(new BasicNameValuePair("sortBy", "first_name"));
            params.add(new BasicNameValuePair("sortType", "asc"));
            params.add(new BasicNameValuePair("event_id", eventId));
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            params.add(new BasicNameValuePair("selectedId", selectedId));

            AppConstants.pendingRefresh = AppConstants.pendingRefresh;

            if (leadsListGroupActivity.appUtils.isNetworkAvailable()) {
                if (leadsListGroupActivity.appUtils.isNetworkAvailable()) {
                    params.toString();
                    leadsListGroupActivity.leadListResponse = new JSONObject(leadsListGroupActivity.appUtils.webClient.postJson(
                            "https://www.crm-server.example/MLeads9.7.22/getEventWiseLeadList_android.php", "eventList", params));
                }
            } else {
                // The database is opened only on this offline path, but the finally block below
                // closes it after either path whenever the helper exists.
                leadsListGroupActivity.database.open();
                leadsListGroupActivity.offlineLeadJson = new JSONObject(leadsListGroupActivity.database.getLeadListJson());
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (leadsListGroupActivity.database != null) {
                leadsListGroupActivity.database.close();
            }
        }
    }

    /**
     * Builds one lead row from positional strings. color is always read. leadCategory is read whenever
     * firstName is non-null or color is "0". A null in either place lands in the catch, which returns
     * the row as built so far, without its listeners. Returns null when layoutInflater is null.
     */
    public static LinearLayout createLeadRow(LeadsListGroupActivity leadsListGroupActivity, String leadId, String firstName, String lastName, String cName, String email, String phone, String title, String company, String country, int pos, String textColor, String color, String recordingDuration, String recordingDate, String qualification, String companyName, String NoteSourc, String NotesTime, String adminmailId, String qualificationCategory, String viewTextId, String assignedId, String assignedModule, String numberToCall, String leadName, String leadCategory, String categoryDetail) {
        // Returns the inflated row, or null when layoutInflater is null. The database is opened at
        // the start and closed only when the method finishes without an exception.
        LinearLayout linearLayout = null;
        try {
            leadsListGroupActivity.database.open();
            leadsListGroupActivity.database.open();

            if (leadsListGroupActivity.layoutInflater != null) {
                linearLayout = (LinearLayout) leadsListGroupActivity.layoutInflater.inflate(R.layout.new_row_leads_list2, null);

                // The tag holds leadId, which is also passed to both listeners below.
                linearLayout.setTag(leadId);
                TextView textView = (TextView) linearLayout.findViewById(R.id.txtSearchName);
                TextView textView2 = (TextView) linearLayout.findViewById(R.id.CompanyNameTextView);
                ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imgLeadStatus);

                // Both columns get the same width, so the name and the company split each row
                // evenly.
                textView.setWidth(leadsListGroupActivity.columnWidth);
                textView2.setWidth(leadsListGroupActivity.columnWidth);

                leadsListGroupActivity.appUtils.applyRegularFont(textView);
                leadsListGroupActivity.appUtils.applyRegularFont(textView2);

                if (firstName != null) {
                    // leadCategory selects the label. "7" shows the recorded-lead string and "6" the
                    // quick note string. Any other value joins firstName and lastName with a space, so "X"
                    // and "Y" give "X Y". A null lastName prints as "null".
                    if (leadCategory.equalsIgnoreCase("7")) {
                        textView.setText(leadsListGroupActivity.getResources().getString(R.string.quick_record_lead));
                    } else if (!leadCategory.equalsIgnoreCase("6")) {
                        textView.setText(firstName + " " + lastName);
                    } else {
                        textView.setText(leadsListGroupActivity.getResources().getString(R.string.quicknotelead));
                    }
                }

                // A null cName leaves the company text at its layout default.
                if (cName != null) {
                    textView2.setText(cName);
                }

                // The status code, color, picks the icon. "0" shows the play icon only for type "7",
                // and "11" always shows it. "9", an empty string or any unlisted code falls
                // through to the last icon.
                if (color.equals("0")) {
                    if (!leadCategory.equalsIgnoreCase("7")) {
                        imageView.setBackgroundResource(R.drawable.other_status);
                    } else {
                        imageView.setBackgroundResource(R.drawable.playicon);
                    }
                } else if (color.equals("1")) {
                    imageView.setBackgroundResource(R.drawable.cold);
                } else if (color.equals("2")) {
                    imageView.setBackgroundResource(R.drawable.contact);
                } else if (color.equals("3")) {
                    imageView.setBackgroundResource(R.drawable.contact_future);
                } else if (color.equals("4")) {
                    imageView.setBackgroundResource(R.drawable.fire_icon);
                } else if (color.equals("5")) {
                    imageView.setBackgroundResource(R.drawable.not_contact);
                } else if (color.equals("6")) {
                    imageView.setBackgroundResource(R.drawable.qualified);
                } else if (color.equals("7")) {
                    imageView.setBackgroundResource(R.drawable.warm);
                } else if (color.equals("8")) {
                    imageView.setBackgroundResource(R.drawable.customer);
                } else if (color.equals("10")) {
                    imageView.setBackgroundResource(R.drawable.targetedlead);
                } else if (color.equals("11")) {
                    imageView.setBackgroundResource(R.drawable.playicon);
                } else {
                    imageView.setBackgroundResource(R.drawable.currentcustomer);
                }

                // The row is made focusable so that its LeadFocusListener gets focus changes. Both
                // listeners receive the row's data as positional arguments, and the touch listener
                // also gets leadCategory and categoryDetail.
                linearLayout.setFocusable(true);
                linearLayout.setOnFocusChangeListener(new LeadFocusListener(leadsListGroupActivity, email, phone, title, leadId, lastName, firstName, company, cName, qualification, NoteSourc, NotesTime, companyName, recordingDate, recordingDuration));
                linearLayout.setOnTouchListener(new LeadTouchListener(leadsListGroupActivity, leadCategory, categoryDetail, email, phone, title, leadId, lastName, firstName, company, cName, qualification, NoteSourc, NotesTime, companyName, recordingDate, recordingDuration, leadId));
            }
        } catch (Exception e) {
            e.toString();
            return linearLayout;
        }
        // Reached only when no exception was thrown, because the catch above returns first. A
        // failure while closing is swallowed, and the row is still returned.
        try {
            leadsListGroupActivity.database.close();
        } catch (Exception e2) {
            e2.toString();
        }
        return linearLayout;
    }

    /**
     * Resets every child of every stored row to the shared AppUtils.eventRowBackground, except
     * child 0. For example, a row with three children has children 1 and 2 reset, and child 0
     * keeps its background. onItemClick calls this before it highlights the tapped view.
     */
    public final void resetRowBackgrounds() {
        try {
            if (leadRows != null && leadRows.length > 0) {
                for (int i = 0; i < leadRows.length; i++) {
                    if (leadRows[i] != null && leadRows[i].getChildCount() > 0) {
                        int childCount = leadRows[i].getChildCount();
                        for (int i2 = 1; i2 < childCount; i2++) {
                            leadRows[i].getChildAt(i2).setBackgroundDrawable(AppUtils.eventRowBackground);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            AppConstants.isRefreshing = false;
            AppConstants.isFromSearch = false;
            System.gc();
            Intent intent = new Intent(this, ViewGroup.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
        } catch (Exception e) {
            e.toString();
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // selectedRowKey is set for every tap, before any branch. It therefore stays set even
            // when a recorded lead has no file and the method returns early.
            AppConstants.selectedRowKey = ((LeadItem) leadsAdapter.getItem(position)).recordingCallId;
            if (((LeadItem) leadsAdapter.getItem(position)).leadType.equalsIgnoreCase("7")) {
                AppConstants.selectedFileName = ((LeadItem) leadsAdapter.getItem(position)).recordingFileName;
                String fileName = AppConstants.selectedFileName;
                // A recorded lead with a null or empty file name does nothing more.
                // selectedFileName still keeps that empty value.
                if (fileName == null || fileName.isEmpty()) {
                    return;
                }
                AppConstants.selectedLeadId = ((LeadItem) leadsAdapter.getItem(position)).leadId;
                AppConstants.selectedType = "1";
                AppConstants.selectedFirstName = ((LeadItem) leadsAdapter.getItem(position)).firstName;
                AppConstants.selectedLastName = ((LeadItem) leadsAdapter.getItem(position)).lastName;
                Intent intent = new Intent(this, PlayRecordedLead.class);
                intent.putExtra("FileName", AppConstants.selectedFileName);
                // This activity is finished before playback starts, so it is recreated when the
                // user comes back.
                finish();
                startActivity(intent);
            } else if (((LeadItem) leadsAdapter.getItem(position)).leadType.equalsIgnoreCase("6")) {
                // The image file name is built from the lead id. An id of 42 gives
                // "LeadImage42.jpg".
                AppConstants.leadImageFileName = "LeadImage" + ((LeadItem) leadsAdapter.getItem(position)).leadId + ".jpg";
                AppConstants.selectedLeadId = ((LeadItem) leadsAdapter.getItem(position)).leadId;
                AppConstants.currentLeadId = AppConstants.selectedLeadId;
                AppConstants.selectedType = "1";
                AppConstants.selectedFirstName = ((LeadItem) leadsAdapter.getItem(position)).firstName;
                AppConstants.selectedLastName = ((LeadItem) leadsAdapter.getItem(position)).lastName;
                // Unlike the other two branches, this one does not finish the activity, so the
                // list stays on the back stack below ViewQuickLead.
                startActivity(new Intent(this, ViewQuickLead.class));
            } else {
                // The first and last names are joined with a space. "Ann" and "Lee" give "Ann
                // Lee", and a null part prints as "null".
                AppConstants.selectedFullName = ((LeadItem) leadsAdapter.getItem(position)).firstName + " " + ((LeadItem) leadsAdapter.getItem(position)).lastName;
                AppConstants.currentLeadId = ((LeadItem) leadsAdapter.getItem(position)).leadId;

                // Each value is first stored in this activity's fields and then copied into
                // AppConstants below, where viewpage can reach it without intent extras.
                this.selectedLeadOwner = ((LeadItem) leadsAdapter.getItem(position)).owner;
                selectedLeadSource = ((LeadItem) leadsAdapter.getItem(position)).source;
                this.selectedLeadId = ((LeadItem) leadsAdapter.getItem(position)).leadId;
                this.selectedLastName = ((LeadItem) leadsAdapter.getItem(position)).lastName;
                this.selectedFirstName = ((LeadItem) leadsAdapter.getItem(position)).firstName;
                this.selectedLeadEmail = ((LeadItem) leadsAdapter.getItem(position)).email;
                this.selectedLeadPhone = ((LeadItem) leadsAdapter.getItem(position)).phone;
                this.selectedLeadCity = ((LeadItem) leadsAdapter.getItem(position)).city;
                this.selectedLeadZip = ((LeadItem) leadsAdapter.getItem(position)).zip;
                this.selectedLeadCountry = ((LeadItem) leadsAdapter.getItem(position)).country;
                this.selectedLeadState = ((LeadItem) leadsAdapter.getItem(position)).state;
                this.selectedLeadAddress = ((LeadItem) leadsAdapter.getItem(position)).address;

                AppConstants.selectedLeadId = ((LeadItem) leadsAdapter.getItem(position)).leadId;
                AppConstants.selectedLeadOwner = ((LeadItem) leadsAdapter.getItem(position)).owner;
                AppConstants.selectedLeadSource = selectedLeadSource;
                AppConstants.selectedFirstName = this.selectedFirstName;
                AppConstants.selectedLastName = this.selectedLastName;
                AppConstants.selectedLeadEmail = this.selectedLeadEmail;
                AppConstants.selectedLeadPhone = this.selectedLeadPhone;
                AppConstants.selectedLeadCity = this.selectedLeadCity;
                AppConstants.selectedLeadZip = this.selectedLeadZip;
                AppConstants.selectedLeadCountry = this.selectedLeadCountry;
                AppConstants.selectedLeadState = this.selectedLeadState;
                AppConstants.selectedLeadAddress = this.selectedLeadAddress;
                AppConstants.selectedLeadRecordId = ((LeadItem) leadsAdapter.getItem(position)).recordId;
                Objects.requireNonNull(leadsAdapter.getItem(position));
                // Earlier highlights are cleared first, so that only the tapped view shows the
                // blue background.
                resetRowBackgrounds();
                view.setBackgroundResource(R.drawable.list_blue_bg);
                Intent intent = new Intent(this, viewpage.class);
                // "2" marks a full lead, while the recorded and quick branches set "1".
                AppConstants.selectedType = "2";
                startActivity(intent);
                finish();
            }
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
        // Menu creation is handed to the shared AppUtils.
        return appUtils.setupMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back-key presses and opens the ViewGroup screen the same way as onBackPressed,
        // but without clearing the AppConstants refresh and search flags.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.gc();
            Intent intent = new Intent(this, ViewGroup.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every setter from here down stores its value and returns it, so a call can be used inside an
     * expression.
     */
    public static boolean setLoadingInProgress(LeadsListGroupActivity leadsListGroupActivity, boolean loadingInProgress) {
        leadsListGroupActivity.loadingInProgress = loadingInProgress;
        return loadingInProgress;
    }

    public static JSONArray getLeadsArray(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leadsArray;
    }

    public static JSONArray setLeadsArray(LeadsListGroupActivity leadsListGroupActivity, JSONArray leadsArray) {
        leadsListGroupActivity.leadsArray = leadsArray;
        return leadsArray;
    }

    /**
     * Returns the raw Vector reference itself, so callers share it with onDestroy, which clears
     * it.
     */
    public static Vector getSelectedNames(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.selectedNames;
    }

    public static Vector setSelectedNames(LeadsListGroupActivity leadsListGroupActivity, Vector selectedNames) {
        leadsListGroupActivity.selectedNames = selectedNames;
        return selectedNames;
    }

    public static boolean getRefreshNeeded(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.isRefreshNeeded;
    }

    public static boolean setRefreshNeeded(LeadsListGroupActivity leadsListGroupActivity, boolean value) {
        leadsListGroupActivity.isRefreshNeeded = value;
        return value;
    }

    public static JSONObject getUserInfoJson(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.userInfoJson;
    }

    public static JSONObject setUserInfoJson(LeadsListGroupActivity leadsListGroupActivity, JSONObject userInfoJson) {
        leadsListGroupActivity.userInfoJson = userInfoJson;
        return userInfoJson;
    }

    public static boolean getEditing(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.isEditing;
    }

    public static boolean setEditing(LeadsListGroupActivity leadsListGroupActivity, boolean value) {
        leadsListGroupActivity.isEditing = value;
        return value;
    }

    public static boolean getListVisible(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.isListVisible;
    }

    public static boolean setListVisible(LeadsListGroupActivity leadsListGroupActivity, boolean value) {
        leadsListGroupActivity.isListVisible = value;
        return value;
    }

    public static boolean getHighlighted(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.isHighlighted;
    }

    public static boolean setHighlighted(LeadsListGroupActivity leadsListGroupActivity, boolean value) {
        leadsListGroupActivity.isHighlighted = value;
        return value;
    }

    public static String[] getCachedValues(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.cachedValues;
    }

    public static String[] setCachedValues(LeadsListGroupActivity leadsListGroupActivity, String[] values) {
        leadsListGroupActivity.cachedValues = values;
        return values;
    }

    /**
     * Hands out the live final map, so changes made by callers are seen here and are lost when
     * onDestroy clears it.
     */
    public static HashMap getLeadFieldsMap(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leadFieldsMap;
    }

    public static HashMap getLeadTagsMap(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leadTagsMap;
    }

    public static AppUtils getAppUtils(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.appUtils;
    }

    public static ScrollView getLeadsScrollView(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leadsScrollView;
    }

    /**
     * Returns the same list instance every time, and onDestroy does not clear it.
     */
    public static List getLeads(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leads;
    }

    public static TextView getNoLeadsText(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.noLeadsText;
    }

    public static ListView getLeadsListView(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leadsListView;
    }

    public static LinearLayout getLeadsContainer(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leadsContainer;
    }

    /**
     * Has no setter. Only loadLeadList assigns this value, from the server response.
     */
    public static JSONObject getLeadListResponse(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leadListResponse;
    }

    public static JSONObject getEventListJson(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.eventListJson;
    }

    public static JSONObject setEventListJson(LeadsListGroupActivity leadsListGroupActivity, JSONObject eventListJson) {
        leadsListGroupActivity.eventListJson = eventListJson;
        return eventListJson;
    }

    public static JSONObject getEventLeadsJson(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.eventLeadsJson;
    }

    public static JSONObject setEventLeadsJson(LeadsListGroupActivity leadsListGroupActivity, JSONObject eventLeadsJson) {
        leadsListGroupActivity.eventLeadsJson = eventLeadsJson;
        return eventLeadsJson;
    }

    public static String getCurrentEventId(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.currentEventId;
    }

    public static String setCurrentEventId(LeadsListGroupActivity leadsListGroupActivity, String currentEventId) {
        leadsListGroupActivity.currentEventId = currentEventId;
        return currentEventId;
    }

    public static JSONArray getFieldsArray(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.fieldsArray;
    }

    public static JSONArray setFieldsArray(LeadsListGroupActivity leadsListGroupActivity, JSONArray fieldsArray) {
        leadsListGroupActivity.fieldsArray = fieldsArray;
        return fieldsArray;
    }

    /**
     * Has no setter. Only loadLeadList assigns this value, when it reads from the database in
     * offline mode.
     */
    public static JSONObject getOfflineLeadJson(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.offlineLeadJson;
    }

    public static String[] getCachedFields(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.cachedFields;
    }

    public static String[] setCachedFields(LeadsListGroupActivity leadsListGroupActivity, String[] values) {
        leadsListGroupActivity.cachedFields = values;
        return values;
    }

    public static String[] getCachedHeaders(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.cachedHeaders;
    }

    public static String[] setCachedHeaders(LeadsListGroupActivity leadsListGroupActivity, String[] values) {
        leadsListGroupActivity.cachedHeaders = values;
        return values;
    }

    public static LinearLayout[] getLeadRows(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.leadRows;
    }

    /**
     * The array stored here is what resetRowBackgrounds walks when it clears highlights.
     */
    public static LinearLayout[] setLeadRows(LeadsListGroupActivity leadsListGroupActivity, LinearLayout[] leadRows) {
        leadsListGroupActivity.leadRows = leadRows;
        return leadRows;
    }

    public static Vector getSelectedTags(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.selectedTags;
    }

    public static Vector setSelectedTags(LeadsListGroupActivity leadsListGroupActivity, Vector selectedTags) {
        leadsListGroupActivity.selectedTags = selectedTags;
        return selectedTags;
    }

    /**
     * Reflects only what setLoadingInProgress last stored. Nothing else in this class changes the
     * flag.
     */
    public static boolean getLoadingInProgress(LeadsListGroupActivity leadsListGroupActivity) {
        return leadsListGroupActivity.loadingInProgress;
    }
}
