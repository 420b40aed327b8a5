/*
 * An Activity that lists a user's drip email campaigns so that they can be stopped. onCreate shows
 * a loading dialog and starts a thread running LoadDripRunnable. loadDripList posts the user id
 * and keeps the parsed JSON in dripListJson, and deleteDripEmail posts the current dripId and
 * reports whether the server answered with status YES. Rows come from LeadAdapter, each with a
 * checkbox. Selection state such as dripItems, selectedItem, dripId and selectionMade is public so
 * that the separate listener classes can read and change it.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;

import de.WindowUtils;

import java.util.ArrayList;

import me.ItemClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import se.DialogOkClickListener;

import te.DripButtonClickListener;
import te.LoadDripRunnable;

import uc.CheckBoxClickListener;

public class StopDripEmailList extends Activity {
    public ArrayList<DripItem> dripItems = new ArrayList<DripItem>();
    public ProgressDialog progressDialog;
    public ListView leadListView;
    public TextView emptyText;
    /**
     * Sent as drip_id by deleteDripEmail, so it must be set before that call.
     */
    public String dripId = "";
    public boolean selectionMade = false;
    public DripItem selectedItem = null;
    /**
     * Created on the main thread in onCreate, so any work posted to it runs on the UI thread.
     */
    public Handler handler = null;
    public AppUtils appUtils = null;
    /**
     * The raw response from loadDripList. It stays null until a request succeeds.
     */
    public JSONObject dripListJson = null;
    public JSONArray leadArray = null;
    public JSONObject lastResponse;
    public static final int defaultFlag = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(StopDripEmailList.this));
        // Reuses the sharelead layout, and the header title is replaced below.
        setContentView(R.layout.sharelead);

        // clear FLAG_TRANSLUCENT_STATUS flag:
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));

        try {
            appUtils = (AppUtils) getApplication();
            appUtils.context = StopDripEmailList.this;
            appUtils.getApplicationContext();
            handler = new Handler();
            leadListView = (ListView) this.findViewById(R.id.allleads_listview);
            emptyText = (TextView) findViewById(R.id.txt_noleadfound_selectLead);
            Button backBtn = (Button) findViewById(R.id.imgTopBackButton);
            Button saveBtn = (Button) findViewById(R.id.SaveButton);
            TextView headertxt = (TextView) findViewById(R.id.txtTitle);
            headertxt.setText(getResources().getString(R.string.stop_drip_email));

            // Multiple-choice mode lets several rows be checked at the same time.
            leadListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            leadListView.setOnItemClickListener(new ItemClickListener(this));

            backBtn.setOnClickListener(new DripButtonClickListener(this, 0));
            saveBtn.setOnClickListener(new DripButtonClickListener(this, 1));

            // The loading dialog is shown before the thread starts so that it covers the load.
            // dismissProgress closes it.
            showLoadingDialog();
            Thread loadingThread = new Thread(new LoadDripRunnable(this, 0));
            loadingThread.start();
        }
        catch (Exception ex) {
            // Any setup failure is only printed, and the Activity stays open.
            System.out.println("error in StopDrip onCreate : " + ex);
        }
    }

    public final void dismissProgress() {
        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Returns true only when a response is parsed and its nested getDeleteDripEmail object has
     * status "YES". For example, {"getDeleteDripEmail":{"status":"YES"}} gives true, while "NO" or
     * a missing status gives false. When offline, dripResult stays null and the result is false.
     * Malformed JSON throws and also returns false. The request blocks until the response arrives.
     */
    public boolean deleteDripEmail(){
        JSONObject dripResult = null;
        try {
            System.out.println("Drip ID: "+dripId);
            ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
            dataList.add(new BasicNameValuePair("drip_id", dripId));
            dataList.toString();
            if(appUtils.isNetworkAvailable()) {
                String xmlData = appUtils.webClient.postJson("https://crm.example/api/getDeleteDripEmail.php", "deleteDripEmail", dataList);
                dripResult = new JSONObject(xmlData);
                dripResult.toString();
                dripResult = dripResult.optJSONObject("getDeleteDripEmail");
            }
        } catch (Exception e) {
            e.toString();
            return false;
        }
        return dripResult != null && dripResult.optString("status").equals("YES");
    }

    public class LeadAdapter extends ArrayAdapter<DripItem> {

        public static final int defaultFlag = 0;
        public final int layoutResId;
        public Context context;


        /**
         * Passes 0 as the layout id to the superclass because getView inflates its own layout from
         * layoutResId.
         */
        public LeadAdapter(Context context, ArrayList<DripItem> _DatumArray, int _LayoutId) {
            super(context, 0, _DatumArray);
            this.context = context;
            this.layoutResId = _LayoutId;
            //context to be used to inflate layouts
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused. Each checkbox
            // listener receives the adapter, the box and the row position.
            DripItem item = getItem(position);
            String name = item.name;
            View v = LayoutInflater.from(context).inflate(layoutResId, null);
            ImageView img = v.findViewById(R.id.img_leadid);
            TextView itemName = (TextView) v.findViewById(R.id.itemName);
            CheckBox itemCBox = (CheckBox) v.findViewById(R.id.itemCheckBox);
            itemCBox.setOnClickListener(new CheckBoxClickListener(this, itemCBox, position));
            img.setVisibility(View.GONE);
            itemName.setText(name);
            return v;
        }
    }

    /**
     * toString returns title, while the rows display name, so the two fields can differ.
     */
    public static class DripItem {
        public String title = "";
        public String name = "";

        @Override
        public String toString(){
            return title;
        }
    }

    /**
     * Posts the static AppUtils.userId. Failures are swallowed, and because dripListJson is
     * assigned only after parsing succeeds, a failed request keeps the earlier value.
     */
    public void loadDripList(){
        try {
            ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
            dataList.add(new BasicNameValuePair("user_id", AppUtils.userId));
            if(appUtils.isNetworkAvailable()) {
                String xmlData = appUtils.webClient.postJson("https://crm.example/api/getDripEmailList.php", "dripEmailList", dataList);
                dripListJson = new JSONObject(xmlData);
                dripListJson.toString();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * A single-button notice: Cancel is hidden, and Ok passes emailId and the dialog to
     * DialogOkClickListener.
     */
    public void showPopup(String title, String message, final String emailId) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            final Button btnCancel, btnOk;
            TextView txtMessage, txtTitle;
            btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnOk = (Button) dialog.findViewById(R.id.btnOk);
            txtMessage= dialog.findViewById(R.id.txtMessage);
            txtTitle= dialog.findViewById(R.id.txtTitle);
            txtMessage.setText(message);
            txtTitle.setText(title);
            WindowManager.LayoutParams dialogWindow = dialog.getWindow().getAttributes();
            dialogWindow.gravity = Gravity.CENTER;
            dialogWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(dialogWindow);
            dialog.show();
            btnCancel.setVisibility(View.GONE);
            btnOk.setOnClickListener(new DialogOkClickListener(this, emailId, dialog));
        } catch (Exception ex) {
            ex.toString();
        }
    }

    public final void showLoadingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The custom layout is set after show(), because ProgressDialog builds its default content
        // when it is first shown.
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }


    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
