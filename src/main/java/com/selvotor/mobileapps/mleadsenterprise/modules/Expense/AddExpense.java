/*
 * Collects an expense name, amount, description and date, and derives the currency symbol for the
 * amount hint from two resource arrays. On submit it validates the fields, then starts a
 * SplashAndExpenseRunnable on a new thread, and isSaving blocks a second submit. saveExpense posts
 * the expense to the server when the network is up. It stores a local row marked as synced after a
 * server success, or as pending when offline. The date field starts at today and is changed
 * through the picker dialog with id 10.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.Expense;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.SplashAndExpenseRunnable;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import ee.ExpenseRecord;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import je.DateSetListener;
import je.KeyListeners;
import je.TouchListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import de.WindowUtils;

/**
 * Screen for recording a new expense against AppConstants.selectedLeadId. Input is checked on the main
 * thread, then saved from a background thread while a non-cancelable loading dialog is shown.
 */
public class AddExpense extends Activity {

	public static final int NO_VALUE = 0;
	public Resources resources = null;
	/**
	 * Parallel arrays from resources: currencyNames[i] is the display name for currencyId[i].
	 */
	public String[] currencyId, currencyNames;
	public String currencySymbol = "";
	public ProgressDialog progressDialog;
	public AppUtils appUtils = null;
	/**
	 * Set by saveExpense to the server's error text when the server rejects the expense; left
	 * unchanged otherwise.
	 */
	public String errorMessage = "";
	public EditText FollowupactionEdittext = null, edtAmount = null, edtDesc = null,
			dateEdittext = null;
	public Handler handler = null;
	public DatabaseHelper database = null;
	/**
	 * Set on the main thread in addFollowupAction before the save thread starts; while true, a
	 * further submit only shows a toast. Nothing in this class sets it back to false.
	 */
	public boolean isSaving = false;
	public boolean pendingFlag = false;
	public Calendar c = null;

	/**
	 * Closes the loading dialog, and does nothing when the dialog was never created or is no
	 * longer showing.
	 */
	public static void dismissProgressDialog(AddExpense expense) {
		ProgressDialog dialog = expense.progressDialog;
		if (dialog != null && dialog.isShowing()) {
			expense.progressDialog.dismiss();
		}
	}

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Becomes the default handler for every thread without its own handler, including threads
		// started later, not only for this activity.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(AddExpense.this));
		setContentView(R.layout.addd_expense);
		Window window = this.getWindow();
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		try {
			// The cast needs the manifest's application class to be AppUtils; a ClassCastException
			// is swallowed by the catch below, which leaves the views unset.
			appUtils = (AppUtils) getApplication();
			appUtils.context = this;
			appUtils.getApplicationContext();
			database = new DatabaseHelper(this);
			handler = new Handler();
			TextView txtTopHeading = (TextView) findViewById(R.id.textView1);
			// Looked up here because setupViews writes today's date into it.
			dateEdittext = (EditText) findViewById(R.id.EdtDateExp);
			resources = this.getResources();
			currencyId = resources.getStringArray(R.array.currency_id);
			currencyNames = resources.getStringArray(R.array.currency);
			// The loop does not stop at a match, so the last matching entry wins. Example: for
			// "Dollar ($)", lastIndexOf("(") is 7 and length - 1 is 9, so substring gives "($" and
			// removing "(" leaves "$". A matching name without "(" makes substring throw, and the
			// catch then skips setupViews.
			for (int i = 0; i < currencyId.length; i++) {
				if (AppConstants.currencyId
						.equalsIgnoreCase(currencyId[i])) {
					currencySymbol = currencyNames[i];
					currencySymbol = currencySymbol.substring(currencySymbol
							.lastIndexOf("("), currencySymbol.length() - 1);
					currencySymbol = currencySymbol.replace("(", "");
					currencySymbol = currencySymbol.replace(")", "");
				}
			}
			// Must run after the loop because the amount hint uses currencySymbol.
			setupViews();
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onDestroy() {
		try {

			// A loading dialog that is still showing is dismissed so it does not outlive the
			// activity window.
			super.onDestroy();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	public void addFollowupAction(View v) {
		try {
			// The loading dialog is shown before the thread starts, so the screen is blocked for
			// the whole save.
			if (validateInputs()) {
				if (!isSaving) {
					isSaving = true;
					showLoadingDialog();
					Runnable runnable = new SplashAndExpenseRunnable(this);
					Thread mythread = new Thread(runnable);
					mythread.start();
				} else {
					Toast.makeText(AddExpense.this,
							getString(R.string.wait_while_save_message),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Checks the name and then the amount, stopping at the first problem by focusing that field
	 * and showing an alert. Empty text, or text for which AppUtils.lacksSpaceBeforeQuote is false,
	 * is rejected. The description and date are not checked, a null field skips its checks, and an
	 * exception falls through to return true.
	 */
	public boolean validateInputs() {
		try {
			if (this.FollowupactionEdittext != null) {
				if (this.FollowupactionEdittext.getText().toString().equals("")
						|| this.FollowupactionEdittext.getText().toString() == null) {
					this.FollowupactionEdittext.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddExpenseNametHint));
					return false;
				}
				if (AppUtils.lacksSpaceBeforeQuote(this.FollowupactionEdittext.getText().toString()) == false) {
					this.FollowupactionEdittext.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
					return false;
				}
			}
			if (this.edtAmount != null) {
				if (this.edtAmount.getText().toString().equals("")
						|| this.edtAmount.getText().toString() == null) {
					this.edtAmount.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddExpenseAmountHint));
					return false;
				}
				if (AppUtils.lacksSpaceBeforeQuote(this.edtAmount.getText().toString()) == false) {
					this.edtAmount.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
					return false;
				}
			}
		} catch (Exception e) {
			e.toString();
		}
		return true;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void setupViews() {
		try {
			// AppConstants.noInternetAlertShown is static, so once it is set here, later screens
			// skip the no-internet alert.
			if (!appUtils.isNetworkAvailable() && !AppConstants.noInternetAlertShown) {
				appUtils.showErrorDialog(AppUtils.noInternetMessage);
				AppConstants.noInternetAlertShown = true;
			}
			findViewById(R.id.imgTopBackButton).setOnTouchListener(new TouchListener(this, 0));
			FollowupactionEdittext = (EditText) findViewById(R.id.FollowUpActionEditText);
			edtAmount = (EditText) findViewById(R.id.EdtAmount);
			edtDesc = (EditText) findViewById(R.id.edtDescExp);
			
			// With no currency match, the hint is just " Amount*" with a leading space.
			edtAmount.setHint(currencySymbol + " Amount*");
			edtAmount.setHintTextColor(getColor(R.color.gray));
			
			// Today in dd/MM/yyyy, the same pattern onCreateDialog parses.
			CharSequence sysdate = DateFormat.format("dd/MM/yyyy", new Date(System.currentTimeMillis()));
			String ResultDate = String.valueOf(sysdate);
			dateEdittext.setText(ResultDate);
			dateEdittext.setOnTouchListener(new TouchListener(this, 1));
			dateEdittext.setOnKeyListener(KeyListeners.dateKeyListener);
		} catch (Exception e) {
			e.toString();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public boolean saveExpense(final String text, final String amount,
			final String description) {
		// Will be true only if save was successful.
		boolean success = false;
		try {
			final Date date = new Date();
			final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			final String curr_millis = sdf1.format(date);
			final ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
			nameValuePairs.add(new BasicNameValuePair("leadId", AppConstants.selectedLeadId));
			nameValuePairs.add(new BasicNameValuePair("text", text));
			nameValuePairs.add(new BasicNameValuePair("amount", amount));
			nameValuePairs.add(new BasicNameValuePair("description", description));
			// create_date keeps the field text as shown in dd/MM/yyyy, while date is the same text
			// passed through AppUtils.reformatDate with the yyyy-MM-dd and dd/MM/yyyy patterns.
			final String createdate = dateEdittext.getText().toString().trim();
			nameValuePairs.add(new BasicNameValuePair("create_date", createdate));
			final String dueDate = AppUtils.reformatDate(dateEdittext.getText().toString().trim(), "yyyy-MM-dd", "dd/MM/yyyy");
			nameValuePairs.add(new BasicNameValuePair("date", dueDate));
			// One seconds value is sent as created_timestamp and is also the local record's first
			// field and time, so both copies carry the same stamp.
			final long currentTimeSeconds = AppUtils.currentTimeSeconds();
			nameValuePairs.add(new BasicNameValuePair("created_timestamp", currentTimeSeconds + ""));
			nameValuePairs.add(new BasicNameValuePair("type", "A"));
			// Read once, so the server call and the offline branch below agree even if
			// connectivity changes during the save.
			final boolean online = appUtils.isNetworkAvailable();
			if (online == true) {
				final String jsonResult = appUtils.webClient.postJson("https://www.expense-host.example/api/manageLeadExpense.php", "manageLeadExpense", nameValuePairs);
				final JSONObject jResponse = new JSONObject(jsonResult);
				final JSONObject jObj = jResponse.optJSONObject("leadExpense");
				if (jObj != null) {
					// Only a status of exactly "YES" counts. optString gives "" for a missing key,
					// so an absent status or error leaves success false and errorMessage
					// unchanged.
					if (jObj.optString("status").equals("YES")) {
						success = true;
					} else if (jObj.optString("error") != null && !jObj.optString("error").equals("")) {
						errorMessage = jObj.optString("error");
					}
				}
			}
			// The row is stored marked 'O' once the server has accepted the expense, or 'N' when
			// offline; a row id of -1 means the insert failed. A failed online save stores nothing.
			if (success) {// store locally as synced
				database.open();
				ExpenseRecord expenseRecord = new ExpenseRecord(currentTimeSeconds + "", AppConstants.selectedLeadId, text, amount, description,
						'O', currentTimeSeconds);
				long i = database.insertExpense(expenseRecord);
				success = success && i > -1;
			} else if (!online) {// insert new record at offline.
				database.open();
				ExpenseRecord expenseRecord = new ExpenseRecord(currentTimeSeconds + "", AppConstants.selectedLeadId, text, amount, description,
						'N', currentTimeSeconds);
				long i = database.insertExpense(expenseRecord);
				if (i > -1) {
					success = true;
				}
			}
		} catch (Exception e) {
			e.toString();
		}
		return success;
	}

	/**
	 * Non-cancelable, so the back key cannot close it during a save. The custom layout is set
	 * after show(), once the dialog's own content exists.
	 */
	public final ProgressDialog showLoadingDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);		
		WindowUtils.applyBackground(0, progressDialog.getWindow());
		return progressDialog;
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		DatePickerDialog _date = null;
		switch (id) {
		case 10:
			try {
				if (dateEdittext.getText().toString() != null
						&& !dateEdittext.getText().toString().equals("")) {
					// A parse failure is caught below and leaves _date null.
					c = AppUtils.parseDateToCalendar(dateEdittext.getText().toString(), "dd/MM/yyyy", "dd-MM-yyyy");
				} else {
					c = Calendar.getInstance();

				}
				_date = new DatePickerDialog(this, new DateSetListener(this),
						c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH)
				);
			} catch (Exception e) {
				e.toString();
			}
			return _date;
		}
		return _date;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return appUtils.setupMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and reopens ExpenseList; CLEAR_TOP removes activities above an
		// existing ExpenseList instead of stacking a new one. The key is still passed to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent(AddExpense.this, ExpenseList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
}
