/*
 * Reuses the add-expense layout to edit one expense whose values arrive as intent extras; it
 * retitles the screen and fills the fields from those extras. On submit it validates, shows a
 * non-cancelable loading dialog and starts a SaveExpenseTask thread. That task calls saveExpense
 * and posts a SaveResultRunnable back through handler, and SaveResultRunnable clears isSaving when
 * it finishes. Editing goes only to the server, so a save made offline fails. The date field uses
 * MM/dd/yyyy for display, picking and parsing.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.Expense;

import crash.CrashHandler;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditExpense extends Activity {

	public Resources resources = null;
	public String[] currencyId, currencyNames;
	public String currencySymbol = "";
	public ProgressDialog progressDialog;

	public EditText FollowupactionEdittext = null, edtAmount = null, edtDesc = null, dateEdittext = null;
	public boolean isSaving = false;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public DatabaseHelper database = null;
	public Bundle extras = null;
	/**
	 * Filled from the intent extras. SaveExpenseTask sends userId and created_timestamp back
	 * unchanged, while text, amount and description only fill the fields.
	 */
	public String userId = "", created_timestamp = "", text = "", amount = "", description = "";
	public String errorMessage = "";
	/**
	 * Written by SaveExpenseTask on the worker thread and read by SaveResultRunnable on the main
	 * thread after the handler post.
	 */
	public boolean success = false;
	/**
	 * Date the picker opens on, taken from the field when dialog 10 is first built.
	 */
	public Calendar calendar = null;

	/**
	 * Called from SaveResultRunnable's finally block once a save has been reported.
	 */
	public static void dismissProgressDialog(EditExpense expense) {
		ProgressDialog dialog = expense.progressDialog;
		if (dialog != null && dialog.isShowing()) {
			expense.progressDialog.dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(EditExpense.this));
		setContentView(R.layout.addd_expense);
		Window window = this.getWindow();
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		try {
			appUtils = (AppUtils) getApplication();
			appUtils.context = this;
			appUtils.getApplicationContext();
			database = new DatabaseHelper(this);
			handler = new Handler();
			TextView txtTopHeading = (TextView) findViewById(R.id.textView1);
			// The layout is shared with AddExpense, so this heading is the only visible sign of
			// edit mode. The name and date fields are looked up in setupViews instead.
			txtTopHeading.setText("Edit Expense");
			edtAmount = (EditText) findViewById(R.id.EdtAmount);
			edtDesc = (EditText) findViewById(R.id.edtDescExp);
			resources = this.getResources();
			currencyId = resources.getStringArray(R.array.currency_id);
			currencyNames = resources.getStringArray(R.array.currency);
			// Same lookup as AddExpense: the last matching name's text inside its final
			// parentheses becomes currencySymbol. setupViews needs it for the hint and to strip
			// the amount prefix.
			for (int i = 0; i < currencyId.length; i++) {
				if (AppConstants.currencyId.equalsIgnoreCase(currencyId[i])) {
					currencySymbol = currencyNames[i];
					currencySymbol = currencySymbol.substring(currencySymbol.lastIndexOf("("), currencySymbol.length() - 1);
					currencySymbol = currencySymbol.replace("(", "");
					currencySymbol = currencySymbol.replace(")", "");

				}
			}
			setupViews();
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * isSaving is set before the worker starts and cleared by SaveResultRunnable, so taps during a
	 * save only show a toast.
	 */
	public void addFollowupAction(View v) {
		try {
			if (validateInputs()) {
				if (!isSaving) {
					isSaving = true;
					showLoadingDialog();
					Runnable runnable = new SaveExpenseTask(this);
					Thread mythread = new Thread(runnable);
					mythread.start();
				} else {
					Toast.makeText(EditExpense.this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Same checks as AddExpense, except that an empty name shows the AddCustomProductsHint text;
	 * an exception still returns true.
	 */
	public boolean validateInputs() {
		try {

			if (this.FollowupactionEdittext != null) {
				if (this.FollowupactionEdittext.getText().toString().equals("") || this.FollowupactionEdittext.getText().toString() == null) {
					this.FollowupactionEdittext.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddCustomProductsHint));
					return false;
				}
				if (AppUtils.lacksSpaceBeforeQuote(this.FollowupactionEdittext.getText().toString()) == false) {
					this.FollowupactionEdittext.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
					return false;
				}
			}
			if (this.edtAmount != null) {
				if (this.edtAmount.getText().toString().equals("") || this.edtAmount.getText().toString() == null) {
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

	public void setupViews() {

		try {

			findViewById(R.id.imgTopBackButton).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						// Acts on ACTION_UP only and returns false so the touch is not consumed.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							EditExpense.this.finish();
							Intent intent = new Intent(EditExpense.this, ExpenseList.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							EditExpense.this.startActivity(intent);
						}
					} catch (Exception e) {
						e.toString();
					}
					return false;
				}
			});
			FollowupactionEdittext = (EditText) findViewById(R.id.FollowUpActionEditText);
			dateEdittext = (EditText) findViewById(R.id.EdtDateExp);

			dateEdittext.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Opens the picker from onCreateDialog(10); returning false lets the
							// EditText still handle the touch.
							showDialog(10);

						}
					} catch (Exception e) {
						e.toString();
					}
					return false;
				}
			});

			dateEdittext.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					try {
						if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
								|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
								|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							return false; // Navigation keys and back pass through
						}
					} catch (Exception e) {
						e.toString();
					}
					return true; // Consumes all other keys so nothing can be typed
				}
			});

			// Without extras the fields stay empty, and userId and created_timestamp stay "",
			// which saveExpense then sends.
			if (EditExpense.this.getIntent().getExtras() != null) {
				// edit mode
				extras = EditExpense.this.getIntent().getExtras();
				userId = extras.getString("userId");
				extras.getString("leadId");
				text = extras.getString("text");
				amount = extras.getString("amount");
				description = extras.getString("description");
				created_timestamp = extras.getString("created_timestamp");
				String createDate = extras.getString("create_date");
				// create_date goes through AppUtils.reformatDate with the MM/dd/yyyy and
				// yyyy-MM-dd patterns; onCreateDialog later parses the field as MM/dd/yyyy.
				dateEdittext.setText(AppUtils.reformatDate(createDate, "MM/dd/yyyy", "yyyy-MM-dd"));
				edtAmount.setHint(currencySymbol + " Amount*");

				// Strips a symbol-and-space prefix: with currencySymbol "$", "$ 250" becomes
				// "250", and an amount without that prefix is unchanged. A missing amount extra
				// throws here, and the catch leaves the text fields empty.
				amount = amount.replace(currencySymbol + " ", "");

				FollowupactionEdittext.setText(text);
				edtAmount.setText(amount);
				edtDesc.setText(description);
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Sends an update of type "U" identified by userId and createdTimestamp, with no leadId. It
	 * returns true only when the server answers with status "YES". Offline, nothing is sent or
	 * stored and false is returned. The local database is never written, only closed in finally.
	 */
	public boolean saveExpense(String userId, String createdTimestamp, String text, String amount, String description) {
		// Will be true only if save was successful.
		boolean success = false;
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", userId));
			nameValuePairs.add(new BasicNameValuePair("created_timestamp", createdTimestamp));
			nameValuePairs.add(new BasicNameValuePair("text", text));
			nameValuePairs.add(new BasicNameValuePair("amount", amount));
			nameValuePairs.add(new BasicNameValuePair("description", description));
			nameValuePairs.add(new BasicNameValuePair("type", "U"));
			nameValuePairs.add(new BasicNameValuePair("date", AppUtils.reformatDate(dateEdittext.getText().toString().trim(), "yyyy-MM-dd", "MM/dd/yyyy")));
			if (appUtils.isNetworkAvailable()) {
				final String jsonResult = appUtils.webClient.postJson("https://www.expense-host.example/api/manageLeadExpense.php", "manageLeadExpense", nameValuePairs);

				final JSONObject jResponse = new JSONObject(jsonResult);
				final JSONObject jObj = jResponse.optJSONObject("leadExpense");
				if (jObj != null) {
					if (jObj.optString("status").equals("YES")) {
						success = true;
					} else if (jObj.optString("error") != null) {
						errorMessage = jObj.optString("error");
					}
				}
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			if (database != null)
				database.close();
		}
		return success;
	}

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
		try {
			finish();
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		DatePickerDialog _date = null;
		switch (id) {
		case 10:
			try {

				if (dateEdittext.getText().toString() != null && !dateEdittext.getText().toString().equals("")) {

					calendar = AppUtils.parseDateToCalendar(dateEdittext.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");

				} else {
					calendar = Calendar.getInstance();

				}
				_date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
						try {
							// The deprecated Date(year, month, day) constructor counts years from
							// 1900 and months from 0, as the picker's month already does.
							selectedYear = selectedYear - 1900;
							CharSequence sdate = DateFormat.format("MM/dd/yyyy", new Date(selectedYear, selectedMonth, selectedDay));
							String chosenDate = (String) sdate;
							final String myFormat = "MM/dd/yyyy";
							if (AppUtils.isValidDateFormat(myFormat) == true) {

								dateEdittext.setText(chosenDate);
							} else {
								view.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
								appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddValidEventDateHint));
							}
						} catch (Exception e) {
							e.toString();
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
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
		// Back finishes and reopens ExpenseList with CLEAR_TOP, like the top back button; the key
		// event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent(EditExpense.this, ExpenseList.class);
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
