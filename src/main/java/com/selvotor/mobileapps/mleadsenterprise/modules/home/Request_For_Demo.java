/*
 * Collects a date, time and time zone for a demo request. onCreate shows a loading dialog and
 * starts TimeZoneLoader on a background thread. parseTimeZones takes a time zone reply, rebuilds
 * timeZones on the UI thread and binds them to the spinner. Touches on the date and time fields go
 * to PickerTouchListener in modes 0 and 1. The picker dialogs store selectedDate and selectedTime,
 * which validateInput checks. submitRequest posts the chosen values, returns success as a boolean,
 * and leaves text in errorMessage when the server reports a failure.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import b.MessageBuilder;

import c.TimeStringFormatter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.TimeZoneItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import m4.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.PickerTouchListener;
import se.TimeZoneLoader;

import z.NumberAppender;

public class Request_For_Demo extends Activity {


	public Button backButton, submitButton;
	public Spinner timeZoneSpinner;
	public EditText dateField, timeField;
	public ArrayList<TimeZoneItem> timeZones = new ArrayList<TimeZoneItem>();
	public TimeZoneItem selectedTimeZone = null;
	/**
	 * Empty means nothing chosen yet. The date picker writes selectedDate as year-month-day with
	 * no padding, and the time picker builds selectedTime from a zero-padded hour and minute.
	 */
	public String selectedDate = "", selectedTime = "", errorMessage = "";
	public static final int DEFAULT_VALUE = 0;
	/**
	 * The time picker first opens at 09:00; after a confirm it reopens at the last confirmed time.
	 */
	public int selectedMinute = 0, selectedHour = 9;
	public JSONObject timeZoneResponse = null;
	public ProgressDialog loadingDialog = null;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public boolean timeZonesLoaded = false, demoSubmitted = false;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_for_demo);
		loadingDialog = new ProgressDialog(this);
		// Not cancelable, so the loading screen stays until dismissLoading closes it.
		loadingDialog.setCancelable(false);
		handler = new Handler();
		appUtils = (AppUtils) getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();
		LinearLayout Lin_back = (LinearLayout) findViewById(R.id.Lin_back);
		submitButton = (Button) findViewById(R.id.btnSubmitRequest);
		backButton = (Button) findViewById(R.id.imgTopBackButton);
		timeZoneSpinner = (Spinner) findViewById(R.id.spnTimeZone);
		dateField = (EditText) findViewById(R.id.edtDate);
		timeField = (EditText) findViewById(R.id.edtTime);

		if (loadingDialog != null && !loadingDialog.isShowing()) {
			showLoading();
		}

		// Time zones are fetched off the main thread while the loading dialog covers the screen.
		Thread thread = new Thread(new TimeZoneLoader(this));
		thread.start();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// One listener class serves both fields, with mode 0 for the date field and mode 1 for the
		// time field.
		PickerTouchListener pickerTouchListener = new PickerTouchListener(this, 0);
		dateField.setOnTouchListener(pickerTouchListener);

		pickerTouchListener = new PickerTouchListener(this, 1);
		timeField.setOnTouchListener(pickerTouchListener);

		submitButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// The shared context is handed back to the application context only if it still points
		// here. A newer screen that already took it over keeps its value, and the application
		// stops holding this destroyed activity.
		if (appUtils != null && appUtils.context == this) {
			appUtils.context = appUtils.getApplicationContext();
		}
		super.onDestroy();
	}

	public boolean validateInput() {
		boolean result = true;
		try {
			// Date is checked before time, so at most one alert shows; values that are only
			// whitespace count as missing.
			if (selectedDate.trim().equalsIgnoreCase("")) {
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.select_date_error));
				result = false;
			} else if (selectedTime.trim().equalsIgnoreCase("")) {
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.select_time_error));
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void parseTimeZones(JSONObject response) {
		try {
			// getJSONObject throws when the timezone key is absent; the outer catch absorbs this
			// and leaves the list unchanged.
			final JSONObject timezoneObject = response.getJSONObject("timezone");
			final String status = timezoneObject.optString("status");
			// The rebuild runs on the UI thread, the same thread on which the spinner's adapter
			// reads timeZones.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any status other than YES leaves the current list and spinner untouched.
					if (status.equals("YES")) {
						try {
							JSONArray JSONArrayZone = timezoneObject.getJSONArray("timezone");
							if (!JSONArrayZone.equals(null)) {
								JSONObject obj;
								// Cleared before refilling, so a repeated reply replaces the
								// entries instead of appending to them.
								timeZones.clear();
								for (int i = 0; i < JSONArrayZone.length(); i++) {
									obj = JSONArrayZone.getJSONObject(i);
									// Each item keeps only its zone string, and selectedTimeZone
									// ends up pointing at the last item built.
									selectedTimeZone = new TimeZoneItem();
									selectedTimeZone.zone = obj.optString("zone");

									TimeZoneItem timeZoneItem = selectedTimeZone;
									obj.optString("timezone");
									Objects.requireNonNull(timeZoneItem);

									timeZones.add(selectedTimeZone);
								}
								// This call is already on the UI thread, so runOnUiThread runs the
								// adapter setup at once instead of posting it.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// ArrayAdapter shows each entry through TimeZoneItem's
										// toString.
										ArrayAdapter<TimeZoneItem> adapter = new ArrayAdapter<TimeZoneItem>(
												Request_For_Demo.this,
												android.R.layout.simple_spinner_item,
												timeZones
										);
										adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

										// setting adapter over timezone combo
										timeZoneSpinner.setAdapter(adapter);
									}
								});
							} else {
								System.out.println("Time Zone list not found.");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the addrequest object has status YES. With no network, a missing
	 * addrequest object or an exception before that check, it returns false and errorMessage is
	 * left as it was.
	 */
	public boolean submitRequest(String timeZone, String date, String time) {

		boolean result = false;
		JSONObject addrequestObject = null;
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
			nameValuePairs.add(new BasicNameValuePair("timezone", timeZone));
			nameValuePairs.add(new BasicNameValuePair("time", time));
			nameValuePairs.add(new BasicNameValuePair("date", date));
			if (appUtils.isNetworkAvailable()) {
				String addRequestString = appUtils.webClient.postJson(
						"https://api.crm-service.example/MLeads9.7.22/addRequestDemo.php",
						"addrequest",
						nameValuePairs);
				JSONObject addRequestResponse = new JSONObject(addRequestString);
				addrequestObject = addRequestResponse.optJSONObject("addrequest");
				if (addrequestObject != null) {
					if (addrequestObject.optString("status").equals("YES")) {
						result = true;
					} else {
						String error = addrequestObject.optString("error");
						// A blank server error falls back to the request_demo_fail string, so the
						// caller has text to show.
						if (addrequestObject.optString("error").equals("")) {
							errorMessage = getString(R.string.request_demo_fail);
						} else {
							errorMessage = addrequestObject.optString("error");
						}
					}
				}

			}
		} catch (Exception e) {
			e.toString();
		}
		return result;
	}

	// method to disable all the textviews in DatePicker
	public final void disableTextViews(ViewGroup v) {
		// Recurses into nested groups, so TextViews at any depth are disabled; EditText is a
		// TextView, so any input boxes inside the picker are disabled too.
		int childCount = v.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = v.getChildAt(i);
			if (view instanceof TextView) {
				view.setEnabled(false);
			} else if (view instanceof ViewGroup) {
				disableTextViews((ViewGroup) view);
			}
		}
	}

	public final void showDatePicker(final EditText edtDateDialog, int DAY_PICKER_DIALOG) {
		final DatePicker datePicker;
		// showing date picker
		AlertDialog.Builder builder = null;
		@SuppressLint("InflateParams") View v = null;
		try {
			v = LayoutInflater.from(this).inflate(R.layout.date, null);
			builder = new AlertDialog.Builder(new ContextThemeWrapper(
					this,
					R.style.AlertDialogCustom
			));
			builder.setView(v);
			datePicker = (DatePicker) v.findViewById(R.id.DatePicker01);
			disableTextViews(datePicker);

			// Only mode 1 seeds the picker and sets a lower bound; other modes open at the
			// picker's default date with no limit.
			if (DAY_PICKER_DIALOG == 1) {
				// Code to disable previous dates

				// Initialize with the entered date or the current date if not set
				int currentYear;
				int currentMonth;
				int currentDay;

				final int year;
				final int month;
				final int day;
				final int minYear;
				final int minMonth;
				final int minDay;

				String dateString = dateField.getText().toString();
				// A previously entered date reopens the picker on that date. The slash format
				// written by the confirm button is tried first, then a dash format.
				if (!dateString.equalsIgnoreCase("")) {
					SimpleDateFormat dateFormatSlash = new SimpleDateFormat("MM/dd/yyyy");
					Date date;
					try {
						date = dateFormatSlash.parse(dateString);
					} catch (Exception e) {
						SimpleDateFormat dateFormatDash = new SimpleDateFormat("MM-dd-yyyy");
						date = dateFormatDash.parse(dateString);
					}
					// getYear counts years from 1900, and getMonth is zero-based like the month
					// that DatePicker.init expects.
					year = 1900 + date.getYear();
					month = date.getMonth();
					day = date.getDate();

					Calendar cal = Calendar.getInstance();
					currentYear = cal.get(Calendar.YEAR);
					currentMonth = cal.get(Calendar.MONTH);
					currentDay = cal.get(Calendar.DAY_OF_MONTH);
				} else {
					Calendar cal = Calendar.getInstance();
					year = cal.get(Calendar.YEAR);
					month = cal.get(Calendar.MONTH);
					day = cal.get(Calendar.DAY_OF_MONTH);
					currentYear = year;
					currentMonth = month;
					currentDay = day;
				}
				// The lower bound is today, even when the picker opens on an earlier saved date.
				minYear = currentYear;
				minMonth = currentMonth;
				minDay = currentDay;

				// Picks before today snap back. An earlier year, or an earlier day in the current
				// month, resets to today. An earlier month in the current year keeps the picked
				// day: with today at month index 5 day 10, picking month index 4 day 20 lands on
				// month index 5 day 20.
				datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Verification of the correctness of the dates entered
						if (year < minYear) {
							datePicker.init(minYear, minMonth, minDay, this);
						} else if (year == minYear && monthOfYear < minMonth) {
							datePicker.init(minYear, minMonth, dayOfMonth, this);
						} else if (year == minYear && monthOfYear == minMonth && dayOfMonth < minDay) {
							datePicker.init(minYear, minMonth, minDay, this);
						}
					}
				});
			}

			builder.setPositiveButton(
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The field shows month/day/year with a one-based month, while
							// selectedDate is year-month-day. Month index 2, day 7 of year Y gives
							// 3/7/Y and Y-3-7, neither zero-padded.
							edtDateDialog.setText(
									(datePicker.getMonth() + 1) + "/" +
											datePicker.getDayOfMonth() + "/" +
											datePicker.getYear()
							);
							selectedDate = datePicker.getYear() + "-" +
									(datePicker.getMonth() + 1) + "-" +
									datePicker.getDayOfMonth();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
		}
		builder.show();
	}

	/**
	 * Displays the wait dialog while loading data
	 */
	public final ProgressDialog showLoading() {
		// setContentView comes after show so that the custom layout replaces the content the
		// progress dialog installs when it is first shown.
		loadingDialog.show();
		loadingDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, loadingDialog.getWindow());
		return loadingDialog;
	}

	/**
	 * Static, taking the activity as an argument, so any code holding the instance can close its
	 * dialog; it does nothing when the dialog is null or already closed.
	 */
	public static void dismissLoading(Request_For_Demo requestForDemoFragment) {
		if (requestForDemoFragment.loadingDialog != null && requestForDemoFragment.loadingDialog.isShowing()) {
			requestForDemoFragment.loadingDialog.dismiss();
		}
	}

	public final void showTimePicker(final EditText editTextObject, final int timePickerDialogType) {
		final TimePicker timePicker;
		// showing time picker
		AlertDialog.Builder builder = null;
		@SuppressLint("InflateParams") View v = null;
		try {
			v = LayoutInflater.from(this).inflate(R.layout.time, null);

			builder = new AlertDialog.Builder(new ContextThemeWrapper(
					this,
					R.style.AlertDialogCustom
			));
			builder.setView(v);
			timePicker = (TimePicker) v.findViewById(R.id.TimePicker01);

			// The picker shows 12-hour values with AM/PM, but getCurrentHour still returns 0 to
			// 23.
			timePicker.setIs24HourView(false);
			timePicker.setCurrentHour(selectedHour);
			timePicker.setCurrentMinute(selectedMinute);

			builder.setPositiveButton(
					getResources()
							.getString(R.string.button_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dlg, int sumthin) {
							selectedHour = timePicker.getCurrentHour();
							// Values under 10 get a leading zero, so hour 7 and minute 5 become 07
							// and 05 and the field shows 07:05.
							String fhour = selectedHour < 10 ? MessageBuilder.start("0").append(selectedHour).toString() : (selectedHour + "");

							selectedMinute = timePicker.getCurrentMinute();
							String fminute = selectedMinute < 10 ? MessageBuilder.start("0").append(selectedMinute).toString()
									: NumberAppender.build(new StringBuilder(), selectedMinute, "");

							editTextObject.setText(fhour + ":" + fminute);
							selectedTime = TimeStringFormatter.join(fhour, ":", fminute);
							// In mode 1 the time field is then rewritten in 12-hour form, so 14:30
							// becomes 02:30 PM, while selectedTime keeps the 24-hour parts.
							if (timePickerDialogType == 1) {
								timeField.setText(timeConversion(fhour + ":" + fminute));
							}
							dlg.dismiss();
						}
					});
			builder.setNegativeButton(
					getResources().getString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} catch (Exception e) {
			// A failure while building the dialog is reported to the user in a Data Error alert.
			appUtils.showAlertDialog("Data Error", e.toString());
		}
		builder.show();
	}


	// converts a 24-hour "HH:mm" time to "hh:mm a", empty when it cannot be parsed
	private String timeConversion(String timeString) {
		String dateInString = "";
		try {
			// The AM/PM marker follows the default locale, so 13:05 gives 01:05 PM in an English
			// locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("hh:mm a");
			Date date = dateFormat.parse(timeString);
			System.out.println(date);
			System.out.println(dateFormat1.format(date));
			dateInString = dateFormat1.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateInString;
	}
}
