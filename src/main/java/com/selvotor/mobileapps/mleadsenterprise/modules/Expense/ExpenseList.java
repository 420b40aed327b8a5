/*
 * Shows the expenses of the currently selected lead as rows in a vertical list, with a tap-to-show
 * action strip for editing or deleting the tapped row. onCreate binds the views, resolves the
 * display currency symbol and installs listeners. Each onResume clears the list, shows a blocking
 * progress dialog and starts an ExpenseLoadRunnable on a new thread, handing it this activity.
 * Tapping a row copies its values into the shared selection fields, which the edit and delete
 * buttons later read. Deletion posts to the server on a worker thread and applies the reply on the
 * UI thread through handler, adjusting total and the local database.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.Expense;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import database.DatabaseHelper;

import java.util.ArrayList;

import tasks.ExpenseLoadRunnable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseList extends Activity {

	public TextView productHeadingText;
	public ImageView noEventImage;
	public JSONObject jsonObject;
	/**
	 * Holds the parsed server reply from loadExpenses; it keeps its previous value when the
	 * network is unavailable or the request fails.
	 */
	public JSONObject response = null;
	public JSONArray expenseArray = null;
	public ProgressDialog progressDialog;
	/**
	 * Running sum shown in the row tagged "Total"; a successful online delete subtracts the
	 * removed row's amount and rewrites that row.
	 */
	public double total = 0;
	/**
	 * Filled in onCreate and used both to format the total and to strip the prefix from a row's
	 * amount text before parsing it.
	 */
	public String currencySymbol = "";
	public Handler handler = null;
	public AppUtils appUtils = null;
	public DatabaseHelper databaseHelper = null;
	public Button addExpenseButton;
	/**
	 * Values of the most recently tapped row, written by the row touch listener and read by the
	 * edit and delete buttons; they stay empty until a row is tapped.
	 */
	public String userId = "", leadId = "", created_timestamp = "", text = "", amount = "", description = "", create_date = "";
	public LayoutInflater inflater = null;
	public AbsoluteLayout actionStripLayout = null;
	public ImageView deleteActionImage = null, editActionImage = null;
	public LinearLayout followupActionsLayout = null;
	/**
	 * Parallel resource arrays: the entry at index i of currencies belongs to the id at index i of
	 * currencyIds.
	 */
	public String currencies[], currencyIds[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set default exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.expense_list);

		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(ExpenseList.this, R.color.color_primary1));
		try {
			appUtils = (AppUtils) ExpenseList.this.getApplication();
			appUtils.context = ExpenseList.this;
			appUtils.getApplicationContext();
			databaseHelper = new DatabaseHelper(ExpenseList.this);
			handler = new Handler();
			inflater = getLayoutInflater();

			addExpenseButton = (Button) findViewById(R.id.AddFollowupActionButton);
			actionStripLayout = (AbsoluteLayout) findViewById(R.id.ActionStripAbsoluteLayout);

			deleteActionImage = (ImageView) findViewById(R.id.DeleteFollowupActionImageView);
			editActionImage = (ImageView) findViewById(R.id.EditFollowupActionImageView);

			followupActionsLayout = (LinearLayout) findViewById(R.id.FollowupActionsListLinearLayout);

			TextView headingTextView = (TextView) findViewById(R.id.txt_title);
			productHeadingText = (TextView) findViewById(R.id.txtProductHeading);
			noEventImage = (ImageView) findViewById(R.id.no_event);
			productHeadingText
					.setText(getResources().getString(R.string.add_your_company_product_or_services));
			productHeadingText.setVisibility(View.GONE);

			// Getting and Extracting currency symbol
			currencyIds = getResources().getStringArray(R.array.currency_id);
			currencies = getResources().getStringArray(R.array.currency);

			// Finds the entry whose id matches AppConstants.currencyId and keeps the text inside
			// its last parentheses; for example "Dollar (USD)" gives substring "(USD", then "USD".
			// With no match the symbol stays "", and if several match the last one wins. An entry
			// without "(" makes substring throw, and the outer catch then skips the listener setup
			// below.
			for (int i = 0; i < currencyIds.length; i++) {
				if (AppConstants.currencyId.equalsIgnoreCase(currencyIds[i])) {
					String modifiedCurrency = currencies[i];
					currencySymbol = modifiedCurrency;
					modifiedCurrency = modifiedCurrency.substring(
							modifiedCurrency.lastIndexOf("("),
							modifiedCurrency.length() - 1);
					modifiedCurrency = modifiedCurrency.replace("(", "");
					modifiedCurrency = modifiedCurrency.replace(")", "");
					currencySymbol = modifiedCurrency;
				}
			}
			initListeners();
			// The list is finished before AddExpense starts, so the list is rebuilt from scratch
			// when the user comes back.
			addExpenseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						finish();
						appUtils.startActivityInNewTask(AddExpense.class);
					} catch (Exception e) {
						e.toString();
					}
				}
			});
		} catch (Exception oEx) {
			oEx.toString();
		}
	}

	public void goBack(View v) {
	}

	@Override
	public void onResume() {
		// Rows are removed first so that reloading on every resume does not append duplicates of
		// the previous rows.
		followupActionsLayout.removeAllViews();
		// The dialog is not cancelable, so it stays until dismissProgress is called; the custom
		// loading layout and transparent background are applied after show().
		progressDialog = new ProgressDialog(ExpenseList.this);
		progressDialog = new ProgressDialog(ExpenseList.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// A fresh loader thread starts on every resume, including the first one after onCreate.
		new Thread(new ExpenseLoadRunnable(ExpenseList.this)).start();
		super.onResume();
	}

	/**
	 * Dismisses the progress dialog of the given activity if it is showing.
	 */
	public static void dismissProgress(ExpenseList context) {
		// Does nothing when no dialog was ever created or it has already been dismissed.
		if (context.progressDialog != null && context.progressDialog.isShowing()) {
			context.progressDialog.dismiss();
		}
	}

	/**
	 * Static accessors that give code holding only the activity reference access to its AppUtils
	 * and list container.
	 */
	public static AppUtils getAppUtils(ExpenseList context) {
		return context.appUtils;
	}

	public static LinearLayout getFollowupActionsLayout(ExpenseList context) {
		return context.followupActionsLayout;
	}

	/**
	 * Requests the expense list of the selected lead from the server, or opens
	 * the login screen when no user is logged in.
	 */
	public void loadExpenses() {
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String genInst = AppUtils.userId;
			// A null or empty user id sends the user to login with a cleared task, and this screen
			// finishes without any request.
			if (genInst == null || genInst.equals("")) {
				Intent expIntent = new Intent(ExpenseList.this, LoginActivity.class);
				expIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				expIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(expIntent);
				finish();
			} else {
				// The request carries the logged-in user and the lead chosen elsewhere in
				// AppConstants.selectedLeadId.
				params.add(new BasicNameValuePair("userId", AppUtils.userId));
				params.add(new BasicNameValuePair("leadId", AppConstants.selectedLeadId));
				if (appUtils.isNetworkAvailable()) {
					String result = appUtils.webClient.postJson(
							"https://crm.example/api/getLeadExpenseList.php", "getLeadExpenseList", params);
					// This local shadows the jsonObject field; only response receives the parsed
					// reply.
					JSONObject jsonObject = new JSONObject(result);
					response = jsonObject;
				}
			}
		} catch (Exception oException) {

			// Any failure, including a reply that is not valid JSON, adds a centred italic "no
			// expense found" label to the list.
			appUtils.addStyledTextView(R.string.NoExpenseFoundLabel, Color.BLACK,
					Typeface.ITALIC, 700, Gravity.CENTER, 20,
					followupActionsLayout, ExpenseList.this);
			oException.toString();
		}
	}

	/**
	 * Sets the click and touch listeners of the back button, the action strip
	 * and its delete and edit buttons.
	 */
	public void initListeners() {
		try {
			// Setting back button click listener
			Button imgBackButton = (Button) findViewById(R.id.imgTopBackButton);
			imgBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// ACTION_OUTSIDE hides the strip; returning false leaves the event to any other
			// handling.
			actionStripLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					try {
						int action = motionEvent.getAction();
						if (action == MotionEvent.ACTION_OUTSIDE)
							actionStripLayout.setVisibility(View.INVISIBLE);
					} catch (Exception ex) {
						ex.toString();
					}
					return false;
				}
			});

			// Setting delete button click listener
			if (deleteActionImage != null) {
				deleteActionImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String header = ExpenseList.this.getResources().getString(R.string.DeleteExpenseTitle);
							String deleteConfirmationMessage = ExpenseList.this.getResources()
									.getString(R.string.delete_expense_warninig);
							// Deletes whichever row was tapped last, using the selection fields
							// rather than anything on the strip itself.
							ExpenseList.this.showDeleteDialog(header,
									deleteConfirmationMessage, userId, created_timestamp,
									text);
						} catch (Exception e) {
							e.toString();
						}

					}
				});
			}

			// Setting edit button click listener
			if (editActionImage != null) {
				editActionImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Passes every selection field to EditExpense under its own key; the
							// progress dialog is dismissed before finish so it is not left
							// attached to a finished activity.
							Bundle bundle = new Bundle();
							bundle.putString("userId", userId);
							bundle.putString("leadId", leadId);
							bundle.putString("text", text);
							bundle.putString("amount", amount);
							bundle.putString("description", description);
							bundle.putString("created_timestamp", created_timestamp);
							bundle.putString("create_date", create_date);
							dismissProgress(ExpenseList.this);
							finish();
							appUtils.startActivityWithBundle(EditExpense.class, bundle);
						} catch (Exception e) {
							e.toString();
						}
					}
				});
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Method creates a new row on the basis of the passed parameters. It also
	 * set click listeners to the current row.
	 * 
	 */
	public void addFollowupRow(String userId_, String leadId_, String text_,
			String amount_, String description_, String created_timestamp_,
			String create_date_) {
		System.out.println("Name : " + text_ + " , Amount : " + amount_);
		try {
			RelativeLayout relLayout = null;

			// If inflater is null, relLayout stays null and addView below throws, which the outer
			// catch swallows, so no row is added.
			if (inflater != null) {
				relLayout = (RelativeLayout) inflater.inflate(
						R.layout.followup_action_list_row, null);

				TextView followupActionText = (TextView) relLayout
						.findViewById(R.id.ActionNameTextView);
				TextView followupAmountText = (TextView) relLayout
						.findViewById(R.id.txtAmount);
				TextView followupDateText = (TextView) relLayout
						.findViewById(R.id.ActionDateTextView);
				// The row's date is converted by AppUtils.reformatDate using the two patterns
				// given, and is centred.
				if (followupDateText != null) {
					followupDateText.setText(AppUtils.reformatDate(create_date_,
							"MMM dd, yyyy", "yyyy-MM-dd"));
					followupDateText.setVisibility(View.VISIBLE);
					followupDateText.setGravity(Gravity.CENTER);
				
				}
				if (followupActionText != null) {
					followupActionText.setText(text_);
					followupAmountText.setText(amount_);
					followupAmountText.setVisibility(View.VISIBLE);

					// The total row is told apart only by its text "Total :"; it gets bottom
					// gravity and black text.
					if (text_.equalsIgnoreCase("Total :")) {
						followupActionText.setGravity(Gravity.BOTTOM);
						followupActionText.setTextColor(Color.BLACK);
					}
				}

				// The created timestamp tag is how showDeleteDialog later finds this row; the
				// delete path also looks up a row tagged "Total", so the total row must be added
				// with created_timestamp_ set to "Total".
				relLayout.setTag(created_timestamp_);
				relLayout.setFocusable(true);

				relLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent motionEvent) {
						try {
							int action = motionEvent.getAction();

							if (action == MotionEvent.ACTION_UP) {
								try {
									if (followupActionsLayout != null && followupActionsLayout.getChildCount() > 0) {
										int position = 0;
										int ChildsCount = followupActionsLayout.getChildCount();

										for (position = 0; position < ChildsCount; position++) {
										}
									}
								} catch (Exception ex) {
									ex.toString();
								}

								try {
									// On finger lift, the row's own arguments become the current
									// selection used by edit and delete.
									userId = userId_;
									leadId = leadId_;
									text = text_;
									amount = amount_;
									description = description_;
									created_timestamp = created_timestamp_;
									create_date = create_date_;
									System.out.println("Selected Date : "+create_date);
									// The strip is shown for any row, then hidden again for the
									// total row, so the total can never be edited or deleted.
									if (ExpenseList.this.actionStripLayout.getVisibility() == View.INVISIBLE)
										ExpenseList.this.actionStripLayout
												.setVisibility(View.VISIBLE);

									if (text_.equalsIgnoreCase("Total :"))
										ExpenseList.this.actionStripLayout
												.setVisibility(View.INVISIBLE);
								} catch (Exception Ex) {
									Ex.toString();
									return false;
								}
							}
						} catch (Exception ex) {
							ex.toString();
							return false;
						}
						// Returning true consumes every touch event on the row; false is returned
						// only when an exception was caught.
						return true;
					}
				});
			}
			followupActionsLayout.addView(relLayout);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Shows a confirmation dialog and, when confirmed, deletes the expense on
	 * the server and from the local database.
	 * 
	 */
	public void showDeleteDialog(String header, String deleteConfirmationMessage,
			String userId_, String created_timestamp_, String text_) {
		try {
			// Non-cancelable, so only the Yes or No buttons close it.
			final Dialog dialog = new Dialog(ExpenseList.this, R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);

			final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

			btnOk.setText(getString(R.string.YesButtonLabel));
			btnCancel.setText(getString(R.string.NoButtonLabel));

			final TextView txtMessage = (TextView) dialog
					.findViewById(R.id.txtMessage);
			final TextView txtTitle = (TextView) dialog
					.findViewById(R.id.txtTitle);
			txtMessage.setText(deleteConfirmationMessage);
			txtTitle.setText(header);

			WindowManager.LayoutParams wmlp = dialog.getWindow()
					.getAttributes();
			wmlp.gravity = Gravity.CENTER;
			wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			dialog.getWindow().setAttributes(wmlp);
			dialog.show();

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Final copies so the values can be used inside the runnables below.
					final String deleteUserId = userId_, deleteCreatedTimestamp = created_timestamp_, deleteText = text_;
					// The request runs on a worker thread, and its reply is handled back on the UI
					// thread through handler, as the list's loader does.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("userId", deleteUserId));
							params.add(new BasicNameValuePair("created_timestamp",
									deleteCreatedTimestamp));
							params.add(new BasicNameValuePair("type", "D"));
							// The request runs off the UI thread; when offline, result is null and
							// no request is sent.
							final String result = appUtils.isNetworkAvailable() ? appUtils.webClient.postJson(
									"https://crm.example/api/manageLeadExpense.php", "manageLeadExpense",
									params) : null;
							handler.post(new Runnable() {
								@Override
								public void run() {
									boolean success = false;
									try {
										// Connectivity is checked again on the UI thread; if it
										// came back since the worker's check, result is still null
										// and new JSONObject throws into the catch.
										if (appUtils.isNetworkAvailable()) {
											JSONObject jsonObject = new JSONObject(result);

											jsonObject = jsonObject.optJSONObject("leadExpense");
											if (jsonObject != null) {
												if (jsonObject.optString("status").equals("YES")) {
													Toast.makeText(
															ExpenseList.this,
															getResources().getString(
																	R.string.delete_Expense_success), Toast.LENGTH_LONG)
															.show();
													// The row is hidden, then its amount text is read
													// back; for example "USD 25.5" becomes 25.5 after
													// removing "USD ", and a total of 100 becomes 74.5.
													followupActionsLayout.findViewWithTag(
															deleteCreatedTimestamp).setVisibility(View.GONE);
													String deleteAmount = ((TextView)followupActionsLayout.findViewWithTag(
															deleteCreatedTimestamp).findViewById(R.id.txtAmount)).getText().toString();
													deleteAmount = deleteAmount.replace(currencySymbol+" ","");
													System.out.println("Delete Expence Amount : "+deleteAmount);
													// If the amount text has any other form, parseDouble
													// throws, so the total is not updated and the local
													// record deletion below is skipped.
													total = total - Double.parseDouble(deleteAmount);
													((TextView)followupActionsLayout.findViewWithTag("Total").findViewById(R.id.txtAmount)).setText(currencySymbol + " " + total);

													if (actionStripLayout.getVisibility() == View.VISIBLE)
														actionStripLayout.setVisibility(View.INVISIBLE);
												} else {
													// A non-empty server "error" message is shown as is;
													// otherwise a generic failure message names the
													// expense.
													if (!jsonObject.optString("error").equals("")) {
														appUtils
																.showAlertDialog(
																		getResources().getString(R.string.app_name),
																		jsonObject
																				.optString("error"));
													} else {
														appUtils.showAlertDialog(
																getResources().getString(R.string.app_name),
																getResources()
																		.getString(
																				R.string.delete_Expense_failure,
																				deleteText));
													}
												}
											}
										} else {
											Toast.makeText(ExpenseList.this, AppUtils.noInternetMessage, Toast.LENGTH_LONG).show();
										}

										// Online, the local record is deleted whatever the server
										// replied and the result is ignored; offline, the row is
										// hidden only if the local delete succeeded, and the total
										// is left unchanged.
										if (appUtils.isNetworkAvailable()) {
											databaseHelper.open();
											// Now deleting the current record from the database
											databaseHelper.deleteExpenseRecord(deleteCreatedTimestamp);
										} else {
											databaseHelper.open();
											// Now deleting the current record from the database
											success = databaseHelper
													.deleteExpenseRecord(deleteCreatedTimestamp);

											if (success) {
												followupActionsLayout.findViewWithTag(
														deleteCreatedTimestamp).setVisibility(View.GONE);
											}
										}
									} catch (Exception ex) {
										ex.toString();
									} finally {
										// The database is closed on every path, including after an
										// exception.
										if (databaseHelper != null)
											databaseHelper.close();
									}
								}
							});
						}
					}).start();
				}
			});
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}
}
