/*
 * Lists quick-tip entries as buttons and fetches their source from a server. onCreate colours the
 * status bar, registers this activity as AppUtils' context, hides the no-video text, and wires the
 * list's item listener and the back button. On each resume with network available, it shows a
 * non-cancelable loading dialog and starts a LoadQuickTipsTask on a new thread. loadQuickTips
 * performs a blocking POST with the user id and stores the reply as quickTipsJson, so it belongs
 * off the main thread. Both Back routes finish and return to Settings with CLEAR_TOP.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import helpers.ButtonClickListener;
import helpers.ItemClickListener;
import helpers.LoadQuickTipsTask;

import java.util.ArrayList;

import navigation.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import logging.ErrorLogger;

public class UserManual extends Activity {
	

	/**
	 * toString returns the title, so anything that shows a tip through string conversion displays
	 * its title.
	 */
	public static class QuickTip {

		public String videoLink = "";
		public String title = "";

		public String toString() {

			return this.title;
		}
	}

	/**
	 * Holds the caller's list by reference, so later changes to that list show up after the list
	 * view refreshes; as an inner class it also keeps a reference to the enclosing activity.
	 */
	public class QuickTipAdapter extends BaseAdapter {
		public ArrayList<QuickTip> items;
		public Context context;

		public QuickTipAdapter(Context context, ArrayList<QuickTip> itms_lst) {
			this.items = itms_lst;
			this.context = context;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int i) {
			return items.get(i);
		}

		/**
		 * Every row reports id 0, so ids cannot tell rows apart; the row buttons identify
		 * themselves by position instead.
		 */
		public long getItemId(int i) {
			return 0;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int pos, View v, ViewGroup vg) {

			LayoutInflater infltr = LayoutInflater.from(context);
			View newVw = infltr.inflate(R.layout.quick_tips_row, null);
			Button btn = (Button) newVw.findViewById(R.id.btnRow);
			btn.setText(items.get(pos).title);
			btn.setOnClickListener(new ButtonClickListener(this, pos));
			return newVw;
		}

	}

	public static final int DEFAULT_CODE = 0;

	public ArrayList<QuickTip> quickTips = new ArrayList<UserManual.QuickTip>();
	public ListView quickTipsList;
	public TextView noVideoText;

	public JSONArray quickTipsArray;
	public JSONObject quickTipsJson;
	public ProgressDialog progressDialog;
	public Handler handler = null;
	/**
	 * Set in onCreate; onResume depends on it being non-null, which holds because onCreate always
	 * runs first.
	 */
	public com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils appUtils = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_tips);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));
		appUtils = (AppUtils) getApplication();
		appUtils.context = UserManual.this;
		appUtils.getApplicationContext();
		handler = new Handler();
		
		TextView lbl_title = (TextView) findViewById(R.id.txt_title);

		Typeface typef = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");

		noVideoText =(TextView)findViewById(R.id.txtNoVideoFound);
		noVideoText.setVisibility(View.GONE);
		quickTipsList =(ListView)findViewById(R.id.list_quick_tips);
		quickTipsList.setOnItemClickListener(ItemClickListener.listener);
		Button mImgTopBackButton_imageButton = (Button) findViewById(R.id.imgTopBackButton);
		mImgTopBackButton_imageButton.setOnClickListener(new BackClickListener(this));
	}
	
	@Override
	public void onResume(){
		
		// Without a network nothing is loaded and no dialog or message is shown.
		if (appUtils.isNetworkAvailable()) {

			try {
				progressDialog = new ProgressDialog(UserManual.this);

				progressDialog.setCancelable(false);
				progressDialog.show();
				progressDialog.setContentView(R.layout.loding_layout);
				// Colour 0 is fully transparent, so only the custom loading layout is visible.
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				// A new thread is started on every resume, so leaving and returning starts another
				// fetch each time.
				Thread t = new Thread(new LoadQuickTipsTask(this, 0));
				t.start();

			} catch (Exception e) {
				ErrorLogger.log("Error in loadView : ",e, System.out);

			}
		}
		super.onResume();
		
	}

	/**
	 * The null check covers resumes without a network, where no dialog was created; the isShowing
	 * check skips a dialog that is already closed.
	 */
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void loadQuickTips() {
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// With no user id, login is opened as a new cleared task, so the whole back stack is
			// replaced and Back cannot return here.
			if (AppUtils.userId == null || AppUtils.userId.equals("")) {
				Intent loginIntent = new Intent(UserManual.this, LoginActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(loginIntent);
				finish();

			} else {
				nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));

				// The network is checked again because it may have dropped since onResume started
				// the load.
				if (appUtils.isNetworkAvailable()) {
					// Any failure, including a reply that is not JSON, is logged by the catch
					// below, and quickTipsJson keeps its previous value.
					quickTipsJson = new JSONObject( appUtils.webClient.postJson(
								"https://www.crmportal.example/MLeads9.7.22/getQuickTipVideoList.php", "", nameValuePairs));
				}
			}
		}catch(Exception e){ErrorLogger.log("Error in loadQuickTips : ",e, System.out);}
		}

	/**
	 * Finishing before starting Settings drops this screen from the stack; CLEAR_TOP reuses an
	 * existing Settings and removes what is above it.
	 */
	public void onBackPressed() {

		Intent i = new Intent(UserManual.this, Settings.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
	}
	/**
	 * The Back key also returns to Settings, as in onBackPressed, and the event is consumed here;
	 * other keys are passed to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default Back handling in super is not started
		// for key presses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent i = new Intent(UserManual.this, Settings.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}
}
