/*
 * Shows the leads of the current event in a list and sends a tapped lead to a playback screen or a
 * detail screen. onCreate sets up the views, a WebView client, the shared AppUtils application
 * object and a DatabaseHelper. onResume reads global flags in AppConstants to decide whether to
 * show the progress dialog and start a background thread that runs LeadsLoaderRunnable with this
 * activity. The static helpers take the activity as an argument and work on its fields.
 * loadLeadsForEvent fetches the event's lead list from a web service when the network is up, or
 * reads a JSON copy from the local database otherwise. createLeadRow inflates one row with its
 * name, company and status icon. onItemClick hands the chosen lead to the next screen mostly
 * through static AppConstants fields rather than Intent extras.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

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

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PlayRecordedLead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ee.AppConstants;
import database.DatabaseHelper;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import me.LeadsLoaderRunnable;
import me.RowFocusListener;
import me.RowTouchListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import te.LeadItem;
import te.LeadsAdapter;

/**
 * onItemClick looks items up in adapter by position, so adapter must hold the list being shown
 * before any click arrives.
 */
public class LeadsListActivity2 extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Built as non-cancelable in onCreate, shown with a custom layout in onResume, and closed by
     * dismissProgress or onDestroy.
     */
    public ProgressDialog progressDialog;

    /**
     * Public so code outside this class can set it; every branch of onItemClick reads the tapped
     * LeadItem from it.
     */
    public LeadsAdapter adapter;

    public final List<LeadItem> leads = new ArrayList<>();

    private final Vector<String> leadIds = new Vector<>();

    /**
     * Both maps are final, so onDestroy clears them in place instead of replacing them.
     */
    private final HashMap<String, String[]> leadFieldsMap = new HashMap<>();
    private final HashMap<String, Vector<String>> leadValuesMap = new HashMap<>();

    /**
     * Cleared together with leadSubtitles at the start of every loadLeadsForEvent call.
     */
    public ArrayList<String> leadTitles = new ArrayList<>();

    public ArrayList<String> leadSubtitles = new ArrayList<>();
    Button backButton;
    public ListView leadsListView; // this is from XML !!
    ScrollView listScrollView;
    public TextView noLeadsText;

    private WebView webView;


    private String[] fieldNames = null;

    ConnectivityManager connectivityManager;

    boolean refreshing = false;

    public Handler uiHandler = null;

    /**
     * Static, so the last lead detail set by onItemClick outlives this instance; it is also copied
     * into AppConstants.selectedLeadDetail.
     */
    public static String leadDetail;

    /**
     * Null until onCreate casts the Application to AppUtils; onCreateOptionsMenu and the WebView
     * error path both dereference it.
     */
    public AppUtils appUtils = null;
	DatabaseHelper database = null;

    String searchText = "";
    /**
     * The selected lead's fields; onItemClick fills them for ordinary leads and onDestroy sets
     * them to null.
     */
    String leadId = null, firstName = "", lastName = "", phone = "", leadType = null, leadEmail = null;
    String companyName = null, leadStatus = "", leadNotes = "", leadSource = "", leadCity = "", leadCountry = "";

    /**
     * Overwritten in onCreate from the package manager's telephony feature check.
     */
    private boolean hasTelephony = true;

    boolean isFirstLoad = true;
    private boolean shouldRefresh = true;

    boolean loading = false;

    boolean itemsSelected = false;

    String[] fieldLabels = null;
    String[] fieldValues = null;
    String[] fieldKeys = null;

    Vector<String> pendingLeadIds = null;
    Vector<String> pendingLeadNames = null;

    /**
     * highlightRows walks these row layouts when a lead is tapped.
     */
    LinearLayout rowLayouts[] = null;

    /**
     * Found in initViews; loadLeadsForEvent empties it first, so initViews must have run before a
     * load.
     */
    private LinearLayout leadsContainer = null;

    private LayoutInflater layoutInflater = null;

    private JSONObject eventResponse = null;
    /**
     * Each load writes only one of these: leadsResponse when online, offlineLeads (below) when
     * offline.
     */
    public JSONObject leadsResponse = null;

    private JSONObject pendingJson = null, detailResponse = null;

    private JSONArray leadsArray = null;

    public JSONArray filteredLeads = null;

    public JSONObject offlineLeads = null;

    /**
     * Hidden or shown in turn with the WebView, so only one of the two fills the screen.
     */
    private LinearLayout mainLayout;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On enable l'UncaughtException Handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.leads_list2);
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared, so both flags are set first.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // Makes the first onResume after creation start a load; onResume turns the flag back to
        // false.
        AppConstants.reloadLeadsList = true;

        backButton = (Button) findViewById(R.id.imgTopBackButton);
        leadsListView = (ListView) findViewById(R.id.listViewLeads);
        listScrollView = (ScrollView) findViewById(R.id.scrollViewList);
        noLeadsText = (TextView) findViewById(R.id.txtNoLeadFound);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();


        // Non-cancelable, so Back cannot close the dialog while the loader thread is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Half the screen width after a 50 px margin, for example (1080 - 50) / 2 = 515.
        int leadLayoutWidth = (AppConstants.screenWidth - 50) / 2;

        webView = (WebView) findViewById(R.id.web);

        this.hasTelephony = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        mainLayout = (LinearLayout) findViewById(R.id.llMain);

        Handler handler = new Handler();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback URL is recognised by this marker, and the verifier comes from its
                // oauth_verifier query parameter.
                if (url.contains("x-oauth-linkedin")){
                    Uri uri = Uri.parse(url);
                    String verifier = uri.getQueryParameter("oauth_verifier");

                    try
                    {
                        // The list is brought back before the call that fails, so the user leaves
                        // the web page whatever the outcome.
                        webView.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);

                        // No LinkedIn client is available here, so this always fails and is reported below
                        throw null;
                    }
                    catch(Exception ex)
                    {
                        // Cookies are accepted but all stored ones are removed, so a later sign-in
                        // does not reuse the session the page set up.
                        final CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        cookieManager.removeAllCookie();

                        // A missing message, or one containing "failed", shows the generic
                        // LinkedIn error string; any other message is shown as it is.
                        if(ex.getMessage() == null || ex.getMessage().contains("failed"))
                        {
                            appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.linkedin_error));
                        }
                        else
                        {
                            appUtils.showAlertDialog(getString(R.string.app_name), ex.getMessage());
                        }
                    }
                }

                // Returns the default answer, so the WebView goes on loading the URL itself, the
                // callback URL included.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page closes the progress dialog, the same dialog that onResume
                // shows while leads load.
                dismissProgress(LeadsListActivity2.this);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        try
        {
            // Clears lead data cached by an earlier screen so it is not mixed with this list.
            AppConstants.cachedLeadData = null;
            AppConstants.cachedLeadExtras = null;
            appUtils = (AppUtils)getApplication();
            // Points the shared application object at this activity.
            appUtils.context = this;
            appUtils.getApplicationContext();

            database = new DatabaseHelper(this);

            // Created on the main thread, so it is bound to the main looper and can post work back
            // to the UI from the loader thread.
            uiHandler=new Handler();

            layoutInflater = getLayoutInflater();

            // If any step in this block throws, the exception is swallowed and the later steps are
            // skipped, which can leave appUtils, database or leadsContainer unset.
            initViews();
        }
        catch(Exception ex)
        {
            ex.toString();
        }
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // A dialog still showing when the activity goes away leaks its window, so it is
            // dismissed here.
            super.onDestroy();
            if(progressDialog != null)
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            // Nullify variables
            eventResponse = null;
            detailResponse = null;
            leadsArray = null;
            filteredLeads = null;
            offlineLeads = null;
            leadId = null;
            firstName = null;
            lastName = null;
            phone = null;
            leadType = null;
            leadEmail = null;
            companyName = null;
            leadStatus = null;
            leadNotes = null;
            leadSource = null;
            leadCity = null;
            leadCountry = null;
            leadValuesMap.clear();
            leadFieldsMap.clear();
            rowLayouts = null;
            if(pendingLeadIds != null)
            {
                pendingLeadIds.clear();
            }
            if(pendingLeadNames != null)
            {
                pendingLeadNames.clear();
            }
            leadIds.clear();

            fieldLabels = null;
            fieldValues = null;
            fieldKeys = null;

            // Only a request; the runtime may ignore it.
            System.gc();
        }
        catch(Exception ex)
        {
            ex.toString();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, final View selectedView, final int pos, long arg3)
    {
        try
        {
            // The recording call id is copied for every tapped item, before the category is
            // checked.
            AppConstants.recordingCallId = ((LeadItem) adapter.getItem(pos)).recordingCallId;

            // The category string decides the target: "7" opens the player, "6" opens viewpage for
            // a quick note, and anything else opens viewpage with the full lead. A null category
            // throws, the catch swallows it, and the tap does nothing.
            if(((LeadItem) adapter.getItem(pos)).leadCategory.equalsIgnoreCase("7"))
            {
                AppConstants.recordingFileName = ((LeadItem) adapter.getItem(pos)).recordingFileName;
                String recordingFileName = ((LeadItem) adapter.getItem(pos)).recordingFileName;

                // With a null or empty file name nothing opens; only the recording globals set
                // above have changed.
                if(recordingFileName!=null && !recordingFileName.isEmpty())
                {
                    AppConstants.selectedLeadId=((LeadItem)adapter.getItem(pos)).leadId;
                    AppConstants.leadOpenFlag="1";
                    AppConstants.selectedFirstName =((LeadItem)adapter.getItem(pos)).firstName;
                    AppConstants.selectedLastName=((LeadItem)adapter.getItem(pos)).lastName;
                    Intent PlayRecordedLeadsActivity = new Intent(LeadsListActivity2.this, PlayRecordedLead.class);
                    PlayRecordedLeadsActivity.putExtra("FileName", AppConstants.recordingFileName);
                    // Finishing before starting the player takes this list off the back stack, so
                    // Back from the player does not come here.
                    finish();
                    startActivity(PlayRecordedLeadsActivity);
                }
            }else if(((LeadItem) adapter.getItem(pos)).leadCategory.equalsIgnoreCase("6"))
            {
                AppConstants.quickNoteId = ((LeadItem) adapter.getItem(pos)).quickNoteId;
                AppConstants.selectedLeadId=((LeadItem)adapter.getItem(pos)).leadId;
                AppConstants.leadOpenFlag="1";
                AppConstants.selectedFirstName =((LeadItem)adapter.getItem(pos)).firstName;
                AppConstants.selectedLastName=((LeadItem)adapter.getItem(pos)).lastName;
                AppConstants.selectedLeadDetail=((LeadItem)adapter.getItem(pos)).leadDetail;

                Intent OfflineQuickNoteLeadActivity = new Intent(LeadsListActivity2.this, viewpage.class);
                startActivity(OfflineQuickNoteLeadActivity);

            }
            else
            {
                // Joined with one space, for example "Ann" and "Lee" give "Ann Lee"; a null last
                // name gives "Ann null".
                AppConstants.selectedLeadName = ((LeadItem) adapter.getItem(pos)).firstName + " " + ((LeadItem) adapter.getItem(pos)).lastName;
                AppConstants.currentLeadId = ((LeadItem) adapter.getItem(pos)).leadId;
                leadType = ((LeadItem) adapter.getItem(pos)).leadType;
                leadDetail = ((LeadItem) adapter.getItem(pos)).leadDetail;
                leadId = ((LeadItem) adapter.getItem(pos)).leadId;
                lastName = ((LeadItem) adapter.getItem(pos)).lastName;
                firstName = ((LeadItem) adapter.getItem(pos)).firstName;
                companyName = ((LeadItem) adapter.getItem(pos)).companyName;
                phone = ((LeadItem) adapter.getItem(pos)).phone;
                leadNotes = ((LeadItem) adapter.getItem(pos)).notes;
                leadCity = ((LeadItem) adapter.getItem(pos)).city;
                leadCountry = ((LeadItem) adapter.getItem(pos)).country;
                leadSource = ((LeadItem) adapter.getItem(pos)).source;
                leadStatus = ((LeadItem) adapter.getItem(pos)).status;

                AppConstants.selectedLeadId = ((LeadItem) adapter.getItem(pos)).leadId;
                AppConstants.selectedLeadType = (((LeadItem) adapter.getItem(pos)).leadType);
                AppConstants.selectedLeadDetail = leadDetail;
                AppConstants.selectedFirstName =firstName;
                AppConstants.selectedLastName=lastName;
                AppConstants.selectedCompanyName=companyName;
                AppConstants.selectedPhone=phone;
                AppConstants.selectedNotes=leadNotes;
                AppConstants.selectedCity=leadCity;
                AppConstants.selectedCountry=leadCountry;
                AppConstants.selectedSource=leadSource;
                AppConstants.selectedStatus=leadStatus;
                AppConstants.selectedLeadKey=((LeadItem) adapter.getItem(pos)).leadKey;

                // Resets every row's background, then marks only the tapped view with the selector
                // drawable.
                highlightRows();
                selectedView.setBackgroundResource(R.drawable.leads_selector);
                // Unlike the player branch this one does not finish, so Back returns here;
                // onResume then reloads only if a flag asks for it.
                final Intent viewLeadActivity = new Intent(LeadsListActivity2.this, viewpage.class);
                startActivity(viewLeadActivity);
            }

        }
        catch(Exception ex)
        {
            ex.toString();
        }
    }


    private void initViews()
    {
        try
        {
            // Leaves for the event screen and finishes this one, the same as onBackPressed but
            // without the task flags.
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        System.gc();
                        final Intent leadList = new Intent(LeadsListActivity2.this, ViewEvent.class);
                        finish();
                        startActivity(leadList);
                    }
                    catch(Exception ex)
                    {
                        ex.toString();
                    }
                }
            });

            // The header shows the event name held in AppConstants, which must be set before this
            // screen opens.
            TextView headerTitle = (TextView) findViewById(R.id.leads_title);
            headerTitle.setText(AppConstants.eventName);

            if(!this.hasTelephony)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
            }
            leadsContainer =  findViewById(R.id.LeadsListLinearLayout);
        }
        catch(Exception ex)
        {
            ex.toString();
        }
    }



    /**
     * In each row layout, every child from index 1 on gets the shared event row background and the
     * child at index 0 is left as is. For example, a row with 3 children has children 1 and 2
     * reset.
     */
    private void highlightRows()
    {
        try
        {

            if(rowLayouts != null && rowLayouts.length > 0)
            {
                for (int i = 0, len = rowLayouts.length; i < len; i++)
                {
                    if(rowLayouts[i] != null && rowLayouts[i].getChildCount() > 0)
                    {
                        int childCount = rowLayouts[i].getChildCount();
                        for (int j = 1; j < childCount; j++)
                        {
                            rowLayouts[i].getChildAt(j).setBackgroundDrawable(AppUtils.eventRowBackground);
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.toString();
        }
    }

    /**
     * Does nothing; the back button listener and onBackPressed handle going back.
     */
    public void goBack(View v)
    {
    }

    /**
     * With CLEAR_TOP, an event screen already in the task is brought forward and the activities
     * above it are cleared; this one is then finished.
     */
    @Override
    public void onBackPressed()
    {
        System.gc();
        final Intent leadList = new Intent(LeadsListActivity2.this, ViewEvent.class);
        leadList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        leadList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(leadList);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Menu building is delegated to the application object, so onCreate must have set appUtils.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return appUtils.setupMenu(menu);
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
    }

    /**
     * Builds one list row for a lead and returns it, or returns null when the activity has no
     * layout inflater. Only some arguments are shown on the row; the others are passed to the
     * focus and touch listeners. The database is opened at the start and closed only on the
     * success path.
     */
    public static LinearLayout createLeadRow(LeadsListActivity2 leadsListActivity2, String leadId, final String firstName, final String lastName, String cName, String email, String phone, String title, String company, String country, final int pos, final String textColor, String color, String recordingDuration, String recordingDate, String qualification, String companyName, String NoteSourc, String NotesTime, String adminmailId, String qualificationCategory, String viewTextId, String assignedId, String assignedModule, String numberToCall, String leadName, String leadCategory, String categoryDetail)
    {

        LinearLayout nameLinearLayout = null;
        ImageView arrowView;
        TextView nameView, companyNameview;

        try
        {
            leadsListActivity2.database.open();
            leadsListActivity2.database.open();

            // Without an inflater no row is built and null is returned.
            if(leadsListActivity2.layoutInflater != null)
            {
                nameLinearLayout = (LinearLayout) leadsListActivity2.layoutInflater.inflate(R.layout.new_row_leads_list2, null);

                nameLinearLayout.setTag(leadId);

                nameView = (TextView) nameLinearLayout.findViewById(R.id.txtSearchName);

                companyNameview = (TextView) nameLinearLayout.findViewById(R.id.CompanyNameTextView);

                arrowView = (ImageView) nameLinearLayout.findViewById(R.id.imgLeadStatus);

                // The name text is set only when firstName is non-null. Categories "7" and "6"
                // show a fixed label instead of the person's name.
                if(firstName != null)
                {
                    if(leadCategory.equalsIgnoreCase("7"))
                    {
                        String quickRecordLead = leadsListActivity2.getResources().getString(R.string.quick_record_lead);
                        nameView.setText(quickRecordLead);
                    }
                    else if(leadCategory.equalsIgnoreCase("6"))
                    {
                        String quickNoteLeadFragment = leadsListActivity2.getResources().getString(R.string.quicknotelead);
                        nameView.setText(quickNoteLeadFragment);
                    }
                    else
                    {
                        nameView.setText(firstName + " " + lastName);
                    }
                }


                if(cName != null)
                {
                    companyNameview.setText(cName);
                }

                int statusImgId;

                // The color code picks the status icon. "0" gives the generic icon, or the play
                // icon for category "7". "1" to "8", "10" and "11" each have their own drawable.
                // Any other value, "9" included, gets the current customer icon. A null color
                // throws, and the row is returned with no icon.
                if(color.equals("0"))
                {
                    if(!leadCategory.equalsIgnoreCase("7"))
                    {
                        arrowView.setBackgroundResource(R.drawable.other);
                    }
                    else
                    {
                        arrowView.setBackgroundResource(R.drawable.play__1_);
                    }
                }
                else
                {
                    if(color.equals("1"))
                    {
                        statusImgId = R.drawable.cold_new;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("2"))
                    {
                        statusImgId = R.drawable.contact__1_;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("3"))
                    {
                        statusImgId = R.drawable.contact_future1;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("4"))
                    {
                        statusImgId = R.drawable.icons8_hot_60;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("5"))
                    {
                        statusImgId = R.drawable.not_contacted;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("6"))
                    {
                        statusImgId = R.drawable.qualified1;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("7"))
                    {
                        statusImgId = R.drawable.warm1;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("8"))
                    {
                        statusImgId = R.drawable.customer_new;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("10"))
                    {
                        statusImgId = R.drawable.target_new;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else if(color.equals("11"))
                    {
                        statusImgId = R.drawable.play__1_;
                        arrowView.setBackgroundResource(statusImgId);
                    }
                    else
                    {
                        arrowView.setBackgroundResource(R.drawable.current_customer);
                    }
                }

                // The row must be focusable, or RowFocusListener never receives focus changes.
                nameLinearLayout.setFocusable(true);

                RowFocusListener rowFocusListener = new RowFocusListener(leadsListActivity2, email, phone, title, leadId, lastName, firstName, company, cName, qualification, NoteSourc, NotesTime, companyName, recordingDate, recordingDuration);
                nameLinearLayout.setOnFocusChangeListener(rowFocusListener);

                // The touch listener also gets the category and its detail, which the focus
                // listener does not.
                RowTouchListener rowTouchListener = new RowTouchListener(leadsListActivity2, leadCategory, categoryDetail, email, phone, title, leadId, lastName, firstName, company, cName, qualification, NoteSourc, NotesTime, companyName, recordingDate, recordingDuration, leadId);
                nameLinearLayout.setOnTouchListener(rowTouchListener);
            }
        }
        catch(Exception ex)
        {
            // On failure the partly built row is returned as it is
            ex.toString();
            return nameLinearLayout;
        }

        try
        {
            // Reached only when the row was built without an exception, because the catch above
            // returns before this close.
            leadsListActivity2.database.close();
        }
        catch(Exception ex)
        {
            ex.toString();
        }
        return nameLinearLayout;
    }

    /**
     * skipLeadsReload wins: it skips exactly one reload and clears itself. Otherwise a set
     * reloadLeadsList starts one load and is cleared, so later resumes do nothing until someone
     * sets it again.
     */
    @Override
    public void onResume()
    {
        if(AppConstants.skipLeadsReload)
        {
            AppConstants.skipLeadsReload = false;
        }
        else if(AppConstants.reloadLeadsList)
        {
            AppConstants.reloadLeadsList = false;
            if((progressDialog != null) && !progressDialog.isShowing())
            {
                // The custom layout is set after show, once the dialog's window exists, and it
                // replaces the default progress content.
                progressDialog.show();
                progressDialog.setContentView(R.layout.loding_layout);
                WindowUtils.applyBackground(0, progressDialog.getWindow());
            }
            // The load runs on its own thread so network and database work stay off the UI thread;
            // the runnable gets this activity.
            final Thread loadLeadsThread = new Thread(new LeadsLoaderRunnable(this));
            loadLeadsThread.start();
        }
        connectivityManager.getActiveNetworkInfo();
        super.onResume();
    }

    /**
     * Does nothing when the dialog is null or already hidden, so calling it more than once is
     * harmless.
     */
    public static void dismissProgress(LeadsListActivity2 leadsListActivity2)
    {
        if(leadsListActivity2.progressDialog != null)
        {
            if(leadsListActivity2.progressDialog.isShowing())
            {
                leadsListActivity2.progressDialog.dismiss();
            }
        }
    }

    /**
     * Empties the container and title lists, then builds the request and stores the parsed reply
     * in leadsResponse or offlineLeads. Any failure, including a reply that is not valid JSON, is
     * swallowed and leaves that field as it was.
     */
    public static void loadLeadsForEvent(LeadsListActivity2 leadsListActivity2, String eventId, String currentSelectedLeadId)
    {
        try
        {
            // Old rows and titles go first, so a new load never adds to a previous one.
            leadsListActivity2.leadsContainer.removeAllViewsInLayout();
            leadsListActivity2.leadTitles.clear();
            leadsListActivity2.leadSubtitles.clear();

            // Asks for the event's leads sorted by first name in ascending order, for the current
            // user, with the selected lead's id passed along.
            final ArrayList<NameValuePair> parameters = new ArrayList<>();
            NameValuePair sortByPair = new BasicNameValuePair("sortBy", "first_name");
            NameValuePair sortTypePair = new BasicNameValuePair("sortType", "asc");
            NameValuePair eventIdPair = new BasicNameValuePair("event_id", eventId);
            NameValuePair userIdPair = new BasicNameValuePair("userId", AppUtils.userId);
            NameValuePair leadIdPair = new BasicNameValuePair("selectedId", currentSelectedLeadId);

            parameters.add(sortByPair);
            parameters.add(sortTypePair);
            parameters.add(eventIdPair);
            parameters.add(userIdPair);
            parameters.add(leadIdPair);

            boolean isSearch;

            if(AppUtils.searchMode)
            {
                isSearch = true;
            }
            else
            {
                isSearch = false;
            }

            AppUtils.searchMode = isSearch;

            String jsonCountData = "";

            // With a network, the reply from the web service is parsed into leadsResponse. Without
            // one, the JSON list stored in the database is parsed into offlineLeads.
            if(leadsListActivity2.appUtils.isNetworkAvailable())
            {
                if(leadsListActivity2.appUtils.isNetworkAvailable())
                {
                    jsonCountData = leadsListActivity2.appUtils.webClient.postJson("https://crm-host.example/app9.7.22/getEventWiseLeadList_android.php", "eventList", parameters);
                    leadsListActivity2.leadsResponse = new JSONObject(jsonCountData);
                }
            }
            else
            {
                leadsListActivity2.database.open();
                jsonCountData = leadsListActivity2.database.getLeadListJson();
                leadsListActivity2.offlineLeads = new JSONObject(jsonCountData);
            }
        }
        catch(Exception ex)
        {
            ex.toString();
        }
        finally
        {
            // Runs for both paths and also after an exception, although only the offline path
            // opens the database.
            if(leadsListActivity2.database != null)
            {
                leadsListActivity2.database.close();
            }
        }
    }
}
