/*
 * When the shared AppConstants name, detail and event maps are all non-empty, onCreate copies them
 * into position-indexed lists, hands names and events to a MultiLeadAdapter and checks every row.
 * onOptionClick branches on the back and save button ids. On save it reads the checked row ids,
 * treats each as a position into those lists and builds comma-joined id and name strings. A
 * separate file-chooser path has refreshFileList scan currentDir into items and fileAdapter, which
 * onCreateDialog shows for id 1000. While the activity lives, appUtils.context points at it, and
 * onDestroy hands that back to the application context.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import filters.FileListFilter;

import crash.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import ee.AppConstants;

import de.DialogDismissListener;
import ui.MailOptionClickListener;
import ui.MultiLeadAdapter;

import v4.FileDialogClickListener;

/**
 * Lists leads from the shared AppConstants maps, all checked at first. On save it joins the
 * checked ids into AppConstants.leadIds, then opens NewMessage or a mail-option dialog.
 */
public class MultiLeadSelection_Activity extends Activity {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    public String chosenFile;
    /**
     * Built by refreshFileList; onCreateDialog places it in the file chooser for id 1000.
     */
    public ListAdapter fileAdapter;
    // Lead ids
    public final ArrayList<String> leadIds = new ArrayList<String>();
    // Lead Names
    public final ArrayList<String> leadNames = new ArrayList<String>();
    // Lead Details
    public final ArrayList<String> leadDetails = new ArrayList<String>();
    // Lead Events
    public final ArrayList<String> leadEvents = new ArrayList<String>();

    public ListView listView;

    /**
     * Number of rows checked at the last save; sent to NewMessage as the Leadsize extra.
     */
    public int selectedCount = 0;
    public ArrayList<String> selectedItems = new ArrayList<String>();
    /**
     * updateFlag "1" makes save open NewMessage; back resets it to "0", as does save when it opens
     * NewMessage. eventDate and eventCity are copied from the launching intent's extras when
     * present.
     */
    public String updateFlag = "", eventDate = "", eventCity = "";

    /**
     * Taken from getApplication in onCreate; its context field is pointed at this activity while
     * it lives.
     */
    public AppUtils appUtils = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register exception handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.multi_leadselection_page);

        // Change status bar color
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // onDestroy restores this to the application context only if no other activity has
        // replaced it in the meantime.
        appUtils = (AppUtils) getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();
        android.os.Handler handler = new android.os.Handler();

        HashMap<String, String> lead = AppConstants.leadNameMap;
        HashMap<String, String> leadDetail = AppConstants.leadDetailMap;
        HashMap<String, String> leadEvent = AppConstants.leadEventMap;

        if (Build.VERSION.SDK_INT < 29) {
            String ext_strge_dir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator;
        }



        if (getIntent() != null) {
            if (getIntent().hasExtra("FollowUp_subject"))
                getIntent().getStringExtra("FollowUp_subject");

            if (getIntent().hasExtra("FollowUp_message"))
                getIntent().getStringExtra("FollowUp_message");

            if (getIntent().hasExtra("event_date"))
                eventDate = getIntent().getStringExtra("event_date");

            if (getIntent().hasExtra("event_city"))
                eventCity = getIntent().getStringExtra("event_city");

            if (getIntent().hasExtra("update_info_flag"))
                updateFlag = getIntent().getStringExtra("update_info_flag");


        }

        listView = findViewById(R.id.allleads_listview);

        // Rows are filled only when all three maps exist and are non-empty; otherwise the list has
        // no adapter, no row is checked, and save only shows the select-a-lead toast.
        if (lead != null && leadDetail != null && leadEvent != null
                && lead.size() != 0 && leadDetail.size() != 0
                && leadEvent.size() != 0) {
            leadIds.clear();
            leadNames.clear();
            leadDetails.clear();
            leadEvents.clear();

            // add all leadName to listview
            for (Iterator<String> it = lead.keySet().iterator(); it.hasNext(); ) {
                String leadId = it.next();
                String leadName = lead.get(leadId);
                leadNames.add(leadName);
            }

            // leadNames and leadIds walk the same unchanged key set, so position i in each refers
            // to the same lead.
            leadIds.addAll(lead.keySet());

            // add all leadDetail to listview
            for (Iterator<String> it = leadDetail.keySet().iterator(); it
                    .hasNext(); ) {
                // leadDetails and leadEvents follow their own maps' iteration order, so they line
                // up with leadIds by position only when those maps iterate their keys in the same
                // order.
                String leadId = it.next();
                String details = leadDetail.get(leadId);
                leadDetails.add(details);
            }

            // add all eventName to listview
            for (Iterator<String> it = leadEvent.keySet().iterator(); it
                    .hasNext(); ) {
                String leadId = it.next();
                String events = leadEvent.get(leadId);
                leadEvents.add(events);
            }

            //Set select all check box to true
            ArrayAdapter<String> adapter = new MultiLeadAdapter(this, leadNames,
                    R.layout.multi_leadsel_rowlayout, false, leadEvents);

            listView.setAdapter(adapter);
            int adapterCount = adapter.getCount();
            // Every row starts checked, so saving without changes selects all leads.
            for (int i = 0; i < adapterCount; i++) {
                listView.setItemChecked(i, true);
            }
        }
    }

    /**
     * Save joins the checked leads, separating ids with "," and names with ", ". For example,
     * checked positions 0 and 2 with ids 12 and 40 and names A and C give "12,40" and "A, C". With
     * no checked rows both strings stay empty and only a toast is shown.
     */
    @SuppressLint("NonConstantResourceId")
    public void onOptionClick(View v) {
        switch (v.getId()) {
            case R.id.imgTopBackButton:
                updateFlag = "0";
                finish();
                break;

            case R.id.SaveButton:

                StringBuilder leadId = new StringBuilder();
                StringBuilder leadName = new StringBuilder();

                // get checked items
                long[] allCheckedItems = listView.getCheckedItemIds();
                int idx = 0;
                selectedCount = allCheckedItems.length;
                boolean isFirst = true;

                if (selectedCount > 0) {
                    for (long allCheck : allCheckedItems) {
                        // Each checked id is used as a list position, which matches only when the
                        // adapter reports an item's position as its id; an id beyond the lists
                        // throws IndexOutOfBoundsException.
                        idx = (int) allCheck;
                        // selected item name
                        if (!isFirst) {
                            leadId.append(",");
                            leadName.append(", ");
                        }
                        String itemId = leadIds.get(idx);
                        leadId.append(itemId);
                        String itemName = leadNames.get(idx);
                        leadName.append(itemName);
                        String itemData = leadDetails.get(idx);
                        isFirst = false;
                    }
                }

                String id = leadId.toString();
                String value = leadName.toString();

                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(value)) {
                    AppConstants.leadIds = leadId;
                    // With updateFlag "1" the save opens NewMessage with the selection count; any
                    // other value shows a dialog of mail options instead.
                    if (updateFlag.equals("1")) {
                        System.out.println("update info clicked...:"
                                            + AppConstants.leadIds);
                        updateFlag = "0";
                        Intent editPage = new Intent(
                                MultiLeadSelection_Activity.this,
                                NewMessage.class);
                        editPage.putExtra("Leadsize", selectedCount + "");
                        editPage.putExtra("infoPage", "contactPage");
                        // If a NewMessage is already in the task, CLEAR_TOP removes the activities
                        // above it rather than stacking another copy.
                        editPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // finish only marks the activity to close once this handler returns, so
                        // startActivity below still launches from it.
                        finish();
                        AppConstants.sendMode = "Now";
                        startActivity(editPage);
                    } else {
                        String thanks = getResources().getString(R.string.thanksLabel);
                        String message = getResources().getString(R.string.select_option_to_send_mail);
                        try {
                            // custom dialog
                            final Dialog dialog = new Dialog(MultiLeadSelection_Activity.this, R.style.dialog);
                            dialog.setContentView(R.layout.popup_mail_future);
                            // Not cancelable, so the dialog closes only through its buttons and
                            // their listeners.
                            dialog.setCancelable(false);
                            Button btnselect = (Button) dialog
                                    .findViewById(R.id.btnselect);
                            Button btnCancel = (Button) dialog
                                    .findViewById(R.id.btnCancel);

                            Button btnOk = (Button) dialog
                                    .findViewById(R.id.btnOk);
                            Button btnNip = (Button) dialog.findViewById(R.id.btnDripEmail);

                            TextView mesage = (TextView) dialog
                                    .findViewById(R.id.txtMessage);
                            TextView titletext = (TextView) dialog
                                    .findViewById(R.id.txtTitle);

                            appUtils.applyRegularFont(titletext);
                            appUtils.applyRegularFont(mesage);
                            mesage.setText(message);
                            titletext.setText(thanks);

                            WindowManager.LayoutParams wmlp = dialog.getWindow()
                                    .getAttributes();

                            wmlp.gravity = Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL;
                            wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow().setAttributes(wmlp);
                            dialog.show();


                            // The btnOk, btnselect and btnDripEmail buttons share
                            // MailOptionClickListener with modes 0, 1 and 2, while btnCancel uses
                            // a DialogDismissListener.
                            btnOk.setOnClickListener(new MailOptionClickListener(MultiLeadSelection_Activity.this, dialog, 0));

                            btnselect.setOnClickListener(new MailOptionClickListener(MultiLeadSelection_Activity.this, dialog, 1));

                            btnCancel.setOnClickListener(new DialogDismissListener(dialog, 2));

                            btnNip.setOnClickListener(new MailOptionClickListener(MultiLeadSelection_Activity.this, dialog, 2));
                        } catch (Exception e) {
                            e.toString();
                        }

                    }
                } else {
                    // Reached when the joined ids or names are empty, which includes the case of
                    // no checked rows.
                    Toast.makeText(getBaseContext(),
                            "Please select at least one lead name",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Filled by refreshFileList; null until the first scan of an existing directory.
     */
    public FileItem[] items;
    /**
     * Starts at the external storage root; while atRoot stays true, no Up entry is added.
     */
    public File currentDir = new File(""
            + Environment.getExternalStorageDirectory());
    public Boolean atRoot = true;

    /**
     * Creates currentDir if needed, ignoring a SecurityException, then lists it through
     * FileListFilter, treating a null listing as empty. Each name becomes a FileItem with the file
     * icon, switched to the directory icon for folders. When the directory does not exist and no
     * earlier scan ran, items stays null and no adapter is built.
     */
    public final void refreshFileList() {
        try {
            currentDir.mkdirs();
        } catch (SecurityException ignore) {
        }
        if (currentDir.exists()) {
            String[] fileList;
            FileListFilter filter = FileListFilter.INSTANCE;
            fileList = currentDir.list(filter);
            if (fileList == null) {
                fileList = new String[0];
            }
            Arrays.toString(fileList);
            items = new FileItem[fileList.length];
            Arrays.toString(items);
            for (int i = 0; i < fileList.length; i++) {
                items[i] = new FileItem(fileList[i], R.drawable.file_icon);
                File file = new File(currentDir, fileList[i]);
                file.toString();
                if (file.isDirectory())
                    items[i].iconRes = R.drawable.directory_icon;
            }

            // Away from the root an Up entry is prepended: with 2 entries a 3-slot array is made,
            // the originals are copied into slots 1 and 2, and slot 0 becomes Up.
            if (!atRoot) {
                FileItem[] items2 = new FileItem[items.length + 1];
                System.arraycopy(items, 0, items2, 1, items.length);
                items = items2;
                items[0] = new FileItem("Up", R.drawable.directory_up);
            }
        }

        if (items == null) {
            return;
        }
        fileAdapter = new ArrayAdapter<FileItem>(this,
                android.R.layout.select_dialog_item, android.R.id.text1,
                items) {
            // Each row shows the FileItem's toString text, its name, with its icon drawn on the
            // left.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // creates view
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view
                        .findViewById(android.R.id.text1);

                appUtils.applyRegularFont(textView);
                // put the image on the text view
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        items[position].iconRes, 0, 0, 0);

                // Padding is 5 dp converted to pixels and rounded: density 1.5 gives (int)(7.5 +
                // 0.5) = 8, and density 2 gives (int)10.5 = 10.
                textView.setCompoundDrawablePadding((int) ((5 * getResources()
                        .getDisplayMetrics().density) + 0.5f));

                return view;
            }
        };
    }

    // Disables every TextView inside the group, including nested groups.
    public final void disableTextViews(ViewGroup group) {
        // Button and EditText extend TextView, so they are disabled too; a child is searched as a
        // group only when it is not itself a TextView.
        final int childCount = group.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = group.getChildAt(i);
            if (child instanceof TextView) {
                child.setEnabled(false);
            } else if (child instanceof ViewGroup) {
                disableTextViews((ViewGroup) child);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Behaves like the top back button: resets updateFlag and finishes.
        updateFlag = "0";
        finish();
    }

    @Override
    protected void onDestroy() {
        // Restores context only while it still refers to this activity, so a newer activity's
        // assignment is kept.
        if (appUtils != null && appUtils.context == this) {
            appUtils.context = appUtils.getApplicationContext();
        }
        super.onDestroy();
    }

    // dynamically prepare the options the file dialog
    @Override
    public Dialog onCreateDialog(int id) {
        // Without items it returns a created but unshown empty dialog. For id 1000 it sets a title
        // and fileAdapter with a FileDialogClickListener, while other ids get a builder with
        // nothing set. builder.show both creates and shows the dialog before it is returned.
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        if (items == null) {
            dialog = builder.create();
            return dialog;
        }
        switch (id) {
            case 1000:
                builder.setTitle(getResources().getString(R.string.choose_your_file));
                builder.setAdapter(fileAdapter, new FileDialogClickListener(
                        MultiLeadSelection_Activity.this));
                break;
        }
        dialog = builder.show();
        return dialog;
    }

    /**
     * Row entry for the file chooser: ArrayAdapter shows toString, which returns name, as the row
     * text, and iconRes is the drawable drawn beside it.
     */
    public static class FileItem {
        public String name;
        public int iconRes;

        public FileItem(String name, Integer iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
