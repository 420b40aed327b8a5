/*
 * An Android screen for editing one existing lead. Background loaders fill the event, follow-up
 * action, product and lead-status lists and the lead's detail, each from the web service when the
 * network is available and from cached JSON in the local database otherwise. populateLeadForm then
 * turns that data into spinner adapters, field text and a LeadRecord, so those loaders must finish
 * before it runs. Barcode, QR and photo results arrive in onActivityResult and are parsed into the
 * name, email, phone and company fields. saveLead posts the edited values with photo, audio and
 * attachments, or stores them locally when offline. State is shared through public fields and
 * static fields on AppConstants and AddLeadActivity, notably the attachment lists and the captured
 * bitmap.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crash.CrashHandler;

import c.PathBuilder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.edit_lead_multiple_notes;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.AddNoteClickListener;
import de.DialogCancelListener;

import ee.AppConstants;
import ee.LeadAttachment;
import ee.LeadRecord;
import ee.LeadStatusRecord;
import ee.MemoAttachment;
import ee.PhotoAttachment;
import ee.ReminderRequest;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ne.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qb.StorageHelper;

import te.EditLeadClickListener;
import te.EditLeadTask;
import te.DialogButtonListener;
import te.MultiChoiceListener;
import te.TouchListener;

import logging.ErrorLogger;

import vcardmodel.VCard;
import vcardmodel.VCardCollection;
import vcardmodel.VCardProperty;
import vcardparser.VCardParseException;
import vcardparser.VCardParser;

public class EditLeadActivity extends Activity implements Serializable {

    private static final long serialVersionUID = 111696345129311948L;
    /**
     * Static, so it is shared by every instance of this screen. bindViews sets it from the
     * "EditLeadId" extra. It is sent as the request key, used as a prefix for the photo and sound
     * file names under mediaDir, and parsed as a long in saveLead, so a non-numeric id fails
     * there.
     */
    public static String leadId = null;
    /**
     * Static capture flag; the back handler and the results for request codes 10 and 20 reset it
     * to false.
     */
    public static boolean captureInProgress = false;
    /**
     * JPEG bytes of AppConstants.capturedImage, rebuilt by saveLead just before upload; when no
     * image is captured, the bytes from an earlier save stay here while the file name passed to
     * the upload stays null.
     */
    public byte[] imageBytes;
    /**
     * Directory chosen in onCreate by SDK level and always ending in a separator, so file names
     * are appended directly: the lead photo is mediaDir+leadId, the kept recording is
     * mediaDir+leadId+"song.wav", and a new recording is temp.wav.
     */
    public String mediaDir;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;
    /**
     * After loadLeadStatusList this holds only the inner "getCustomLeadStatus" object;
     * populateLeadForm reads the "getCustomLeadStatusList" array from it.
     */
    public JSONObject leadStatusJson = null;
    public JSONArray leadStatusArray = null;
    /**
     * Final list handed by reference to LeadStatusAdapter, so the spinner shows whatever this list
     * holds. populateLeadForm clears and refills it, and its indexes must line up with spinner
     * positions, because findLeadStatusPosition and getSelectedLeadStatusId translate between the
     * two by index.
     */
    public final ArrayList<LeadStatusRecord> leadStatuses = new ArrayList<>();
    /**
     * Positions of the header rows that loadEventList's online branch inserts into eventNames; -1
     * means no such header. The online event adapter disables and colours these two rows.
     */
    public int groupHeaderIndex = -1, eventHeaderIndex = -1;
    public String leadNotes = "", errorMessage = "";
    /**
     * Re-entry guard for the save buttons: set to true before a save thread starts, and while it
     * is true another tap only shows a wait message.
     */
    public boolean isSaving = false;
    public TextView txtFollowUpActions, txtProducts = null;
    public Spinner spnEvent, spnLeadStatus = null;
    public ProgressDialog progressDialog;
    public TextInputEditText edtFirstName, edtLastName, edtCompany, edtEmail, edtOtherEmail, edtPhone, edtPhoneExt, edtOtherPhone, edtJobTitle = null;
    public ImageView imgLeadPhoto = null;
    public Handler handler = null;
    public AppUtils appUtils = null;
    public database.DatabaseHelper db = null;
    public ee.LeadRecord leadRecord = null;
    public ee.PhotoAttachment photoAttachment = null;
    public ee.MemoAttachment memoAttachment = null;
    /**
     * eventNames and eventIds are parallel arrays of equal length filled by loadEventList; index i
     * of one always describes the same entry as index i of the other.
     */
    public String[] eventNames = null;
    public String[] eventIds = null;
    /**
     * followUpActions, followUpActionIds and followUpChecked are parallel arrays sized by
     * loadFollowUpActions. The checked array backs the follow-up multi-choice dialog directly.
     */
    public String[] followUpActions = null;
    public String[] followUpActionIds = null;
    /**
     * productNames, productIds and productChecked are parallel arrays sized by loadProductList;
     * productNameForId ticks entries in the checked array while it maps ids to names.
     */
    public String[] productNames = null;
    public String[] productIds = null;
    public boolean[] followUpChecked = null;
    /**
     * followUpText, productText and productIdText hold comma-joined lists with the trailing comma
     * removed, e.g. "Call,Demo"; selectionText is not read in this class.
     */
    public String followUpText = null, productText = "", productIdText = "", selectionText = "";
    public boolean[] productChecked = null;
    public ArrayAdapter<String> eventAdapter = null;
    /**
     * Last position reported by the event spinner, -1 until the first selection callback.
     * validateForm reads the adapter item at this position, so -1 makes validation fail through
     * its catch.
     */
    public int selectedEventPosition = -1;
    public File imageFile = null;
    public boolean photoTaken = false;
    public String capturedImageUrl = null;
    /**
     * Stays true unless a request-15 result comes back RESULT_OK. While true, saveLead uploads the
     * existing leadId+"song.wav" file; when false it uploads temp.wav and afterwards renames it to
     * the lead's sound file.
     */
    public boolean keepOldRecording = true;
    /**
     * Holds the full lead-detail response until populateLeadForm replaces it with its inner
     * "getLeadDetail" object, so after one pass it no longer holds the outer wrapper.
     */
    public JSONObject leadDetailJson = null;
    public JSONObject leadDetail = null;
    /**
     * The scanned* values collect fields found by the card parsers. The prev* values are written
     * back into the form whenever a scan yields nothing or throws.
     */
    public String scannedName = "", scannedEmail = "", scannedPhone = "", scannedCompany = "", prevFirstName = "", prevLastName = "", prevEmail = "", prevPhone = "", prevCompany = "";
    public String ocrText = null;
    public Bitmap cardBitmap = null;
    public boolean followUpCompleted = false;
    public Handler uiHandler;
    /**
     * PNG bytes of the latest captured or picked card image; uploadPhotoBytes posts exactly these
     * bytes.
     */
    public byte[] ocrImageBytes;
    /**
     * Static copy of the lead's "periods" value, set each time populateLeadForm fills the form.
     */
    public static String revenuePeriods;
    /**
     * Follow-up text read from the "FollowupActions" preferences in onCreate; the online branch of
     * populateLeadForm shows this instead of the lead's own list.
     */
    public String savedFollowUpActions;
    public ArrayList<String> notesList;

    /**
     * Converts a status id into a spinner position by parsing both the argument and each status id
     * as int and returning the first equal index. It returns 0 when nothing matches and also when
     * parsing fails. For example, with ids "3","7","9" the input "7" gives 1, and "" throws
     * NumberFormatException and gives 0.
     */
    public int findLeadStatusPosition(String s)
    {
        int pos=0;
        try {
            int intPos = Integer.parseInt(s);
            for (int i = 0; i < leadStatuses.size(); i++) {
                if (Integer.parseInt(leadStatuses.get(i).id) == intPos) {
                    pos = i;
                    break;
                }
            }
        } catch (Exception e)
        {
            System.out.println();
            pos=0;
        }
        return pos;
    }

    /**
     * Returns the id of the status at the spinner's selected position, or "0" when the list is
     * empty or nothing is selected. In both of those cases get() throws and the catch keeps the
     * default.
     */
    public String getSelectedLeadStatusId()
    {
        String s = "0";
        try {
            s = leadStatuses.get(spnLeadStatus.getSelectedItemPosition()).id;
        } catch (Exception e) {
            System.out.println("Error in geting Lead Status ID : 0");
        }
        System.out.println("Lead Status Pos  " + spnLeadStatus.getSelectedItemPosition());
        System.out.println("Lead Status ID  " + s);
        return s;
    }

    /**
     * Fetches one lead's detail into leadDetailJson, online by posting leadId and user_id and
     * offline from the database cache for leadId. When the status is "YES", the lead's bitmap is
     * published to AppConstants.zoomBitmap and capturedImage, the sound file is saved as
     * leadId+"song.wav", and each attachment is appended to AddLeadActivity.leadAttachments. Every
     * exception is swallowed, and the finally block closes the database on both paths.
     */
    public void loadLeadDetail()
    {
        try {
            JSONArray jsonAttachment = null;
            String res = "";
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("leadId", leadId));
            parameters.add(new BasicNameValuePair("user_id", AppUtils.userId));
            if(appUtils.isNetworkAvailable()) {
                res = appUtils.webClient.postJson("https://www.leadservice.example/api/getLeadDetail.php", "leadDetail", parameters);
                leadDetailJson = new JSONObject(res);
                JSONObject getLeadDetail = leadDetailJson.optJSONObject("getLeadDetail");
                if (getLeadDetail!= null) {
                    if (getLeadDetail.optString("status").equals("YES")) {
                        JSONObject jsonLeadDetail = getLeadDetail.optJSONObject("leadDetail");
                        if (jsonLeadDetail != null) {
                            // The download runs before the URL is checked, but the bitmap is
                            // published only when the URL is non-empty and a bitmap came back.
                            Bitmap bm = appUtils.downloadAndSaveBitmap(jsonLeadDetail.optString("imageUrl"), jsonLeadDetail.optString("leadId"));
                            if (!jsonLeadDetail.optString("imageUrl").equals("")) {
                                if (bm != null) {
                                    AppConstants.zoomBitmap = bm;
                                    AppConstants.capturedImage = bm;
                                }
                            }
                        }
                        if (jsonLeadDetail != null) {
                            appUtils.downloadAndSaveFile(jsonLeadDetail.optString("recordSoundUrl"), jsonLeadDetail.optString("leadId") + "song.wav");
                        }
                        if (jsonLeadDetail != null) {
                            // getJSONArray throws when "attachments" is missing, which sends
                            // control to the catch and keeps any attachments already appended.
                            jsonAttachment = jsonLeadDetail.getJSONArray("attachments");
                            for (int i = 0; i < jsonAttachment.length(); i++) {
                                JSONObject obj = jsonAttachment.getJSONObject(i);
                                LeadAttachment tAttach = new LeadAttachment();
                                tAttach.id = obj.optString("id");
                                tAttach.userId = AppUtils.userId;
                                tAttach.leadId = leadId;
                                tAttach.type = "lead";
                                tAttach.eventId = "0";
                                tAttach.email = "0";
                                tAttach.name = obj.optString("name");
                                tAttach.url = obj.optString("url");
                                tAttach.flag = "0";
                                // Every loaded attachment starts with flag "0". saveLead keeps
                                // only entries whose flag parses above zero, so these are re-sent
                                // only if their flag is changed before saving.
                                AddLeadActivity.leadAttachments.add(tAttach);
                            }
                        }
                    }
                }
            } else {
                db.open();
                // Offline source: the cached JSON for this lead; a missing entry makes the
                // JSONObject constructor throw into the catch.
                leadDetailJson = new JSONObject(db.getLeadDetailJson(leadId));
                JSONObject getLeadDetail = leadDetailJson.optJSONObject("getLeadDetail");
                if (getLeadDetail != null) {
                    if (getLeadDetail.optString("status").equals("YES")) {
                        JSONObject jsonLeadDetail = getLeadDetail.optJSONObject("leadDetail");
                        if (jsonLeadDetail != null) {
                            // In the cached copy, imageUrl is decoded as a local file path rather
                            // than downloaded.
                            Bitmap bm = BitmapFactory.decodeFile(jsonLeadDetail.optString("imageUrl"));
                            if (!jsonLeadDetail.optString("imageUrl").equals("")) {
                                if (bm != null) {
                                    AppConstants.zoomBitmap = bm;
                                    AppConstants.capturedImage = bm;
                                    System.out.println("Image Set ");
                                }
                            }
                        }
                        if (jsonLeadDetail != null) {
                            appUtils.downloadAndSaveFile(jsonLeadDetail.optString("recordSoundUrl"), jsonLeadDetail.optString("leadId") + "song.wav");
                        }
                        if (jsonLeadDetail != null) {
                            // optJSONArray returns null for a missing key, so the length() call
                            // below then throws into the catch, just as the online branch does.
                            jsonAttachment = jsonLeadDetail.optJSONArray("attachments");
                            for (int i = 0; i < jsonAttachment.length(); i++) {
                                JSONObject obj = jsonAttachment.getJSONObject(i);
                                LeadAttachment tAttach = new LeadAttachment();
                                tAttach.id = obj.optString("id");
                                tAttach.userId = AppUtils.userId;
                                tAttach.leadId = leadId;
                                tAttach.type = "lead";
                                tAttach.eventId = "0";
                                tAttach.email = "0";
                                tAttach.name = obj.optString("name");
                                tAttach.url = obj.optString("url");
                                tAttach.flag = "0";
                                AddLeadActivity.leadAttachments.add(tAttach);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }finally{
            if(db!=null) {
                db.close();
            }
        }
    }

    /**
     * Builds the screen. It picks the media directory, clears the shared attachment lists and
     * AppConstants image and address values so nothing from a previous lead carries over, and
     * wires the buttons. bindViews must run before the preference text is shown and before the
     * mode-3 EditLeadTask starts, because it assigns the text views and sets leadId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs CrashHandler as the process-wide default handler for uncaught exceptions each
        // time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.edit_lead);

        Window window = this.getWindow();

        // The window must draw the system bar backgrounds and drop translucent status for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        Button ViewMore = findViewById(R.id.view_more);
        ViewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i =new Intent(EditLeadActivity.this, edit_lead_multiple_notes.class);
                // The notes screen receives the lead id under the "Multiple_notes" extra.
                i.putExtra("Multiple_notes",leadId);
                startActivity(i);
            }

        });

        Button AddMore = findViewById(R.id.add_more);
        ArrayList<String> List = new ArrayList<String>();
        // Starts each creation of the screen with an empty notes list.
        notesList=List;
        LayoutInflater inflater = LayoutInflater.from(this);


        AddMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                    View view = LayoutInflater.from(EditLeadActivity.this).inflate(R.layout.add_note_dialog, null);
                    final EditText userInput = view.findViewById(R.id.editTextNote);

                    // The style is applied to the activity just before the dialog is built,
                    // because MaterialAlertDialogBuilder takes its attributes from the theme of
                    // the context it is given.
                    setTheme(R.style.shiva);
                    androidx.appcompat.app.AlertDialog.Builder builder1 = new MaterialAlertDialogBuilder(EditLeadActivity.this);
                    builder1.setTitle("Add Note");
                    builder1.setView(view);


                    // The Add button hands the dialog's EditText to AddNoteClickListener together
                    // with this activity.
                    builder1.setPositiveButton("Add", new AddNoteClickListener(EditLeadActivity.this, userInput));
                    builder1.setNegativeButton("Cancel", DialogCancelListener.INSTANCE);
                    builder1.show();
            }

        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // SDK 30 and up use a fixed media path and SDK 29 uses a path under the app's databases
        // folder. Older versions build the path from StorageHelper's storage root, a separator and
        // "Mleads/" through PathBuilder.build.
        if (Build.VERSION.SDK_INT >= 30){
            mediaDir ="/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
        }
        else if(Build.VERSION.SDK_INT >= 29){
            mediaDir = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
        }else{
            StringBuilder sb = new StringBuilder();
            StorageHelper.appendStorageRoot(sb);
            mediaDir = PathBuilder.build(sb, File.separator, "Mleads/");
        }

        // These static lists are shared with AddLeadActivity and refilled by loadLeadDetail and
        // the attachment screens, so they must be emptied before loading this lead.
        AddLeadActivity.leadAttachments.clear();
        AddLeadActivity.extraAttachments.clear();
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            DisplayImageOptions.Builder bDisplayOptionsBuilder = new DisplayImageOptions.Builder();
            bDisplayOptionsBuilder.showImageOnLoading(R.color.red_transparent);
            bDisplayOptionsBuilder.showImageForEmptyUri(R.color.red_transparent);
            bDisplayOptionsBuilder.showImageOnFail(R.color.red_transparent);
            // Images are cached in memory only and decoded as RGB_565, which uses two bytes per
            // pixel instead of four for ARGB_8888.
            bDisplayOptionsBuilder.cacheInMemory(true);
            bDisplayOptionsBuilder.cacheOnDisk(false);
            bDisplayOptionsBuilder.considerExifParams(true);
            bDisplayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

            displayOptions = bDisplayOptionsBuilder.build();
        }catch (Exception e){
            ErrorLogger.log("Error in  Downloading..... ", e, System.out);
        }

        // These statics are reset so the previous lead's address and photo do not show;
        // loadLeadDetail and populateLeadForm set them again for this lead.
        AppConstants.addressZip = "";
        AppConstants.addressCity = "";
        AppConstants.addressCountry = "";
        AppConstants.addressState = "";
        AppConstants.addressStreet = "";
        AppConstants.zoomBitmap = null;
        AppConstants.capturedImage = null;
        uiHandler = new Handler();

        try {
            // The application object must be an AppUtils subclass, otherwise the cast throws and
            // the catch skips the rest of this setup.
            appUtils =(AppUtils) this.getApplication();
            appUtils.context = this;
            Context context = appUtils.getApplicationContext();
            db = new database.DatabaseHelper(this);
            handler = new Handler();

            Button btnScan = (Button) this.findViewById(R.id.btnScanQR);
            btnScan.setOnClickListener(new EditLeadClickListener(this, 0));

            LinearLayout llOCR = (LinearLayout) this.findViewById(R.id.llOCR);
            Button btnBarCode = (Button) this.findViewById(R.id.btnBarCode);
            Button btnOCRCode = (Button) this.findViewById(R.id.btnOCRCode);
            // The OCR row is shown only when AppUtils.featureFlag is true; the barcode and OCR
            // listeners are still attached either way.
            if(!AppUtils.featureFlag)
            {
                llOCR.setVisibility(View.GONE);
            }
            btnBarCode.setOnClickListener(new EditLeadClickListener(this, 1));
            btnOCRCode.setOnClickListener(new EditLeadClickListener(this, 2));

            // BIND ALL VIEW ITEMS
            bindViews();
            // show progress while loading
            showProgress();
            // show the saved follow up actions
            SharedPreferences prefsNew = this.getSharedPreferences("FollowupActions",0);
            // Empty when nothing has been saved under "followUpActionList" in the
            // "FollowupActions" preferences.
            String followup = prefsNew.getString("followUpActionList", "");
            savedFollowUpActions= followup;
            txtFollowUpActions.setText(followup);
            // START the background loading task
            final Thread thread1 = new Thread(new EditLeadTask(this, 3));
            // The mode-3 task runs on its own thread so the loading work stays off the UI thread
            // while the progress dialog is shown.
            thread1.start();
        } catch (Exception e) {
            e.toString();
        }
        Button SurveyButton = (Button) findViewById(R.id.SurveyButton1);
        // Wired outside the try block, so the survey button gets its listener even when the setup
        // above failed.
        SurveyButton.setOnClickListener(new EditLeadClickListener(this, 3));
    }

    /**
     * When AppConstants.refreshEditLead is set, the flag is cleared before anything else so the
     * refresh runs once. A mode-4 EditLeadTask is then posted to uiHandler, which was created on
     * the UI thread in onCreate, instead of starting a new thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            appUtils.context = this;
            Context context = appUtils.getApplicationContext();

            if (AppConstants.refreshEditLead == true)
            {
                AppConstants.refreshEditLead = false;
                uiHandler.post(new EditLeadTask(this, 4));
            }

        }catch (Exception e){
            e.toString();
        }
    }

    /**
     * Builds the whole form from the loaded data. The status list comes from leadStatusJson, the
     * event adapter from eventNames and the product names from productIds, so all loaders must run
     * first. It touches views and must run on the UI thread. Online and offline branches differ in
     * header handling, product parsing and the follow-up text shown. The finally block always
     * hides the progress dialog, including after an early return.
     */
    private void populateLeadForm() {
        try {
            if (appUtils.isNetworkAvailable()) {
                leadStatuses.clear();
                if(leadStatusJson!=null) {
                    leadStatusArray = leadStatusJson.optJSONArray("getCustomLeadStatusList");
                    // A missing or empty array leaves leadStatuses empty, so the spinner has no
                    // rows and findLeadStatusPosition returns 0.
                    if (leadStatusArray!=null && leadStatusArray.length()> 0) {

                        for (int i = 0; i < leadStatusArray.length(); i++) {
                            LeadStatusRecord tLeadRecord = new LeadStatusRecord();
                            JSONObject obj = leadStatusArray.getJSONObject(i);
                            tLeadRecord.setId(obj.optString("id"));
                            tLeadRecord.setStatusId(obj.optString("statusId"));
                            tLeadRecord.setTitle(obj.optString("leadStatus"));
                            tLeadRecord.setUserId(obj.optString("userId"));
                            tLeadRecord.setAttachment(obj.optString("attachment"));
                            leadStatuses.add(tLeadRecord);
                        }
                    }
                }else{
                    System.out.println("Product Lead Status Found");
                }

                // load lead statuses in spinner
                LeadStatusAdapter adp = new LeadStatusAdapter(EditLeadActivity.this, leadStatuses);
                // The adapter shares the leadStatuses list itself, not a copy.
                spnLeadStatus.setAdapter(adp);

                eventAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, eventNames){
                    @Override
                    public boolean areAllItemsEnabled() {
                        return false;
                    }

                    @Override
                    public boolean isEnabled(int position) {

                        // The two header rows built by loadEventList cannot be picked.
                        if (position == groupHeaderIndex || position == eventHeaderIndex){

                            return false;

                        }else {

                            return true;

                        }
                    }

                    @SuppressLint("InflateParams")
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        // A fresh row is inflated on every call; convertView is never reused.
                        View view = null;
                        if (view == null) {
                            final LayoutInflater inflater = LayoutInflater.from(EditLeadActivity.this);
                            view = inflater.inflate(R.layout.spinnerrow, null);
                        }

                        TextView dropDownItemLabel = (TextView) view.findViewById(R.id.weekofday);
                        dropDownItemLabel.setText(eventNames[position]);

                        // Header rows get black 16sp text on a coloured background; other rows
                        // keep the layout's default styling.
                        if (position == groupHeaderIndex || position == eventHeaderIndex){

                            dropDownItemLabel.setTextColor(Color.parseColor("#000000"));
                            dropDownItemLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            dropDownItemLabel.setBackgroundColor(Color.parseColor("#60B4DA"));
                        }
                        return view;
                    }

                };
                spnEvent.setAdapter(eventAdapter);

                txtFollowUpActions.setText(followUpText);
                txtProducts.setText(productText);

                // When the detail is missing, the spinners and lists are already filled but the
                // text fields stay empty; returning here still runs the finally block that hides
                // the progress dialog.
                if(leadDetailJson== null){
                    return;
                }

                // From here on the field holds the inner object, not the full response.
                leadDetailJson = leadDetailJson.optJSONObject("getLeadDetail");
                if(leadDetailJson==null){
                    return;
                }

                if (leadDetailJson.optString("status").equals("YES")) {
                    leadDetail = leadDetailJson.optJSONObject("leadDetail");
                    if(leadDetail==null){
                        return;
                    }
                    // Both finders return -1 when nothing matches. Matching by id avoids picking
                    // the wrong event when two events share a name.
                    if(AppConstants.selectEventById) {
                        spnEvent.setSelection(findEventIndexById(leadDetail.optString("eventId")));
                    }else{
                        spnEvent.setSelection(findEventPositionByName(leadDetail.optString("eventName")));
                    }
                    edtFirstName.setText(leadDetail.optString("firstName"));
                    edtLastName.setText(leadDetail.optString("lastName"));
                    leadDetail.optString("firstName");
                    leadDetail.optString("lastName");
                    String name=leadDetail.optString("lastName");
                    if(!leadDetail.optString("lastName").equals("")){
                        name=leadDetail.optString("lastName");
                    }
                    // Looks up the spinner position from the detail's "lead_status" value; an
                    // unknown or non-numeric value selects position 0.
                    spnLeadStatus.setSelection(findLeadStatusPosition(leadDetail.optString("lead_status")));
                    edtCompany.setText(leadDetail.optString("company"));
                    edtEmail.setText(leadDetail.optString("email"));
                    edtOtherEmail.setText(leadDetail.optString("other_email"));
                    leadDetail.optString("email");
                    edtPhone.setText(leadDetail.optString("phone"));
                    // The text view shows the preference copy while followUpText takes the lead's
                    // own list, so the visible text and the field can differ.
                    txtFollowUpActions.setText(savedFollowUpActions);
                    followUpText = leadDetail.optString("followUpActionList");
                    // isNull is true both for a missing key and for JSON null, and both give an
                    // empty survey answer string.
                    if(leadDetail.isNull("survey_answers"))
                    {
                        AddLeadActivity.surveyAnswers= "";
                    }
                    else
                    {
                        AddLeadActivity.surveyAnswers=leadDetail.optString("survey_answers");
                    }
                    // SET PRODUCT TEXT HERE
                    try {
                        // In the online data "product" is an array of objects; a missing or
                        // non-array value throws and the catch resets both texts to empty.
                        JSONArray tProduct = leadDetail.getJSONArray("product");
                        productText = "";
                        productIdText = "";
                        for (int i = 0; i < tProduct.length(); i++) {
                            JSONObject obj = tProduct.getJSONObject(i);
                            // Each product adds its name to productText and its created_timestamp
                            // to productIdText, each followed by a comma. For example,
                            // [{A,11},{B,12}] becomes "A,B" and "11,12" after the trailing commas
                            // are cut below.
                            productText = productText + obj.optString("product_name")+",";
                            productIdText = productIdText + obj.optString("created_timestamp")+",";
                        }

                        // When the id text contains "Select All Products", only productText is
                        // blanked, and productIdText keeps its trailing comma because the trim
                        // below is skipped.
                        if (productIdText.contains("Select All Products")) {
                            productText = "";
                        }
                        else if (!productText.equals("") && productText != null && !productText.equalsIgnoreCase("null")) {
                            // Both strings were built together and end in a comma, so cutting one
                            // character from each keeps them aligned.
                            if (productText.lastIndexOf(',') == productText.length() - 1) {
                                productText = productText.substring(0, productText.length() - 1);
                                productIdText = productIdText.substring(0, productIdText.length() - 1);
                            }
                        }
                    } catch (Exception e) {
                        productText="";
                        productIdText="";
                        e.toString();
                    }
                    txtProducts.setText(productText);
                    leadNotes = leadDetail.optString("notes");
                    // The address parts go into static AppConstants fields rather than text
                    // fields.
                    AppConstants.addressCity=leadDetail.optString("city");
                    AppConstants.addressStreet=leadDetail.optString("street");
                    AppConstants.addressCountry=leadDetail.optString("country");
                    AppConstants.addressState=leadDetail.optString("state");
                    AppConstants.addressZip=leadDetail.optString("zip");
                    String targetRevenue=leadDetail.optString("targerAmount");
                    revenuePeriods=leadDetail.optString("periods");
                    String futureRevenue=leadDetail.optString("targetFutureAmount");
                    String futureDate=leadDetail.optString("tagetCloseDate");
                    String probability = leadDetail.optString("probabilityClosePer");
                    String followUpDate = leadDetail.optString("nextStepDate");
                    edtJobTitle.setText(leadDetail.optString("job_title"));
                    leadDetail.optString("phone_ext");
                    edtPhoneExt.setText(leadDetail.optString("phone_ext"));
                    String extension= edtPhoneExt.getText().toString();
                    edtOtherPhone.setText(leadDetail.optString("other_phone"));
                    //creating Photo object
                    photoAttachment=new PhotoAttachment(
                            leadDetail.optString("photoId"),	//photoId
                            AppUtils.userId,			//userId
                            leadId,					//leadId
                            leadDetail.optString("photoFileName"), //fileName
                            leadDetail.optString("imageUrl"),			//image Url
                            null,
                            null,
                            '\uffff',
                            -1,
                            -1);

                    //creating MemoAttachment Object
                    memoAttachment=new MemoAttachment(
                            leadDetail.optString("memoId"),		//memoId
                            AppUtils.userId,			//userId
                            leadId,					//leadId
                            leadDetail.optString("voiceFileName"), //fileName
                            leadDetail.optString("recordSoundUrl"),	//FilePath
                            null,
                            '\uffff',
                            -1,
                            -1);
                    // loadLeadDetail puts the lead's bitmap into AppConstants.capturedImage, so it
                    // is shown here only when that load produced one.
                    if(AppConstants.capturedImage!=null) {
                        imgLeadPhoto.setImageBitmap(AppConstants.capturedImage);
                    }
                    leadDetail.optString("recordSoundUrl");
                    // The record keeps a reference to the shared AddLeadActivity.leadAttachments
                    // list and the product id text built above. saveLead later overwrites most
                    // fields on this object before storing it, and skips any local save while it
                    // is still null.
                    leadRecord = new LeadRecord(
                            leadId, 								//the lead Id
                            AppUtils.userId,					//current user id
                            leadDetail.optString("eventId"),					//eventId
                            leadDetail.optString("firstName"),				//firstName
                            leadDetail.optString("lastName"),				//lastName
                            leadDetail.optString("company"),				//company
                            leadDetail.optString("email"),					//email
                            leadDetail.optString("phone"),					//phone
                            leadDetail.optString("followUpActionList"),				//followupactions
                            leadDetail.optString("notes"),				//additional notes
                            photoAttachment,							//photo file object
                            memoAttachment, 							//memo object
                            '\uffff',
                            -1,
                            -1,
                            leadDetail.optInt("lead_Status"),				//new_lead_status_id
                            leadDetail.optString("leadStatusTitle"),				//new_lead_status_title
                            leadDetail.optString("leadStatusUrl"),				//new_lead_status_Url
                            leadDetail.optString("street"),				//street
                            leadDetail.optString("city"),					//city
                            leadDetail.optString("state"),				//state
                            leadDetail.optString("country"),				//country
                            leadDetail.optString("zip"),					//zip
                            leadDetail.optString("job_title"),				//job title
                            leadDetail.optString("periods"),				//revenue period
                            leadDetail.optString("targerAmount"),				//target revenue
                            leadDetail.optString("targetFutureAmount"),			//future revenue
                            leadDetail.optString("tagetCloseDate"),			//future date
                            leadDetail.optString("nextStepDate"),           //next step date
                            leadDetail.optString("probabilityClosePer"),	//close probability
                            leadDetail.optString("other_phone"),				//other Phone
                            leadDetail.optString("phone_ext"),					//phone Extension
                            "",
                            leadDetail.optString("other_email"),				//other Email
                            AddLeadActivity.leadAttachments,					//Attachment List
                            productIdText,
                            leadDetail.optString("process"));
                } else {
                    // A non-"YES" status shows the server's error text in an alert titled with the
                    // app name.
                    leadDetailJson.optString("error");
                    String msg=getResources().getString(R.string.app_name);
                    appUtils.showAlertDialog(msg, leadDetailJson.optString("error"));
                }
            }else {
                // Offline branch: same status list and detail unwrapping as the online branch, but
                // with a plain event adapter and products stored as a comma-separated id string.
                leadStatuses.clear();
                if(leadStatusJson!=null) {
                    leadStatusArray = leadStatusJson.optJSONArray("getCustomLeadStatusList");
                    if (leadStatusArray!=null && leadStatusArray.length() > 0) {

                        for (int i = 0; i < leadStatusArray.length(); i++) {
                            LeadStatusRecord tLeadRecord = new LeadStatusRecord();
                            JSONObject obj = leadStatusArray.getJSONObject(i);
                            tLeadRecord.setId(obj.optString("id"));
                            tLeadRecord.setStatusId(obj.optString("statusId"));
                            tLeadRecord.setTitle(obj.optString("leadStatus"));
                            tLeadRecord.setUserId(obj.optString("userId"));
                            tLeadRecord.setAttachment(obj.optString("attachment"));
                            leadStatuses.add(tLeadRecord);
                        }
                    }
                }else{
                    System.out.println("Product not Found");
                }
                // load lead statuses in spinner
                LeadStatusAdapter adp = new LeadStatusAdapter(EditLeadActivity.this, leadStatuses);
                spnLeadStatus.setAdapter(adp);

                // The offline event list has no inserted header rows, so this adapter keeps every
                // row enabled.
                eventAdapter = new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday, eventNames);
                spnEvent.setAdapter(eventAdapter);

                txtFollowUpActions.setText(followUpText);

                if(leadDetailJson== null){
                    return;
                }

                leadDetailJson = leadDetailJson.optJSONObject("getLeadDetail");
                if(leadDetailJson==null){
                    return;
                }

                if (leadDetailJson.optString("status").equals("YES")) {
                    leadDetail = leadDetailJson.optJSONObject("leadDetail");
                    if(leadDetail==null){
                        return;
                    }
                    // Offline selection always matches by event name.
                    spnEvent.setSelection(findEventPositionByName(leadDetail.optString("eventName")));
                    edtFirstName.setText(leadDetail.optString("firstName"));
                    edtLastName.setText(leadDetail.optString("lastName"));
                    leadDetail.optString("firstName");
                    leadDetail.optString("lastName");
                    String lastName = (leadDetail.optString("lastName") != "") ? leadDetail.optString("lastName") : "";
                    spnLeadStatus.setSelection(findLeadStatusPosition(leadDetail.optString("lead_status")));
                    edtCompany.setText(leadDetail.optString("company"));
                    edtEmail.setText(leadDetail.optString("email"));
                    leadDetail.optString("email");
                    edtPhone.setText(leadDetail.optString("phone"));
                    txtFollowUpActions.setText(leadDetail.optString("followUpActionList"));
                    followUpText = leadDetail.optString("followUpActionList");
                    try {
                        // Each stored id is mapped to a name through productNameForId, which also
                        // ticks productChecked. An unknown id yields an empty name, so "11,99"
                        // with only 11 known as A becomes productText "A," and productIdText
                        // "11,99" after the trim. A null productIds array throws into the catch.
                        String[] tProductList=leadDetail.optString("product").split(",");
                        productText = "";
                        productIdText = "";
                        for (int k = 0; k < tProductList.length; k++) {
                            String tProductName = productNameForId(tProductList[k]);
                            productText = productText + tProductName+",";
                            productIdText = productIdText + tProductList[k]+",";
                        }
                        if (!productText.equals("") && productText != null && !productText.equalsIgnoreCase("null")) {
                            if (productText.lastIndexOf(',') == productText.length() - 1) {
                                productText = productText.substring(0, productText.length() - 1);
                                productIdText = productIdText.substring(0, productIdText.length() - 1);
                            }
                        }
                        // Set inside the try, so on a parsing error the product text view keeps
                        // its earlier text.
                        txtProducts.setText(productText);
                    } catch (Exception e) {
                        System.out.println("Product parsing Error Find : " + e);
                        e.toString();
                    }
                    leadNotes = leadDetail.optString("notes");
                    AppConstants.addressCity=leadDetail.optString("city");
                    AppConstants.addressStreet=leadDetail.optString("street");
                    AppConstants.addressCountry=leadDetail.optString("country");
                    AppConstants.addressState=leadDetail.optString("state");
                    AppConstants.addressZip=leadDetail.optString("zip");
                    String targetRevenue=leadDetail.optString("targerAmount");
                    revenuePeriods=leadDetail.optString("periods");
                    String futureRevenue=leadDetail.optString("targetFutureAmount");
                    String futureDate=leadDetail.optString("tagetCloseDate");
                    String probability = leadDetail.optString("probabilityClosePer");
                    String followUpDate = leadDetail.optString("nextStepDate");
                    String jobTitle=leadDetail.optString("job_title");
                    edtJobTitle.setText(leadDetail.optString("job_title"));
                    edtPhoneExt.setText(leadDetail.optString("phone_ext"));
                    edtOtherPhone.setText(leadDetail.optString("other_phone"));
                    edtOtherEmail.setText(leadDetail.optString("other_email"));
                    //creating Photo object
                    photoAttachment=new PhotoAttachment(
                            leadDetail.optString("photoId"),	//photoId
                            AppUtils.userId,			//userId
                            leadId,					//leadId
                            leadDetail.optString("photoFileName"), //fileName
                            leadDetail.optString("imageUrl"),			//image Url
                            null,
                            null,
                            '\uffff',
                            -1,
                            -1);

                    //creating MemoAttachment Object
                    memoAttachment=new MemoAttachment(
                            leadDetail.optString("memoId"),		//memoId
                            AppUtils.userId,			//userId
                            leadId,					//leadId
                            leadDetail.optString("voiceFileName"), //fileName
                            leadDetail.optString("recordSoundUrl"),	//FilePath
                            null,
                            '\uffff',
                            -1,
                            -1);
                    if(AppConstants.capturedImage!=null) {
                        imgLeadPhoto.setImageBitmap(AppConstants.capturedImage);
                    }
                    leadDetail.optString("recordSoundUrl");

                    leadRecord = new LeadRecord(
                            leadId, 								//the lead Id
                            AppUtils.userId,					//current user id
                            leadDetail.optString("eventId"),					//eventId
                            leadDetail.optString("firstName"),				//firstName
                            leadDetail.optString("lastName"),				//lastName
                            leadDetail.optString("company"),				//company
                            leadDetail.optString("email"),					//email
                            leadDetail.optString("phone"),					//phone
                            leadDetail.optString("followUpActionList"),				//followupactions
                            leadDetail.optString("notes"),				//additional notes
                            photoAttachment,							//photo file object
                            memoAttachment, 							//memo object
                            '\uffff',
                            -1,
                            -1,
                            leadDetail.optInt("lead_Status"),				//new_lead_status_id
                            leadDetail.optString("leadStatusTitle"),				//new_lead_status_title
                            leadDetail.optString("leadStatusUrl"),				//new_lead_status_Url
                            leadDetail.optString("street"),				//street
                            leadDetail.optString("city"),					//city
                            leadDetail.optString("state"),				//state
                            leadDetail.optString("country"),				//country
                            leadDetail.optString("zip"),					//zip
                            leadDetail.optString("job_title"),				//job title
                            leadDetail.optString("periods"),				//revenue period
                            leadDetail.optString("targerAmount"),				//target revenue
                            leadDetail.optString("targetFutureAmount"),			//future revenue
                            leadDetail.optString("tagetCloseDate"),			//future date
                            leadDetail.optString("nextStepDate"),           //next step date
                            leadDetail.optString("probabilityClosePer"),	//close probability
                            leadDetail.optString("other_phone"),				//other Phone
                            leadDetail.optString("phone_ext"),					//phone Extension
                            "",
                            leadDetail.optString("other_email"),				//other Email
                            AddLeadActivity.leadAttachments,					//Attachment List
                            productIdText,
                            leadDetail.optString("process"));
                } else {
                    leadDetailJson.optString("error");
                    String msg=getResources().getString(R.string.app_name);
                    appUtils.showAlertDialog(msg, leadDetailJson.optString("error"));
                }
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            // Runs on every exit path, including the early returns above and any exception.
            hideProgress();
        }
    }
    /**
     * Returns a string containing only the characters of text that appear in accepted.
     */
    public static String retainChars(String text, String accepted) {
        StringBuilder sb = new StringBuilder();
        // Keeps the accepted characters in their original order, including repeats. For example,
        // "(20) 7-3" with digits accepted gives "2073", and a null text throws.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (accepted.indexOf(c) > -1) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Static entry point so other classes can run the private populateLeadForm; callers must be on
     * the UI thread because it updates views.
     */
    public static void refreshForm(EditLeadActivity editLeadActivity) {
        editLeadActivity.populateLeadForm();
    }

    /**
     * Returns the index of the first entry in eventIds equal to eid, or -1 when the arrays are
     * null, nothing matches or an element throws. The online header rows have id "", so an empty
     * eid matches the first header.
     */
    public int findEventIndexById(String eid) {
        int eIndex = -1;
        try {
            if (eventIds != null) {
                for (int i = 0; i < eventIds.length; i++) {
                    if (eventIds[i].equals(eid)) {
                        System.out.println("Event Group Find : " + eventNames[i].equals(eid));
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return eIndex;
    }

    /**
     * Looks up the views, attaches listeners in modes 4 to 9 and touch handlers in modes 0 to 3,
     * and marks edit mode in AppConstants. A missing view throws, and the catch leaves every later
     * field null. When the intent carries extras, leadId is taken from "EditLeadId"; without
     * extras, the static keeps whatever value it had before.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void bindViews() {
        // do findViewBy()
        try {

            View Back = findViewById(R.id.imgTopBackButton);
            Back.setOnClickListener(new EditLeadClickListener(this, 4));

            spnEvent = (Spinner) findViewById(R.id.spnEvent);
            spnLeadStatus = (Spinner) findViewById(R.id.spnrLeadStatus);
            spnEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // Only records the position; validateForm and the save path read it later.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    try {
                        selectedEventPosition = position;
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            Button save = findViewById(R.id.SaveButton);
            TextView tv = findViewById(R.id.textView2);
            edtFirstName = findViewById(R.id.FirstNameEditText);
            edtLastName = findViewById(R.id.LastNameEditText);
            edtCompany = findViewById(R.id.CompanyNameEditText);
            edtEmail = findViewById(R.id.EmailEditText);
            edtPhone = findViewById(R.id.PhoneEditText);
            EditText ed_city = findViewById(R.id.edtCity);
            EditText ed_country = findViewById(R.id.edtCountry);
            EditText ed_state = findViewById(R.id.edtState);
            edtOtherPhone = findViewById(R.id.Phone_other_EditText);
            edtPhoneExt = findViewById(R.id.Phone_Extension_EditText);
            EditText ed_street = findViewById(R.id.edtStreet);
            EditText ed_zip = findViewById(R.id.edtZip);
            edtOtherEmail = findViewById(R.id.OtherEmailEditText);
            txtFollowUpActions = findViewById(R.id.FollowUpActionTextView);
            txtProducts = findViewById(R.id.ProductTextView);
            edtJobTitle = findViewById(R.id.JobTitleEditText);
            //setting Actions on Follow Ups and Products
            txtFollowUpActions.setOnTouchListener(new TouchListener(this, 0));
            txtProducts.setOnTouchListener(new TouchListener(this, 1));
            Button addressButton = (Button) findViewById(R.id.AddressButtons);
            addressButton.setOnClickListener(new EditLeadClickListener(this, 5));
            Button opportunitybtn = (Button) findViewById(R.id.opportunitybtn);


            // Both flags are raised every time the views are bound.
            AppConstants.editLeadActive = true;
            AppConstants.editMode = true;
            opportunitybtn.setOnClickListener(new EditLeadClickListener(this, 6));


            LinearLayout llImage = (LinearLayout) findViewById(R.id.CaptureImageLinearLayout);
            imgLeadPhoto = (ImageView) findViewById(R.id.CaptureImageImageView);
            ImageView imgCaptureImage = (ImageView) findViewById(R.id.imgCapture);
            imgLeadPhoto.setOnClickListener(new EditLeadClickListener(this, 7));
            ImageView imgVCVoiceRecord = (ImageView) findViewById(R.id.imgRecordMemo);
            Button NotesButton = (Button) findViewById(R.id.NotesButton);
            Button AttachmentButton = (Button) findViewById(R.id.AttachmentButton);
            // The same layout may serve the add-lead screen, so the label is changed to say Edit.
            AttachmentButton.setText("Edit Attachment");
            NotesButton.setOnTouchListener(new TouchListener(this, 2));
            AttachmentButton.setOnTouchListener(new TouchListener(this, 3));
            imgCaptureImage.setOnClickListener(new EditLeadClickListener(this, 8));
            imgVCVoiceRecord.setOnClickListener(new EditLeadClickListener(this, 9));
            Intent intent = getIntent();
            // The event id and name extras are read into locals here; only the lead id is kept.
            if (intent.getExtras() != null) {
                String editLeadId = intent.getExtras().getString("EditLeadId");
                String eid = intent.getExtras().getString("EditEventId");
                String ename = intent.getExtras().getString("EditEventName");
                leadId = editLeadId;
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }


    /**
     * Returns true only when the server answers "YES", or, offline, when the local save succeeds
     * while AppUtils.featureFlag is false. The online path also updates leadRecord, stores it
     * locally and writes the photo and recording files after success. The offline path checks for
     * duplicates, sets the sync status and saves. The finally block closes the database on every
     * return.
     */
    public boolean saveLead(String eventId, String fname, String lname,
                            String company, String email, String phone, String followUpAction,
                            String notes, String leadStatus, String street,
                            String city, String state,
                            String country, String zip, String targetRevenue,
                            String revenue_period, String future_revenue,
                            String future_date, String probability,
                            String followUpDate, String jobTitle,
                            String otherPhone, String phoneExt,
                            String otherEmail, String product) {
        boolean isSaved = false;
        try {
            long currentTime;
            try {
                // One timestamp, in seconds, serves as both the request's updatedTimeStamp and the
                // record's updated time.
                currentTime = AppUtils.currentTimeSeconds();
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("leadId", leadId));
                parameters.add(new BasicNameValuePair("eventId", eventId));
                parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
                parameters.add(new BasicNameValuePair("firstName", fname));
                parameters.add(new BasicNameValuePair("lastName", lname));
                parameters.add(new BasicNameValuePair("company", company));
                parameters.add(new BasicNameValuePair("email", email));
                parameters.add(new BasicNameValuePair("phone", phone));
                parameters.add(new BasicNameValuePair("phone_ext", phoneExt));
                parameters.add(new BasicNameValuePair("other_phone", otherPhone));
                parameters.add(new BasicNameValuePair("lead_status", leadStatus));
                parameters.add(new BasicNameValuePair("followUpActionList", followUpAction));
                parameters.add(new BasicNameValuePair("product", product));
                parameters.add(new BasicNameValuePair("street", street));
                parameters.add(new BasicNameValuePair("city", city));
                parameters.add(new BasicNameValuePair("state", state));
                parameters.add(new BasicNameValuePair("country", country));
                parameters.add(new BasicNameValuePair("zip", zip));
                parameters.add(new BasicNameValuePair("other_email", otherEmail));
                parameters.add(new BasicNameValuePair("targerAmount", targetRevenue));
                parameters.add(new BasicNameValuePair("periods", revenue_period));
                parameters.add(new BasicNameValuePair("targetFutureAmount", future_revenue));
                parameters.add(new BasicNameValuePair("tagetCloseDate", future_date));
                parameters.add(new BasicNameValuePair("probabilityClosePer", probability));
                parameters.add(new BasicNameValuePair("nextStepDate", followUpDate));
                parameters.add(new BasicNameValuePair("job_title", jobTitle));
                // Sends the static survey answers that populateLeadForm loaded, or whatever later
                // replaced them.
                parameters.add(new BasicNameValuePair("survey_answers", AddLeadActivity.surveyAnswers));
                String imageFileName = null;
                // The captured bitmap is sent as a JPEG at quality 100 under the file name
                // "new.jpg".
                if (AppConstants.capturedImage != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    AppConstants.capturedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    imageBytes = stream.toByteArray();
                    imageFileName="new.jpg";
                }
                File f;
                String audioFileName=null;
                byte[] audioBytes = null;
                // Chooses between the lead's stored recording and a new temp.wav; when the chosen
                // file is absent, no audio is sent.
                if(keepOldRecording){
                    f=new File(mediaDir+leadId+"song.wav");
                }else{
                    f=new File(mediaDir+"temp.wav");
                }
                if(f.exists()){
                    audioBytes=AppUtils.readFileBytes(f);
                    audioFileName ="new.wav";
                }

                String deleteIds = "";
                // Joins the created timestamps of the extra attachments with commas and cuts the
                // last comma. For example, entries 100 and 200 give "100,200", and an empty list
                // gives "" for attachmentIds.
                for (int i = 0; i < AddLeadActivity.extraAttachments.size(); i++) {
                    deleteIds = deleteIds + AddLeadActivity.extraAttachments.get(i).getCreatedTimeStamp()+",";
                }
                if (deleteIds.lastIndexOf(',') > -1) {
                    if (deleteIds.lastIndexOf(',') == deleteIds.length() - 1) {
                        deleteIds = deleteIds.substring(0, deleteIds.length() - 1);
                    }
                }
                System.out.println("Delete ID : "+deleteIds);
                parameters.add(new BasicNameValuePair("attachmentIds", deleteIds));

                if (notes != null) {
                    parameters.add(new BasicNameValuePair("notes", notes.trim()));
                }
                // The lead id is sent as the created timestamp.
                parameters.add(new BasicNameValuePair("createdTimeStamp", leadId));
                parameters.add(new BasicNameValuePair("updatedTimeStamp", currentTime + ""));
                // Copies the shared list, clears it, then re-adds only entries whose flag parses
                // above zero (the "== 1" test adds nothing). For example, flags "0","1","2" keep
                // the last two. A non-numeric flag throws and returns false with the list holding
                // only the entries kept so far.
                ArrayList<LeadAttachment> deleteAttachment= new ArrayList<>(AddLeadActivity.leadAttachments);
                AddLeadActivity.leadAttachments.clear();
                for (int i = 0; i < deleteAttachment.size(); i++) {
                    if (Integer.parseInt(deleteAttachment.get(i).getFlag()) > 0 || Integer.parseInt(deleteAttachment.get(i).getFlag()) == 1) {
                        AddLeadActivity.leadAttachments.add(deleteAttachment.get(i));
                    }
                }
                if(appUtils.isNetworkAvailable()) {
                    parameters.toString();
                    // The request carries the form fields plus the optional image and audio bytes
                    // and the filtered attachment list.
                    JSONObject json = new JSONObject(appUtils.webClient.postAddLeadWithRecordings("https://www.leadservice.example/api/updateLeadPost.php", parameters, imageFileName, imageBytes, audioFileName, audioBytes, AddLeadActivity.leadAttachments));
                    json.toString();
                    // Without an "updateLead" object, isSaved stays false and errorMessage is not
                    // changed.
                    JSONObject json_new = json.optJSONObject("updateLead");
                    if (json_new != null) {
                        if (json_new.optString("status").equals("YES")) {
                            isSaved = true;
                        } else {
                            // A "Duplicate" status stores a message naming the email and shows a
                            // toast.
                            if (json_new.optString("status").equals("Duplicate")) {
                                String dup_msg = "Email " + email + " already exists.";
                                errorMessage = dup_msg;
                                Toast.makeText(EditLeadActivity.this, "Duplicate Lead", Toast.LENGTH_LONG).show();
                            } else {
                                json_new.optString("error");
                                String errMsg = json_new.optString("error");
                                errorMessage = errMsg;
                            }
                            isSaved = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.toString();
                // Any failure while building or sending the request returns false; the outer
                // finally still closes the database.
                return false;
            }

            // the server accepted the update: store it locally as well
            if (isSaved) {
                // Local bookkeeping after server success. If it throws, the catch returns isSaved,
                // which is already true, so the caller sees success even though the local copy
                // failed.
                try {
                    if(leadRecord!=null){
                        leadRecord.setEventId(eventId);
                        leadRecord.setFirstName(fname);
                        leadRecord.setLastName(lname);
                        leadRecord.setEmail(email);
                        leadRecord.setPhone(phone);
                        leadRecord.setFollowUpActions(followUpAction);
                        leadRecord.setNotes(notes);
                        leadRecord.setCompany(company);
                        // Records saved after a server success get sync status 'O'.
                        leadRecord.setSyncStatus('O');
                        leadRecord.setUpdatedTime(currentTime);
                        leadRecord.setLeadId(Long.parseLong(leadId));
                        leadRecord.setLeadStatus(Integer.parseInt(leadStatus));
                        leadRecord.setStreet(street);
                        leadRecord.setCity(city);
                        leadRecord.setState(state);
                        leadRecord.setCountry(country);
                        leadRecord.setZip(zip);
                        leadRecord.setNextStepDate(followUpDate);
                        leadRecord.setPeriods(revenue_period);
                        leadRecord.setProbability(probability);
                        leadRecord.setTargetAmount(targetRevenue);
                        leadRecord.setCloseDate(future_date);
                        leadRecord.setFutureAmount(future_revenue);
                        leadRecord.setJobTitle(jobTitle);
                        leadRecord.setOtherPhone(otherPhone);
                        leadRecord.setPhoneExt(phoneExt);
                        leadRecord.setOtherEmail(otherEmail);
                        leadRecord.setAttachments(AddLeadActivity.leadAttachments);
                        leadRecord.setProduct(product);
                        db.open();
                        db.saveLeadRecord(leadRecord, appUtils.isNetworkAvailable());
                        // Replaces the lead's photo file with the current bitmap as a JPEG at
                        // quality 100.
                        if(AppConstants.capturedImage!=null) {
                            File f2=new File(mediaDir+leadId);
                            if(f2.exists()){
                                f2.delete();
                            }
                            OutputStream os =new FileOutputStream(f2);
                            AppConstants.capturedImage
                                    .compress(Bitmap.CompressFormat.JPEG, 100, os);
                            os.flush();
                            os.close();
                        }
                        // A new recording becomes the lead's sound file: temp.wav is renamed to
                        // leadId+"song.wav" and temp1.wav is deleted.
                        if(!keepOldRecording){
                            File f1=new File(mediaDir+"temp.wav");
                            if(f1.exists()){
                                f1.renameTo(new File(mediaDir+leadId+"song.wav"));
                            }
                            File f2=new File(mediaDir+"temp1.wav");
                            if(f2.exists()){
                                f2.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                    return isSaved;
                }
            }

            // offline: save the changes locally
            try {
                // Online saves end here, so the offline steps below run only without a network.
                if (appUtils.isNetworkAvailable()) {
                    return isSaved;
                }
                db.open();
                // One or more matching rows for this event, email and lead id stop the offline
                // save with a toast, and isSaved stays false.
                if (db.countDuplicates(eventId, email, leadId) >= 1) {
                    Toast.makeText(EditLeadActivity.this, "Duplicate Lead", Toast.LENGTH_LONG).show();
                    return isSaved;
                }
                if (leadRecord == null) {
                    return isSaved;
                }
                leadRecord.setEventId(eventId);
                leadRecord.setFirstName(fname);
                leadRecord.setLastName(lname);
                leadRecord.setEmail(email);
                leadRecord.setPhone(phone);
                leadRecord.setFollowUpActions(followUpAction);
                leadRecord.setNotes(notes);
                leadRecord.setCompany(company);
                // With featureFlag off, a lead whose loaded sync_status is "N" keeps 'N' and any
                // other lead becomes 'U'. getString throws when the key is missing, which returns
                // false through the catch. With featureFlag on, the status is always 'U'.
                if (!AppUtils.featureFlag) {
                    if(leadDetail.getString("sync_status").equalsIgnoreCase("N")){
                        leadRecord.setSyncStatus('N');
                    }else{
                        leadRecord.setSyncStatus('U');
                    }
                } else {
                    leadRecord.setSyncStatus('U');
                }
                leadRecord.setUpdatedTime(currentTime);
                leadRecord.setLeadId(Long.parseLong(leadId));
                leadRecord.setLeadStatus(Integer.parseInt(leadStatus));
                leadRecord.setStreet(street);
                leadRecord.setCity(city);
                leadRecord.setState(state);
                leadRecord.setCountry(country);
                leadRecord.setZip(zip);
                leadRecord.setNextStepDate(followUpDate);
                leadRecord.setCloseDate(future_date);
                leadRecord.setFutureAmount(future_revenue);
                leadRecord.setPeriods(revenue_period);
                leadRecord.setProbability(probability);
                leadRecord.setTargetAmount(targetRevenue);
                leadRecord.setJobTitle(jobTitle);
                leadRecord.setOtherPhone(otherPhone);
                leadRecord.setPhoneExt(phoneExt);
                leadRecord.setOtherEmail(otherEmail);
                leadRecord.setAttachments(AddLeadActivity.leadAttachments);
                leadRecord.setProduct(product);
                System.out.println("In Offline New Attachment Size : "+AddLeadActivity.leadAttachments);
                // With featureFlag on, a successful local save still leaves isSaved false.
                if (db.saveLeadRecord(leadRecord, appUtils.isNetworkAvailable())) {
                    if(!AppUtils.featureFlag){
                        isSaved = true;
                    }
                }
            } catch (Exception e) {
                e.toString();
                return isSaved;
            }
            try {
                // Reached only on the offline path, so the photo and recording files are also
                // updated when there is no network.
                if(AppConstants.capturedImage!=null) {
                    File f2;
                    f2 = new File(mediaDir+leadId);
                    if(f2.exists()){
                        f2.delete();
                    }
                    OutputStream os =new FileOutputStream(f2);
                    AppConstants.capturedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                }
                if(!keepOldRecording){
                    File f1=new File(mediaDir+"temp.wav");
                    if(f1.exists()){
                        f1.renameTo(new File(mediaDir+leadId+"song.wav"));
                    }
                    File f2=new File(mediaDir+"temp1.wav");
                    if(f2.exists()){
                        f2.delete();
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
            return isSaved;
        } finally {
            // Closes the database on every return, including the early ones.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Marks a follow-up as completed using the AppConstants follow-up fields. Online it posts them
     * and sets followUpCompleted on "YES" or stores the error text. In both cases it then inserts
     * a ReminderRequest with flag 'N' into the local database, and offline that insert alone
     * decides followUpCompleted. A bad response throws JSONException to the caller.
     */
    public void completeFollowUp() throws JSONException{
        // INPUT PARAMETERS
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", AppUtils.userId));
        params.add(new BasicNameValuePair("eventId", AppConstants.followUpEventId));
        params.add(new BasicNameValuePair("leadName", AppConstants.followUpLeadName));
        params.add(new BasicNameValuePair("subject", AppConstants.followUpSubject));
        params.add(new BasicNameValuePair("toEmail", AppConstants.followUpToEmail));
        params.add(new BasicNameValuePair("leadId", AppConstants.followUpLeadId));
        params.add(new BasicNameValuePair("notes", ""));
        if (appUtils.isNetworkAvailable()){
            String jsonFollowUpCompleted = appUtils.webClient.postJson("https://www.leadservice.example/api/setFollowupActionCompleted.php", "setFollowupActionCompleted", params);
            JSONObject json = new JSONObject(jsonFollowUpCompleted);
            JSONObject setFollowupActionCompleted = json.optJSONObject("setFollowupActionCompleted");
            if(setFollowupActionCompleted!=null){
                if (setFollowupActionCompleted.optString("status").equals("YES")) {
                    followUpCompleted = true;
                } else {
                    setFollowupActionCompleted.optString("error");
                    String errMsg = setFollowupActionCompleted.optString("error");
                    errorMessage = errMsg;
                }
            }
        }
        // insert reminder to local DB
        Calendar calendar = Calendar.getInstance();
        // Builds year-month-day with the month zero-padded and the day not; for example, month
        // index 2 and day 5 give a date ending in "-03-5".
        String date = "";

        int m = calendar.get(Calendar.MONTH) + 1;
        String ms = (m + "").length() < 2 ? ("0" + m) : ("" + m);
        date = calendar.get(Calendar.YEAR) + "-" + ms + "-"+ calendar.get(Calendar.DAY_OF_MONTH);

        // Both branches build the same reminder; only the offline branch uses the returned row id,
        // where any id above -1 counts as completed.
        if(appUtils.isNetworkAvailable()){
            ReminderRequest remindStructure = new ReminderRequest(AppUtils.currentTimeSeconds() + "", AppUtils.userId, AppConstants.followUpEventId, AppConstants.followUpLeadName, AppConstants.followUpSubject, AppConstants.followUpToEmail, 'N', date, AppConstants.followUpReminder);
            db.open();
            db.insertFollowUpEmail(remindStructure);
            db.close();
        }else{
            ReminderRequest remindStructure = new ReminderRequest(AppUtils.currentTimeSeconds() + "", AppUtils.userId, AppConstants.followUpEventId, AppConstants.followUpLeadName, AppConstants.followUpSubject, AppConstants.followUpToEmail, 'N', date, AppConstants.followUpReminder);
            db.open();
            long vid=db.insertFollowUpEmail(remindStructure);
            db.close();
            if(vid>-1){
                followUpCompleted = true;
            }
        }
    }
    /**
     * Parses text from the first "N" character onward as ";"-separated "key:value" pieces. A key
     * equal to "N" sets the name, and keys containing "M", "E" or "C" set phone, email or company,
     * so a key such as "MC" fills both phone and company. A piece without ":" throws to the
     * caller.
     */
    public final void parseBizCard(String scanedDataStr)
    {
        String[] newLine ;
        int startIndex = scanedDataStr.indexOf("N");
        String scanedData = scanedDataStr.substring(startIndex, scanedDataStr.length());
        newLine = scanedData.split(";");
        for (int i=0;i<newLine.length;i++)
        {
            // Throws StringIndexOutOfBoundsException when a piece has no colon, and
            // onActivityResult then restores the previous field values.
            String firstPart = newLine[i].substring(0, newLine[i].indexOf(":"));
            String secondPart = StringUtils.substringAfter(newLine[i], ":", 1);
            if(firstPart.equals("N"))
            {
                scannedName = secondPart;
            }
            if(firstPart.contains("M"))
            {
                scannedPhone = secondPart;
            }
            if(firstPart.contains("E"))
            {
                scannedEmail = secondPart;
            }
            if(firstPart.contains("C"))
            {
                scannedCompany = secondPart;
            }

            // The form is rewritten after every piece, so the value written last wins. A name with
            // a space splits into first and last name, while ";" or "," puts the first part into
            // the last name.
            if(!scannedName.equals(""))
            {
                if(scannedName.contains(" ")){
                    edtFirstName.setText(scannedName.substring(0, scannedName.indexOf(" ")));
                    edtLastName.setText(StringUtils.substringAfter(scannedName, " ", 1));
                }else{
                    if(scannedName.contains(";")){
                        edtLastName.setText(scannedName.substring(0, scannedName.indexOf(";")));
                        edtFirstName.setText(StringUtils.substringAfter(scannedName, ";", 1));
                    }else{
                        if(scannedName.contains(",")){
                            edtLastName.setText(scannedName.substring(0, scannedName.indexOf(",")));
                            edtFirstName.setText(StringUtils.substringAfter(scannedName, ",", 1));
                        }else{
                            edtFirstName.setText(scannedName);
                        }
                    }
                }
            }
            // Keeps only the digits and, when 15 or more remain, the last 15. For example, "+1
            // (20) 7-3" becomes "12073".
            String no=scannedPhone;
            no = retainChars(no, "0123456789");
            if(no.length() >= 15){
                no = no.substring(no.length() - 15);
            }
            edtPhone.setText(no);
            edtEmail.setText(scannedEmail);
            edtCompany.setText(scannedCompany);
        }

    }

    /**
     * Parses a MECARD text the same way as parseBizCard, with keys matched by "N", "TEL", "EMAIL",
     * "ORG" and "URL". Because Check is set by ORG and URL is read only while Check is false, the
     * organisation always wins over the URL whatever their order. For example, "N:Lee,Ana" gives
     * last name Lee and first name Ana.
     */
    public final void parseMeCard(String scanedDataStr)
    {
        String[] newLine ;
        boolean Check=false;
        int startIndex = scanedDataStr.indexOf("N");
        String scanedData = scanedDataStr.substring(startIndex, scanedDataStr.length());
        newLine = scanedData.split(";");
        for (int i=0;i<newLine.length;i++)
        {
            String firstPart = newLine[i].substring(0, newLine[i].indexOf(":"));
            String secondPart = StringUtils.substringAfter(newLine[i], ":", 1);
            if(firstPart.equals("N"))
            {
                scannedName = secondPart;
            }
            if(firstPart.contains("TEL"))
            {
                scannedPhone = secondPart;
            }
            if(firstPart.contains("EMAIL"))
            {
                scannedEmail = secondPart;
            }
            if(firstPart.contains("ORG"))
            {
                scannedCompany = secondPart;
                Check=true;
            }
            if(firstPart.contains("URL")&& Check==false)
            {
                scannedCompany = secondPart;

            }

            if(!scannedName.equals(""))
            {
                if(scannedName.contains(" ")){
                    edtFirstName.setText(scannedName.substring(0, scannedName.indexOf(" ")));
                    edtLastName.setText(StringUtils.substringAfter(scannedName, " ", 1));
                }else{
                    if(scannedName.contains(";")){
                        edtLastName.setText(scannedName.substring(0, scannedName.indexOf(";")));
                        edtFirstName.setText(StringUtils.substringAfter(scannedName, ";", 1));
                    }else{
                        if(scannedName.contains(",")){
                            edtLastName.setText(scannedName.substring(0, scannedName.indexOf(",")));
                            edtFirstName.setText(StringUtils.substringAfter(scannedName, ",", 1));
                        }else{
                            edtFirstName.setText(scannedName);
                        }
                    }
                }
            }

            String no=scannedPhone;
            no = retainChars(no, "0123456789");
            if(no.length() >= 15){
                no = no.substring(no.length() - 15);
            }
            edtPhone.setText(no);
            edtEmail.setText(scannedEmail);
            edtCompany.setText(scannedCompany);
        }

    }

    /**
     * Parses a vCard with VCardParser and keeps the last FN or N value and the first TEL and
     * EMAIL. Phone and email are reset first, but the name and company are not, so values from an
     * earlier scan remain when the card lacks them. An N value "Lee;Ana" puts Lee in the last name
     * and Ana in the first name.
     */
    public void parseVCard(String vCard) throws VCardParseException, IOException
    {
        scannedPhone = "";
        scannedEmail = "";
        VCardParser parser=new VCardParser(0);
        VCardCollection vcard=new VCardCollection();
        InputStream inputStream = new ByteArrayInputStream(vCard.getBytes());
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line).append("\n");
        }
        reader.close();
        String str=out.toString();
        parser.parse(str, "UTF-8", vcard);
        Iterator<VCard> itr=vcard.cards.iterator();
        boolean Check=false;
        while(itr.hasNext()){
            VCard element=itr.next();
            for (VCardProperty prop : element.properties) {
                // When both FN and N appear, whichever comes later in the card decides the name.
                if("FN".equals(prop.name)|| "N".equals(prop.name)){
                    scannedName = prop.value;
                }
                if(prop.name.contains("TEL") && scannedPhone.equals("")){
                    scannedPhone = prop.value;
                }
                if(prop.name.contains("EMAIL") && scannedEmail.equals("")){
                    scannedEmail = prop.value;

                }
                if("ORG".equals(prop.name)){
                    scannedCompany = prop.value;
                    Check=true;

                }
                // Check is never reset between cards, so once any card has an ORG, later URL
                // values are ignored.
                if("URL".equals(prop.name) && Check==false){
                    scannedCompany = prop.value;

                }
            }
            System.out.println();
        }
        if(!scannedName.equals(""))
        {
            if(scannedName.contains(" ")){
                edtFirstName.setText(scannedName.substring(0, scannedName.indexOf(" ")));
                edtLastName.setText(scannedName.substring(scannedName.indexOf(" ")+1));
            }else{
                if(scannedName.contains(";")){
                    edtLastName.setText(scannedName.substring(0, scannedName.indexOf(";")));
                    String str1=scannedName.substring(scannedName.indexOf(";")+1);
                    edtFirstName.setText(str1);
                }else{
                    if(scannedName.contains(",")){
                        edtLastName.setText(scannedName.substring(0, scannedName.indexOf(",")));
                        String str2=scannedName.substring(scannedName.indexOf(",")+1);
                        edtFirstName.setText(str2);
                    }else{
                        edtFirstName.setText(scannedName);
                    }
                }
            }


        }
        String no=scannedPhone;
        no = retainChars(no, "0123456789");
        if(no.length() >= 15){
            no = no.substring(no.length() - 15);
        }
        edtPhone.setText(no);
        edtEmail.setText(scannedEmail);
        edtCompany.setText(scannedCompany);
    }

    /**
     * Posts ocrImageBytes as a multipart part named "imageUrl" with file name image1.png and
     * returns the response lines joined with "\n". It returns "" for a non-200 status or any
     * exception. It performs network I/O on the calling thread, so it must not run on the UI
     * thread.
     */
    public String uploadPhotoBytes() {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        StringBuffer response = null;
        String urlString = "https://ocr.leadservice.example/OcrService/MultiPartImage.aspx?FileName="+"image1.png";
        try
        {
            // open a URL connection to the Servlet
            URL url = new URL(urlString);
            // Open a HTTP connection to the URL
            conn = (HttpURLConnection) url.openConnection();
            // Allow Inputs
            conn.setDoInput(true);
            // Allow Outputs
            conn.setDoOutput(true);
            // Don't use a cached copy.
            conn.setUseCaches(false);
            // Use a post method.
            conn.setRequestMethod("POST");
            // The boundary value in the header must match the "--*****" separators written into
            // the body below.
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            dos = new DataOutputStream(conn.getOutputStream());

            // Without image bytes, the request is sent with an empty body.
            if(ocrImageBytes!=null) {
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"imageUrl\";filename=" + "\"" + "image1.png" + "\"" + lineEnd);
                dos.writeBytes("Content-Type: image/png" + lineEnd);
                dos.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                dos.writeBytes(lineEnd);
                dos.write(ocrImageBytes);
                dos.writeBytes(lineEnd);
                dos.writeBytes("--*****" + lineEnd);
            }
            // finished and close streams
            dos.flush();
            // The body must be flushed and closed before getResponseCode, which sends the request
            // and waits for the status.
            dos.close();
            int serverResponseCode = conn.getResponseCode();
            if (serverResponseCode == 200) {
                InputStream is = conn.getInputStream();
                response = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                    response.append("\n");
                }
                br.close();
            }
          }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response == null ? "" : response.toString();
    }
    /**
     * Ticks followUpChecked from followUpText, then opens the dialog. With commas, each whole item
     * is matched ignoring case and only true values are set. Without commas, every entry is set by
     * substring test, so "Call back" ticks both "Call" and "Call back". showFollowUpDialog then
     * resets every check from the saved preferences before showing. A null text or array throws
     * and the dialog is not shown.
     */
    public final void checkFollowUpsFromText() {
        try {
            if (followUpText.contains(",")) {
                String[] followUpsChecked = followUpText.split(",");
                for (String actionval : followUpsChecked) {
                    for (int i = 0; i < followUpActions.length; i++) {
                        if (followUpActions[i].equalsIgnoreCase(actionval)) {
                            followUpChecked[i] = true;
                            break;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < followUpChecked.length; i++) {
                    followUpChecked[i] = followUpText.contains(followUpActions[i]);
                }
            }
            showFollowUpDialog();
        } catch (Exception e)
        {
            e.toString();
        }
    }

    /**
     * Ticks productChecked from productText the same way and then shows the product dialog. Unlike
     * the follow-up dialog, these checks are not reset before showing, so earlier ticks from
     * productNameForId also remain.
     */
    public final void checkProductsFromText() {
        try {
            if (productText.contains(",")) {
                String[] productsChecked = productText.split(",");
                for (String productName : productsChecked) {
                    for (int i = 0; i < productNames.length; i++) {
                        if (productNames[i].equalsIgnoreCase(productName)) {
                            productChecked[i] = true;
                            break;
                        }
                    }
                }
            }else{
                for (int i = 0; i < productChecked.length; i++) {
                    productChecked[i] = productText.contains(productNames[i]);
                }
            }
            showProductDialog();
        }catch (Exception e)
        {
            e.toString();
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and overwrites the field, so hideProgress can
     * dismiss only the latest one. setContentView comes after show() so the loading layout
     * replaces the dialog's default content.
     */
    public final void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        de.WindowUtils.applyBackground(0, progressDialog.getWindow());
    }

    /**
     * Returns true only for a non-empty string made entirely of digits. For example, "1234" is
     * true and "12 34" is false, which is why the scan code strips spaces first.
     */
    public boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        } else {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Builds the multi-choice dialog over followUpActions with followUpChecked as its checked
     * array. Before showing, it resets every entry to match the comma-separated list saved under
     * "followUpActionList", using exact, case-sensitive comparison. For example, saved
     * "Call,Email" with actions [Call, Visit, Email] gives [true, false, true]. Choice events go
     * to MultiChoiceListener mode 0 and the buttons to DialogButtonListener modes 1 and 2.
     */
    public final void showFollowUpDialog() {
        SharedPreferences prefsNew = this.getSharedPreferences("FollowupActions",0);
        String followup = prefsNew.getString("followUpActionList", "");
        String[] followcheck = followup.split(",");
        AlertDialog followUpActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AlertDialogCustom))
                .setIcon(android.R.drawable.ic_popup_reminder)
                .setTitle(R.string.FollowUpActionLabel)
                .setMultiChoiceItems(followUpActions, followUpChecked, new MultiChoiceListener(this, 0))
                .setPositiveButton(R.string.app_submit_ok, new DialogButtonListener(this, 1))
                .setNegativeButton(R.string.CancelButtonLabel, new DialogButtonListener(this, 2))
                .create();
        for(int i=0;i<followUpActions.length;i++){
            followUpChecked[i] = false;
            for(String fol:followcheck){
                if(followUpActions[i].equals(fol)){
                    followUpChecked[i] = true;
                    break;
                }
            }
        }
        followUpActionDialog.show();

    }

    // Dialog For Product List in selection
    public final void showProductDialog() {

        // Product picker over productNames with productChecked as its checked array; choices go to
        // MultiChoiceListener mode 1, OK to mode 3 and Cancel to mode 4.
        AlertDialog productDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AlertDialogCustom))
                .setIcon(android.R.drawable.ic_popup_reminder)
                .setTitle(R.string.ProductLabel)
                .setMultiChoiceItems(productNames, productChecked, new MultiChoiceListener(this, 1))
                .setPositiveButton(R.string.app_submit_ok, new DialogButtonListener(this, 3))
                .setNegativeButton(R.string.CancelButtonLabel, new DialogButtonListener(this, 4))
                .create();
        productDialog.show();

    }
    /**
     * Safe when no dialog was created or it is already closed.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing the field and
     * showing an alert. First name and email are required, the email and the optional other email
     * must pass AppUtils.isValidEmail, the other phone may have at most 20 characters, and the
     * extension must pass AppUtils.isNumeric with at most 5 characters. Invalid emails and
     * extensions are cleared. Any exception, such as no event selected, returns false without an
     * alert.
     */
    public boolean validateForm() {

        String sTemp = "";
        boolean isOk = true;
        try {


            if (spnEvent != null) {
                // getItem at -1 throws when no event has been selected yet, which fails validation
                // through the catch.
                sTemp = spnEvent.getAdapter().getItem(selectedEventPosition).toString();
            }

            if (edtFirstName != null) {
                sTemp = edtFirstName.getText().toString();
                if (sTemp.equals("")) {
                    edtFirstName.requestFocus();
                    String msg = getString(R.string.FirstNameHint);
                    String MsgTitle = getString(R.string.app_name);
                    appUtils.showAlertDialog(MsgTitle, msg);
                    return false;
                } else {
                    sTemp = edtFirstName.getText().toString();
                }
            }

            if (edtEmail != null) {
                sTemp = edtEmail.getText().toString();
                if (sTemp.equals("")) {
                    edtEmail.requestFocus();
                    String msg = getString(R.string.EmailHint);
                    String MsgTitle = getString(R.string.app_name);
                    appUtils.showAlertDialog(MsgTitle, msg);
                    return false;
                } else {
                    sTemp = edtEmail.getText().toString();
                    if (!AppUtils.isValidEmail(edtEmail.getText().toString())) {
                        edtEmail.setText("");
                        edtEmail.requestFocus();
                        String msg = getString(R.string.EmailInvalidHint);
                        String MsgTitle = getString(R.string.app_name);
                        appUtils.showAlertDialog(MsgTitle, msg);
                        return false;
                    }
                }
            }
            if (edtOtherEmail != null) {
                sTemp = edtOtherEmail.getText().toString();
                if (!sTemp.trim().equals("")) {
                    if (!AppUtils.isValidEmail(edtOtherEmail.getText().toString())) {
                        edtOtherEmail.setText("");
                        edtOtherEmail.requestFocus();
                        String msg = getString(R.string.EmailInvalidHint);
                        String MsgTitle = getString(R.string.app_name);
                        appUtils.showAlertDialog(MsgTitle, msg);
                        return false;
                    }
                }
            }
            int wordLen=edtOtherPhone.length();
            if (edtOtherPhone != null) {
                sTemp = edtOtherPhone.getText().toString();
                if (!sTemp.trim().equals("")) {
                    if((edtOtherPhone.getText().toString().length()>20)){
                        edtOtherPhone.requestFocus();
                        String msg = getResources().getString(R.string.PhoneHint_New);
                        String MsgTitle = getString(R.string.app_name);
                        appUtils.showAlertDialog(MsgTitle, msg);
                        return false;
                    }
                }
            }
            if (edtPhoneExt != null) {
                sTemp = "";
                if (!AppUtils.isNumeric(edtPhoneExt.getText().toString()) || edtPhoneExt.getText().toString().length()>5) {
                    edtPhoneExt.setText("");
                    edtPhoneExt.requestFocus();
                    String msg = getResources().getString(R.string.PhoneExtValidation);
                    String MsgTitle = getString(R.string.app_name);
                    appUtils.showAlertDialog(MsgTitle, msg);
                    return false;
                }
            }
        } catch (Exception e) {
            e.toString();
            isOk = false;
        }
        return isOk;
    }
    /**
     * Fills eventNames and eventIds. Online, an entry with empty id and empty name becomes a
     * header row: type "E" gives the event header and any other type the group header, and the
     * matching index field is set. For example, [header E, event X] gives names ["--- Event List
     * ---", "X"] and eventHeaderIndex 0. Offline, names and ids are copied as cached and no
     * headers are marked. Errors show a toast, and the database is closed in finally.
     */
    public void loadEventList() {
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            if (appUtils.isNetworkAvailable()) {
                String res = appUtils.webClient.postJson("https://www.leadservice.example/api/getEventList.php", "eventList", params);
                JSONObject json = new JSONObject(res);
                System.out.println("Sam Event List : " + json);
                JSONObject jsonObject = json.optJSONObject("getEventList");
                if (jsonObject != null) {
                    JSONArray eventListArray = jsonObject.optJSONArray("eventList");
                    if (eventListArray != null) {
                        eventNames = new String[eventListArray.length()];
                        eventIds = new String[eventListArray.length()];
                        Map<String, String> eventKeys = new HashMap<>(eventListArray.length());
                        for (int i = 0; i < eventListArray.length(); i++) {
                            if (eventListArray.optJSONObject(i).optString("eventId").equals("") && eventListArray.optJSONObject(i).optString("eventName").equals("")) {
                                if (eventListArray.optJSONObject(i).optString("type").equals("E")) {
                                    eventNames[i] = "--- Event List ---";
                                    eventIds[i] = "";
                                    eventHeaderIndex = i;
                                } else {
                                    eventNames[i] = "--- Group List ---";
                                    eventIds[i] = "";
                                    groupHeaderIndex = i;
                                }
                            } else {
                                eventNames[i] = eventListArray.optJSONObject(i).optString("eventName");
                                eventIds[i] = eventListArray.optJSONObject(i).optString("eventId");
                            }
                            eventKeys.put(eventListArray.optJSONObject(i).optString("eventName"), eventListArray.optJSONObject(i).optString("eventId"));
                        }
                    }
                }
            } else {
                db.open();
                JSONObject res = new JSONObject(db.getEventListJson());
                JSONObject jsonObject = res.optJSONObject("getEventList");
                if (jsonObject != null) {
                    JSONArray eventList = jsonObject.optJSONArray("eventList");
                    if (eventList != null) {
                        eventNames = new String[eventList.length()];
                        eventIds = new String[eventList.length()];
                        Map<String, String> eventKeys = new HashMap<>(eventList.length());
                        for (int i = 0; i < eventList.length(); i++) {
                            eventNames[i] = eventList.optJSONObject(i).optString("eventName");
                            eventIds[i] = eventList.optJSONObject(i).optString("eventId");
                            eventKeys.put(eventList.optJSONObject(i).optString("eventName"), eventList.optJSONObject(i).optString("eventId"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(EditLeadActivity.this,
                    "Error: in fetchAndLoadEventsListFromServer",
                    Toast.LENGTH_LONG).show();
            e.toString();
        } finally {
            if(db!=null) {
                db.close();
            }
        }
    }

    /**
     * Builds the follow-up arrays from the master actions followed by the user actions, and
     * rebuilds followUpText as all action names joined by commas. For example, master [Call] and
     * user [Demo] give ["Call", "Demo"] and "Call,Demo". Missing arrays count as empty, and when
     * both are empty the existing arrays and text stay as they were. Offline data comes from
     * db.readData().
     */
    public void loadFollowUpActions() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            // IF NETWORK IS AVAILABLE THEN CALL SERVICE
            if(appUtils.isNetworkAvailable()) {
                String res = appUtils.webClient.postJson("https://www.leadservice.example/api/getFollowUpActionList.php", "followUpActionList", params);
                JSONObject json = new JSONObject(res);
                JSONObject followUpActionList = json.optJSONObject("getFollowUpActionList");
                if (followUpActionList != null) {
                    JSONArray masterActionList = followUpActionList.optJSONArray("masterActionList");
                    JSONArray userActionList = followUpActionList.optJSONArray("userActionList");
                    if (masterActionList == null) masterActionList = new JSONArray();
                    if (userActionList == null) userActionList = new JSONArray();

                    if ((masterActionList != null && masterActionList.length() > 0) || (userActionList != null && userActionList.length() > 0)) {
                        followUpText = "";

                        followUpActions = new String[masterActionList.length() + userActionList.length()];
                        followUpActionIds = new String[masterActionList.length() + userActionList.length()];
                        followUpChecked = new boolean[masterActionList.length() + userActionList.length()];
                        int index = 0;
                        if (masterActionList.length() > 0) {
                            for (int i = 0; i < masterActionList.length(); i++) {
                                followUpActions[index] = masterActionList.optJSONObject(i).optString("action");
                                followUpText = followUpText + followUpActions[index] + ",";
                                followUpActionIds[index] = masterActionList.optJSONObject(i).optString("actionId");
                                followUpChecked[index] = false;
                                index++;
                            }
                        }

                        if (userActionList.length() > 0) {
                            for (int i = 0; i < userActionList.length(); i++) {
                                followUpActions[index] = userActionList.optJSONObject(i).optString("action");
                                followUpText = followUpText + followUpActions[index] + ",";
                                followUpActionIds[index] = userActionList.optJSONObject(i).optString("actionId");
                                followUpChecked[index] = false;
                                index++;
                            }
                        }
                        // REMOVE ADDED(+) LAST COMMA FROM TEXT
                        if(followUpText.lastIndexOf(',') == followUpText.length()-1) {
                            followUpText = followUpText.substring(0, followUpText.length() - 1);
                        }
                    }
                }
            }else{
                db.open();
                JSONObject res = new JSONObject(db.readData());
                JSONObject followUpActionList = res.optJSONObject("getFollowUpActionList");
                if (followUpActionList != null) {
                    JSONArray masterActionList = followUpActionList.optJSONArray("masterActionList");
                    JSONArray userActionList = followUpActionList.optJSONArray("userActionList");
                    if (masterActionList == null) masterActionList = new JSONArray();
                    if (userActionList == null) userActionList = new JSONArray();

                    if ((masterActionList != null && masterActionList.length() > 0) || (userActionList != null && userActionList.length() > 0)) {
                        followUpText = "";

                        followUpActions = new String[masterActionList.length() + userActionList.length()];
                        followUpActionIds = new String[masterActionList.length() + userActionList.length()];
                        followUpChecked = new boolean[masterActionList.length() + userActionList.length()];
                        int index = 0;
                        if (masterActionList.length() > 0) {
                            for (int i = 0; i < masterActionList.length(); i++) {
                                followUpActions[index] = masterActionList.optJSONObject(i).optString("action");
                                followUpText = followUpText + followUpActions[index] + ",";
                                followUpActionIds[index] = masterActionList.optJSONObject(i).optString("actionId");
                                followUpChecked[index] = false;
                                index++;
                            }
                        }

                        if (userActionList.length() > 0) {
                            for (int i = 0; i < userActionList.length(); i++) {
                                followUpActions[index] = userActionList.optJSONObject(i).optString("action");
                                followUpText = followUpText + followUpActions[index] + ",";
                                followUpActionIds[index] = userActionList.optJSONObject(i).optString("actionId");
                                followUpChecked[index] = false;
                                index++;
                            }
                        }
                        // REMOVE ADDED(+) LAST COMMA FROM TEXT
                        if(followUpText.lastIndexOf(',') == followUpText.length()-1) {
                            followUpText = followUpText.substring(0, followUpText.length() - 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }finally{
            if(db!=null) {
                db.close();
            }
        }
    }

    /**
     * Loads the custom status list into leadStatusJson and then unwraps its "getCustomLeadStatus"
     * object, which becomes null when absent. Without a user id, it sends the user to
     * LoginActivity in a cleared task and finishes this screen.
     */
    public void loadLeadStatusList() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if((AppUtils.userId != null) && !AppUtils.userId.equals("")) {
                params.add(new BasicNameValuePair("userId", AppUtils.userId));
                if(appUtils.isNetworkAvailable()) {
                    String jsonLeadStatusList = appUtils.webClient.postJson("https://www.leadservice.example/api/getCustomLeadStatusList.php", "getCustomLeadStatusList", params);
                    leadStatusJson = new JSONObject(jsonLeadStatusList);
                }else{
                    db.open();
                    leadStatusJson = new JSONObject(db.getLeadStatusJson());
                }
                leadStatusJson = leadStatusJson.optJSONObject("getCustomLeadStatus");
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.toString();
        }finally{
            if(db!=null) {
                db.close();
            }
        }
    }

    /**
     * Fills the product arrays and resets productText and productIdText to empty. Because
     * populateLeadForm rebuilds those texts from the lead and maps ids through productIds, this
     * must run before it. Without a user id, it sends the user to the login screen like
     * loadLeadStatusList.
     */
    public void loadProductList() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if((AppUtils.userId != null) && !AppUtils.userId.equals("")) {
                params.add(new BasicNameValuePair("userId", AppUtils.userId));
                JSONObject json;
                if(appUtils.isNetworkAvailable()) {
                    String jsonProductList = appUtils.webClient.postJson("https://www.leadservice.example/api/getProductList.php", "productList", params);
                    json = new JSONObject(jsonProductList);
                }else{
                    db.open();
                    json = new JSONObject(db.getProductListJson());
                }

                JSONObject productList = json.optJSONObject("getProductList");
                if (productList != null) {
                    JSONArray userProductList = productList.optJSONArray("userProductList");
                    if (userProductList != null && userProductList.length() > 0) {
                        productText = "";
                        productIdText = "";
                        productNames = new String[userProductList.length()];
                        productIds = new String[userProductList.length()];
                        productChecked = new boolean[userProductList.length()];
                        for (int i = 0; i < userProductList.length(); i++) {
                            productNames[i] = userProductList.optJSONObject(i).optString("product");
                            productIds[i] = userProductList.optJSONObject(i).optString("productId");
                            productChecked[i] = false;
                        }
                        if (productText.lastIndexOf(',') == productText.length() - 1 && productText.length() > 0) {
                            productText = productText.substring(0, productText.length() - 1);
                            productIdText = productIdText.substring(0, productIdText.length() - 1);
                        }
                    }
                }else{
                    System.out.println("Product not Found");
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.toString();
        }finally{
            if(db!=null) {
                db.close();
            }
        }
    }

    /**
     * Spinner adapter that shows each status as its title plus an icon; it reads the list it was
     * given directly, so changes to leadStatuses show up in it.
     */
    public class LeadStatusAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<LeadStatusRecord> statuses;

        public LeadStatusAdapter(Context context, ArrayList<LeadStatusRecord> statusAndUrls) {
            this.context = context;
            this.statuses = statusAndUrls;
        }

        /**
         * getCount and getItem read the shared list live; getItemId returns 0 for every row.
         */
        @Override
        public int getCount() {
            return statuses.size();
        }

        @Override
        public Object getItem(int pos) {
            return statuses.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        // inflate a new row for each lead status
        @Override
        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Get LayoutInflater object.
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflate the layout for each list row.

            view = inflater.inflate(R.layout.lead_status_spinner_row, null);

            // Get the TextView and ImageView object.
            TextView nameTextView = view.findViewById(R.id.nameSpinner);
            // A new row is inflated for every position; the icon is loaded through the activity's
            // imageLoader when the status has an image URL, and otherwise falls back to the
            // bundled drawable.
            ImageView icon = view.findViewById(R.id.iconSpinner);

            // Set status title text.
            nameTextView.setText(statuses.get(position).title);

            // Set status icon image.
            if(!statuses.get(position).imageUrl.equalsIgnoreCase("")) {
                imageLoader.displayImage(statuses.get(position).imageUrl, icon, displayOptions);
            }else{
                icon.setImageResource(R.drawable.icon2final);
            }
            return view;
        }
    }

    /**
     * Handles results by request code. 4 stores the returned note, 100 and 270 take a card image
     * and start EditLeadTask modes 1 and 2, 10 copies a gallery image, 20 shows the captured
     * image, 15 sets keepOldRecording, and 2 parses scanned text. Any exception in any branch
     * restores the five text fields from the prev* values, and the no-data alert appears only for
     * request 2.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            if (reqCode == 4) {
                if (resultCode == RESULT_OK) {
                    if(data!=null) {
                        if(data.getStringExtra("note")!=null) {
                            String imgText = data.getStringExtra("note");
                            leadNotes = imgText;
                        }
                    }
                }
            }
            else if (reqCode == 100)
            {
                // The result code is not checked here, so a missing data intent throws into the
                // catch, which restores the previous field values.
                Bitmap bitmap=null;
                bitmap= (Bitmap) data.getExtras().get("data");
                if (bitmap != null) {
                    imgLeadPhoto.setImageBitmap(bitmap);
                    AppConstants.capturedImage = bitmap;
                    AppConstants.zoomBitmap = bitmap;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    ocrImageBytes = byteArray;
                    // Deletes the external MediaStore image with the highest _ID, whichever image
                    // that is.
                    deleteLatestImage();
                }

                showProgress();
                final Thread thread = new Thread(new EditLeadTask(EditLeadActivity.this, 1));
                thread.start();

            } else if (reqCode == 270) { //for capturing bussiness card
                // The chosen image is decoded with inSampleSize 4, so width and height are
                // quartered and a 4000x3000 image loads as 1000x750.
                if (resultCode == RESULT_OK) {
                    Uri photoUri;
                    try {
                        photoUri = data.getData();
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to fetch Photo", Toast.LENGTH_SHORT).show();
                        photoUri = null;
                    }
                    try {
                        ContentResolver cr = this.getContentResolver();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 4;
                        options.inDither = false; //Disable Dithering mode
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        try (InputStream cardStream = cr.openInputStream(photoUri)) {
                            cardBitmap = BitmapFactory.decodeStream(cardStream, null, options);
                        } catch (Exception e) {
                            Toast.makeText(this, "Unable to fetch Photo", Toast.LENGTH_SHORT).show();
                        }
                        cr.cancelSync(photoUri);
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to fetch Photo", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                   Toast.makeText(this, "Unable to fetch Photo", Toast.LENGTH_SHORT).show();

                }
                // cardBitmap is not cleared first, so when this pick fails, the previously picked
                // card is shown and sent again.
                if (cardBitmap != null) {
                    imgLeadPhoto.setImageBitmap(cardBitmap);
                    AppConstants.zoomBitmap = AppConstants.capturedImage = cardBitmap;

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    cardBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    ocrImageBytes = byteArray;
                }

                // The mode-2 task is started whatever the result code was.
                showProgress();
                final Thread thread = new Thread(new EditLeadTask(EditLeadActivity.this, 2));
                thread.start();
            }else if(reqCode==10){
                captureInProgress=false;
                if (resultCode == RESULT_OK) {
                    System.out.println("Sam take from Gallery ");
                    Uri selectedimg = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getContentResolver().query(selectedimg, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    Bitmap yourImg =BitmapFactory.decodeFile(picturePath);
                    AppConstants.capturedImage = yourImg;
                    AppConstants.zoomBitmap = yourImg;
                    // Set the Image in ImageView after decoding the String
                    imgLeadPhoto.setVisibility(View.VISIBLE);
                    imgLeadPhoto.setImageBitmap(AppConstants.capturedImage);
                    imageFile = new File(mediaDir+"AddLeadImage.jpg");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    yourImg.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();
                    OutputStream os =new FileOutputStream(imageFile);
                    os.write(byte_arr);
                    os.flush();
                    os.close();
                    return;
                } else {
                    System.out.println("Sam take from Gallery  Result Cancel Back Press");
                    return;
                }
            }else if(reqCode==20) {
                captureInProgress=false;
                if (resultCode == RESULT_OK && data == null) {
                    imgLeadPhoto.setVisibility(View.VISIBLE);
                    if(AppConstants.capturedImage!=null) {
                        imgLeadPhoto.setImageBitmap(AppConstants.capturedImage);
                        AppConstants.zoomBitmap = AppConstants.capturedImage;
                    } else {
                        Toast.makeText(this, "Bitmap object null and data null", Toast.LENGTH_LONG).show();
                    }
                }else{
                    if (resultCode == RESULT_OK && data != null) {
                        imgLeadPhoto.setVisibility(View.VISIBLE);
                        if(AppConstants.capturedImage!=null) {
                            imgLeadPhoto.setImageBitmap(AppConstants.capturedImage);
                            AppConstants.zoomBitmap = AppConstants.capturedImage;
                        }
                        capturedImageUrl = data.getExtras().getString("CapturedImageURL");//get the image url if data intent
                        imageFile = new File(capturedImageUrl);
                    }
                }
            }else if(reqCode==15){
                if(resultCode==RESULT_OK){
                    keepOldRecording=false;
                }else if(resultCode==RESULT_CANCELED){
                    keepOldRecording=true;
                }
            } else if (reqCode == 2) //  checking for barcode resulted
            {
                // DATA_MATRIX results are handled by the branch below. Any other type is tried as
                // VCARD, then MECARD, then BIZCARD, then free-form line parsing, then "key:"
                // prefixes, and finally the previous values are restored with an alert. lck
                // records whether any step found data.
                if (resultCode == RESULT_OK) {
                    String resultString = data.getExtras().getString("resultString");
                    String resultType = data.getExtras().getString("resultType");
                    if (resultType.equalsIgnoreCase("DATA_MATRIX")) {
                        String lines[] = null;
                        if (resultString.contains("MECARD")) {
                            parseMeCard(resultString);
                        } else if (resultString.contains("VCARD") == true) {
                            // VCARD text inside a data matrix is cut by hand: each key's value
                            // runs up to the next "\r\n", so a key on the last line without one
                            // makes substring throw into the catch.
                            int tflg=0;
                            String splitdata = "";
                            int startIndex, le;
                            String email = "";
                            String name = "";
                            if (resultString.contains("EMAIL:")) {
                                startIndex = resultString.indexOf("EMAIL:") + 6;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf("\r\n");
                                email = splitdata.substring(0, le);
                                // An email value containing "1310" is split there: the text before
                                // it becomes the email and the text after it the company.
                                if (email.contains("1310")) {
                                    startIndex = email.indexOf("1310");
                                    splitdata = email.substring(0, startIndex);
                                    edtEmail.setText(splitdata);
                                    startIndex = email.indexOf("1310") + 4;
                                    splitdata = email.substring(startIndex, email.length());
                                    edtCompany.setText(splitdata);
                                } else {
                                    edtEmail.setText(email);
                                }
                                tflg = 1;
                            }
                            // The leading "\n" makes this match an "N:" key at the start of a line
                            // only, so it does not match inside another key.
                            if (resultString.contains("\nN:")) {
                                startIndex = resultString.indexOf("\nN:") + 3;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf("\r\n");
                                name = splitdata.substring(0, le);
                                if (!name.equals("")) {
                                    if (name.contains(" ")) {
                                        startIndex = name.indexOf(" ");
                                        splitdata = name.substring(0, startIndex);
                                        edtFirstName.setText(splitdata);
                                        startIndex = name.indexOf(" ") + 1;
                                        splitdata = name.substring(startIndex, name.length());
                                        edtLastName.setText(splitdata);
                                    } else if (name.contains(";")) {
                                        startIndex = name.indexOf(";");
                                        splitdata = name.substring(0, startIndex);
                                        edtLastName.setText(splitdata);
                                        startIndex = name.indexOf(";") + 1;
                                        splitdata = name.substring(startIndex, name.length());
                                        edtFirstName.setText(splitdata);
                                    } else if (name.contains(",")) {
                                        startIndex = name.indexOf(",");
                                        splitdata = name.substring(0, startIndex);
                                        edtLastName.setText(splitdata);
                                        startIndex = name.indexOf(",") + 1;
                                        splitdata = name.substring(startIndex, name.length());
                                        edtFirstName.setText(splitdata);
                                    } else {
                                        edtFirstName.setText(name);
                                    }
                                }

                                tflg = 1;
                            }
                            if (resultString.contains("TEL:")) {
                                startIndex = resultString.indexOf("TEL:") + 4;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf("\r\n");
                                name = splitdata.substring(0, le);
                                edtPhone.setText(name);
                                tflg = 1;
                            }
                            // As in the other parsers, ORG blocks URL, and URL fills the company
                            // only when no ORG key is present.
                            boolean Check = false;
                            if (resultString.contains("ORG:")) {
                                startIndex = resultString.indexOf("ORG:") + 4;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf("\r\n");
                                name = splitdata.substring(0, le);
                                edtCompany.setText(name);
                                Check = true;
                                tflg = 1;
                            }
                            if (resultString.contains("URL:") && Check == false) {
                                startIndex = resultString.indexOf("URL:") + 4;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf("\r\n");
                                name = splitdata.substring(0, le);
                                edtCompany.setText(name);
                                tflg = 1;
                            }

                        } else {
                            // Other data-matrix text uses ";" as the value terminator; a key
                            // without a following ";" throws into the catch.
                            String email = "";
                            String splitdata = "";
                            int startIndex, le;
                            if (resultString.contains("EMAIL:")) {
                                startIndex = resultString.indexOf("EMAIL:") + 6;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf(";");
                                email = splitdata.substring(0, le);
                                edtEmail.setText(email);

                            }

                            boolean Check = false;
                            String name = "";
                            // Matches the first "N:" anywhere in the text.
                            if (resultString.contains("N:")) {
                                startIndex = resultString.indexOf("N:") + 2;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf(";");
                                name = splitdata.substring(0, le);
                                if (!name.equals("")) {
                                    if (name.contains(" ")) {
                                        startIndex = name.indexOf(" ");
                                        splitdata = name.substring(0, startIndex);
                                        edtFirstName.setText(splitdata);
                                        startIndex = name.indexOf(" ") + 1;
                                        splitdata = name.substring(startIndex, name.length());
                                        edtLastName.setText(splitdata);
                                    } else if (name.contains(";")) {
                                        startIndex = name.indexOf(";");
                                        splitdata = name.substring(0, startIndex);
                                        edtLastName.setText(splitdata);
                                        startIndex = name.indexOf(";") + 1;
                                        splitdata = name.substring(startIndex, name.length());
                                        edtFirstName.setText(splitdata);
                                    } else if (name.contains(",")) {
                                        startIndex = name.indexOf(",");
                                        splitdata = name.substring(0, startIndex);
                                        edtLastName.setText(splitdata);
                                        startIndex = name.indexOf(",") + 1;
                                        splitdata = name.substring(startIndex, name.length());
                                        edtFirstName.setText(splitdata);
                                    } else {
                                        edtFirstName.setText(name);
                                    }

                                }

                            }

                            if (resultString.contains("ORG:")) {
                                startIndex = resultString.indexOf("ORG:") + 4;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf(";");
                                name = splitdata.substring(0, le);
                                edtCompany.setText(name);
                                Check = true;
                            }
                            if (resultString.contains("URL:") && Check == false) {
                                startIndex = resultString.indexOf("URL:") + 4;
                                splitdata = resultString.substring(startIndex, resultString.length());
                                le = splitdata.indexOf(";");
                                name = splitdata.substring(0, le);
                                edtCompany.setText(name);
                            }

                        }

                    } else {
                        // lck stays 0 until some step fills a field; each later step runs only
                        // while it is still 0.
                        int lck = 0;
                        if (resultString.contains("VCARD") == true) {
                            parseVCard(resultString);
                            lck = 1;
                        }
                        if (resultString.contains("MECARD") && lck == 0) {
                            parseMeCard(resultString);
                            lck = 1;
                        }
                        if (resultString.contains("BIZCARD") && lck == 0) {
                            parseBizCard(resultString);
                            lck = 1;
                        }

                        if (lck == 0) {
                            String email = "", phone = "";
                            String arrayLine[] = null;
                            String fname = "", lname = "";
                            String tempString = "";
                            arrayLine = resultString.split("\r\n");
                            if (arrayLine[0].contains(" ")) {
                                fname = arrayLine[0].substring(0, arrayLine[0].indexOf(" "));
                                lname = arrayLine[0].substring(arrayLine[0].indexOf(" ") + 1);
                                edtFirstName.setText(fname);
                                edtLastName.setText(lname);
                                lck = 1;
                            }

                            for (String aData : arrayLine) {
                                tempString = aData;
                                // To identify e-mail
                                if (tempString.contains("@")) {
                                    email = tempString;
                                    edtEmail.setText(email);
                                    lck = 1;
                                }
                                // To identify telephoneNumber
                                else if (tempString.contains("+") || isNumeric(tempString.replace(" ", ""))) {
                                    phone = tempString;
                                    phone = retainChars(phone, "0123456789");
                                    if (phone.length() >= 15) {
                                        phone = phone.substring(phone.length() - 15);
                                    }
                                    edtPhone.setText(phone);
                                    lck = 1;
                                } else if (tempString.contains("http://") || tempString.contains("www.")) {
                                    String websiteUrl = tempString;
                                    edtCompany.setText(websiteUrl);
                                    lck = 1;
                                }

                                tempString = "";
                            }
                        }

                        //Parsing if CR-LF delimeter is not found
                        if (lck == 0) {
                            // Same heuristics as the CRLF pass, repeated with plain "\n" line
                            // breaks.
                            String email = "", phone = "";
                            String arrayLine[] = null;
                            String fname = "", lname = "";
                            String tempString = "";
                            arrayLine = resultString.split("\n");
                            if (arrayLine[0].contains(" ")) {
                                fname = arrayLine[0].substring(0, arrayLine[0].indexOf(" "));
                                lname = arrayLine[0].substring(arrayLine[0].indexOf(" ") + 1);
                                edtFirstName.setText(fname);
                                edtLastName.setText(lname);
                                lck = 1;
                            }

                            for (String aData : arrayLine) {
                                tempString = aData;
                                // To identify e-mail
                                if (tempString.contains("@")) {
                                    email = tempString;
                                    edtEmail.setText(email);
                                    lck = 1;
                                }
                                // To identify telephoneNumber
                                else if (tempString.contains("+") || isNumeric(tempString.replace(" ", ""))) {
                                    phone = tempString;
                                    phone = retainChars(phone, "0123456789");
                                    if (phone.length() >= 15) {
                                        phone = phone.substring(phone.length() - 15);
                                    }
                                    edtPhone.setText(phone);
                                    lck = 1;
                                } else if (tempString.contains("http://") || tempString.contains("www.")) {
                                    String websiteUrl = tempString;
                                    edtCompany.setText(websiteUrl);
                                    lck = 1;
                                }

                                tempString = "";
                            }
                        }

                        // Any phone-style key anywhere in the text triggers this step. The value
                        // is taken after the first ":" in the whole text, reduced to digits and
                        // cut to the last 15, so "Tel: +1-202" gives "1202".
                        if (lck == 0) {
                            if (resultString.contains("Ph:") || resultString.contains("P:") || resultString.contains("PH:") || resultString.contains("PHONE:") ||
                                    resultString.contains("Phone:") || resultString.contains("Tel:") || resultString.contains("TEL:") || resultString.contains("tel:") ||
                                    resultString.contains("M:") || resultString.contains("MO:") || resultString.contains("Mobile:") || resultString.contains("mobile:")) {

                                lck = 1;
                                String phone = resultString;
                                phone = phone.substring(phone.indexOf(":") + 1);
                                phone = retainChars(phone, "0123456789");
                                if (phone.length() >= 15) {
                                    phone = phone.substring(phone.length() - 15);
                                }
                                edtPhone.setText(phone);
                            }
                        }

                        // Email-style keys take everything after the first ":" in the whole text,
                        // without trimming.
                        if (lck == 0) {
                            if (resultString.contains("mailto:") || resultString.contains("EMAIL:") || resultString.contains("Email:") || resultString.contains("mail:") ||
                                    resultString.contains("EmailTo:")) {
                                lck = 1;
                                String email = resultString;
                                email = email.substring(email.indexOf(":") + 1);
                                edtEmail.setText(email);
                            }
                        }

                        // Nothing recognisable was found, so the previous field values are
                        // restored and a no-data alert is shown.
                        if (lck == 0) {
                            edtFirstName.setText(prevFirstName);
                            edtLastName.setText(prevLastName);
                            edtPhone.setText(prevPhone);
                            edtEmail.setText(prevEmail);
                            edtCompany.setText(prevCompany);

                            appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.QRNoData));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            edtFirstName.setText(prevFirstName);
            edtLastName.setText(prevLastName);
            edtPhone.setText(prevPhone);
            edtEmail.setText(prevEmail);
            edtCompany.setText(prevCompany);
            if (reqCode == 2) {
                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.QRNoData));
            }
        }
    }
    /**
     * Clears the capture flag, finishes this screen and starts viewpage with NEW_TASK and
     * CLEAR_TOP, then marks the lead screen closed before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        try {
            captureInProgress=false;
            Intent i = new Intent(this, viewpage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(i);
            AppConstants.leadScreenOpen = false;
        }catch (Exception e){
            e.toString();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Menu setup is delegated to AppUtils, and its return value decides whether the menu is
       // shown.
       return appUtils.setupMenu(menu);
    }

    /**
     * Dismisses any loading dialog still showing before the activity is torn down.
     */
    @Override
    public void onDestroy() {
       try {
           hideProgress();
           super.onDestroy();
       }catch (Exception e){
            e.toString();
        }
    }

    /**
     * Handles the back key here and returns true, which consumes it so the default key handling
     * does not also call onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, viewpage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(i);
            AppConstants.leadScreenOpen = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Sorts external images by _ID descending and deletes the first row, which is the newest
     * entry; when there are no images, nothing is deleted.
     */
    public final void deleteLatestImage() {
        String[] projection = new String[]{ MediaStore.Images.ImageColumns._ID};
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.ImageColumns._ID + " DESC");
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns._ID + "=?", new String[]{Long.toString(id)});
            cursor.close();
        }
    }

    /**
     * Validates on the UI thread, then starts a mode-5 EditLeadTask, using isSaving so only one
     * save runs at a time.
     */
    public void saveButtonTop(View view) {
        try {
            if (validateForm()) {
                if (!isSaving) {
                    isSaving = true;
                    // CALL PROGRESS BAR
                    showProgress();
                    // CREATE NEW THREAD FOR SAVING LEAD
                    final Thread thread5 = new Thread(new EditLeadTask(EditLeadActivity.this, 5));
                    thread5.start();
                } else {
                    Toast.makeText(EditLeadActivity.this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e)
        {
            e.toString();
        }
    }

    /**
     * Same as saveButtonTop, but starts the save task in mode 0.
     */
    public void saveLeadData(View view) {
        try {
            if (validateForm()) {
                if (!isSaving) {
                    isSaving = true;
                    // CALL PROGRESS BAR
                    showProgress();
                    // CREATE NEW THREAD FOR SAVING LEAD
                    final Thread thread = new Thread(new EditLeadTask(EditLeadActivity.this, 0));
                    thread.start();
                } else {
                    Toast.makeText(EditLeadActivity.this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Returns the name for a product id and ticks that product in productChecked. An unknown id
     * returns "", and a null productIds array throws to the caller.
     */
    public String productNameForId(String id) {
        String name = "";
        for (int i = 0; i < productIds.length; i++) {
            if (productIds[i].equals(id)) {
                name = productNames[i];
                productChecked[i] = true;
                break;
            }
        }
        return name;
    }

    /**
     * Returns the first index whose name equals ename exactly, or -1 when nothing matches or the
     * array is null. With duplicate names, the earliest one wins, and the header text "--- Event
     * List ---" would match its header row.
     */
    public int findEventPositionByName(String ename) {
        int eIndex = -1;
        try {
            if (eventNames != null) {
                for (int i = 0; i < eventNames.length; i++) {
                    if (eventNames[i].equals(ename)) {
                        System.out.println("Event Group Find : " + eventNames[i].equals(ename));
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return eIndex;
    }
}
