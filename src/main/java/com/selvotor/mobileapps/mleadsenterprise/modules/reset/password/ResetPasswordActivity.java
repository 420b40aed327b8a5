/*
 * Lets the signed-in user change their own password or, when another user is selected, a team
 * member's password. onResume shows a loading dialog and starts LoadTeamMembersTask on a new
 * thread, and loadTeamMembers fetches the member list into teamMembers. resetPassword runs
 * validateInputs on the UI thread, then calls changePassword on a worker thread. changePassword
 * sends SHA-512 hashes of the passwords to the server and, on success, updates the local database.
 * The outcome is handed back to the UI thread through uiHandler. Comparing selectedUserId with
 * AppUtils.userId decides whether the current password is required, which is_teamMember flag is
 * sent and whether the app returns to login afterwards.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.reset.password;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.UserInfo;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import tasks.LoadTeamMembersTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity {

	public JSONObject teamMembers = null;
	public JSONObject profileJson = null;
	public JSONObject settingsJson = null;
	public JSONArray memberArray = null;
	public Spinner userSpinner;
	/**
	 * Id of the user whose password is changed. Equal to AppUtils.userId means the signed-in
	 * user's own account; anything else is treated as a team member.
	 */
	public String selectedUserId = "";
	public AppUtils appUtils = null;
	/**
	 * Dialog shown while a password change runs; resumeDialog is the separate one shown on each
	 * resume.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Last parsed server reply from changePassword. It is written on the worker thread and read on
	 * the UI thread to pick the error message.
	 */
	public JSONObject changePasswordResponse = null;
	public Intent loginIntent = null;
	public EditText currentPasswordField = null;
	public EditText newPasswordField = null;
	public EditText reTypePasswordField = null;
	/**
	 * Guards against starting a second change while one is running. It is set before the worker
	 * starts and cleared only in the finally block of the posted UI runnable.
	 */
	public boolean resetInProgress = false;
	public ArrayAdapter<String> userAdapter = null;
	public String[] userNames = null;
	/**
	 * Created in onCreate on the main thread, so runnables posted from worker threads run on the
	 * UI thread.
	 */
	public Handler uiHandler = null;
	public DatabaseHelper database = null;
	public ProgressDialog resumeDialog;
	/**
	 * Result of the last changePassword call, written on the worker thread before the UI runnable
	 * that reads it is posted.
	 */
	public boolean passwordChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default handler is process-wide, so uncaught exceptions on the worker threads
		// started here also reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.reset_password);
		// window customization
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		try {
			// Requires the manifest's application class to be AppUtils. Otherwise the cast throws,
			// the catch below swallows it, and initViews never runs, leaving the password fields
			// null.
			appUtils = (AppUtils) getApplication();
			
			database = new DatabaseHelper(this);
			// Gives the shared AppUtils this activity as its current context, which it can use for
			// dialogs such as showAlertDialog.
			appUtils.context = ResetPasswordActivity.this;
			appUtils.getApplicationContext();
			uiHandler = new Handler();
			userSpinner = (Spinner) this.findViewById(R.id.spnUser);
			initViews();
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			// Both dialogs are closed so a window is not left attached to a destroyed activity.
			dismissProgressDialog();
			dismissResumeDialog();
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any dialog from an earlier resume is closed first, so repeated resumes do not stack
		// loading dialogs.
		dismissResumeDialog();
		resumeDialog = new ProgressDialog(this);
		resumeDialog.setCancelable(false);
		resumeDialog.show();
		// The layout is set after show(), once the dialog has built its default content, so the
		// custom layout is not overwritten; the transparent background then leaves only the layout
		// visible.
		resumeDialog.setContentView(R.layout.loding_layout);
		resumeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Member loading runs off the UI thread because it may block on network I/O; the task
		// receives this activity.
		new Thread(new LoadTeamMembersTask(this)).start();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation is delegated to the shared AppUtils, whose return value decides whether
		// the menu is shown.
		return appUtils.setupMenu(menu);
	}

	/**
	 * Validates the inputs and changes the password on a background thread.
	 * When the logged-in user's own password is changed, the new password is
	 * stored in the preferences.
	 */
	public void resetPassword(View view) {
		try {
			if (validateInputs()) {
				// A tap while a change is running falls to the else branch and only shows a wait
				// toast.
				if (!resetInProgress) {
					resetInProgress = true;
					showProgressDialog();
					new Thread(new Runnable() {
						public void run() {
							// change password
							try {
								Looper.prepare();
								// Field text is read and trimmed here on the worker thread;
								// changePassword blocks on the network, then the outcome is posted
								// to the UI thread.
								passwordChanged = changePassword(
										currentPasswordField.getText()
												.toString().trim(),
										newPasswordField.getText().toString()
												.trim(),
										reTypePasswordField.getText().toString()
												.trim());
								uiHandler.post(new Runnable() {

									@Override
									public void run() {
										try {
											// Network state is checked again at display time.
											// passwordChanged can only be true if the network was
											// available inside changePassword, so the offline
											// branch with a success runs only when the connection
											// dropped in between.
											if (appUtils.isNetworkAvailable()) {
												if (passwordChanged) {
													// For the signed-in user's own account the stored
													// "password" preference is replaced, so later logins
													// use the new value.
													if (selectedUserId
															.equals(AppUtils.userId)) {
														appUtils.prefsEditor.putString(
																"password",
																newPasswordField
																		.getText()
																		.toString());
														appUtils.prefsEditor.commit();
														showResultDialog(
																getResources()
																		.getString(
																				R.string.app_name_manifest),
																getResources()
																		.getString(
																				R.string.your_password_changed));
													} else {
														showResultDialog(
																getResources()
																		.getString(
																				R.string.app_name_manifest),
																getResources()
																		.getString(
																				R.string.password_changed));
													}
												} else {
													// A non-blank "error" from the server is shown as
													// is; a missing reply or blank error falls back to
													// the generic failure text.
													if (changePasswordResponse != null
															&& !changePasswordResponse
															.optString("error")
															.equalsIgnoreCase(
																	"")) {
														appUtils.showAlertDialog(
																getResources()
																		.getString(
																				R.string.app_name),
																changePasswordResponse
																		.optString("error"));
													} else {
														appUtils.showAlertDialog(
																getResources()
																		.getString(
																				R.string.app_name),
																getResources()
																		.getString(
																				R.string.reset_password_failure));
													}
												}
											} else {
												// Offline after a success: the new password is
												// stored and the app goes straight to LoginActivity
												// instead of showing the result dialog.
												if (passwordChanged) {
													appUtils.prefsEditor.putString(
															"password",
															newPasswordField
																	.getText()
																	.toString());
													appUtils.prefsEditor.commit();
													loginIntent = new Intent(
															getBaseContext(),
															LoginActivity.class);
													loginIntent
															.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													ResetPasswordActivity.this
															.finish();
													startActivity(loginIntent);
												} else {
													appUtils.showAlertDialog(
															getString(R.string.app_name),
															getResources()
																	.getString(
																			R.string.reset_password_failure));
												}
											}
										} catch (Exception e) {
											e.toString();
										} finally {
											// Runs whether or not the handling above threw, so the
											// next tap can start a new change and the progress
											// dialog closes.
											resetInProgress = false;
											dismissProgressDialog();
										}
									}
								});
							} catch (Exception e) {
								e.toString();
							}
						}
					}).start();
				} else {
					Toast.makeText(ResetPasswordActivity.this,
							getString(R.string.wait_while_save_message),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Replaces the user list with a single placeholder entry and disables the spinner so no member
	 * can be picked.
	 */
	public void setNoUsersAdapter() {
		try {
			String[] usersArray = new String[] { getString(R.string.NoUsersTitle) };
			ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(
					getBaseContext(), android.R.layout.simple_spinner_item,
					usersArray);
			userSpinner.setAdapter(userAdapter);
			userSpinner.setEnabled(false);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which focuses the offending field
	 * and shows an alert. The current password is required only for the user's own account. Both
	 * new fields must be non-empty, at least 6 characters long and contain a digit, and must
	 * match. For example "abc12" fails on length, "abcdef" fails on the digit rule, and "abc123"
	 * with retype "abc124" fails on the match.
	 */
	public boolean validateInputs() {
		try {
			if (selectedUserId.equalsIgnoreCase(AppUtils.userId)) {
				if (currentPasswordField != null
						&& (currentPasswordField.getText().toString()
								.equals("") || currentPasswordField.getText()
								.toString() == null)) {
					currentPasswordField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.ResetPasswordCurrentPasswordHint));
					return false;
				}
			}
			if (newPasswordField != null
					&& (newPasswordField.getText().toString().equals("") || newPasswordField
							.getText().toString() == null)) {
				newPasswordField.requestFocus();
				newPasswordField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name),
						getString(R.string.ResetPasswordNewPasswordHint));
				return false;
			}

			if (newPasswordField != null) {
				// EditText.length() is the length of the entered text, so this counts characters
				// as typed, before any trimming.
				if (newPasswordField.length() < 6) {
					newPasswordField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							"Password must be at least 6 charcters long");
					return false;
				}else if (!containsDigit(newPasswordField.getText().toString())) {
				    newPasswordField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.PASSWORD_MUST_VALIDATION));
                    return false;
				}
			}
			if (reTypePasswordField != null
					&& (reTypePasswordField.getText().toString().equals("") || reTypePasswordField
							.getText().toString() == null)) {
				reTypePasswordField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name),
						getString(R.string.ResetPasswordReTypePasswordHint));
				return false;
			}
			if (reTypePasswordField != null) {
				if (reTypePasswordField.length() < 6) {
					reTypePasswordField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							"Password must be at least 6 charcters long");
					return false;
				}else if (!containsDigit(reTypePasswordField.getText().toString())) {
					reTypePasswordField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.PASSWORD_MUST_VALIDATION));
					return false;
				}
			}
			// Reached only when both fields passed the checks above, so this step decides just
			// whether the two entries are equal.
			if (newPasswordField != null && reTypePasswordField != null) {
				if (!newPasswordField.getText().toString().equals("")
						&& newPasswordField.getText().toString() != null
						&& !reTypePasswordField.getText().toString().equals("")
						&& reTypePasswordField.getText().toString() != null) {
					if (!newPasswordField.getText().toString()
							.equals(reTypePasswordField.getText().toString())) {
						newPasswordField.requestFocus();
						appUtils.showAlertDialog(this.getString(R.string.app_name),
								this.getString(R.string.passwordDoesNotMatch));
						return false;
					}
				}
			}

		} catch (Exception e) {
			e.toString();
		}
		return true;
	}

	
	/**
	 * Checks whether the password contains at least one digit.
	 */
	public final boolean containsDigit(String s) {
	    // Returns at the first digit found, for example at '1' in "abc123". Character.isDigit also
	    // accepts non-ASCII Unicode digits. Callers pass the result of toString(), so s is not
	    // null there.
	    for (char c : s.toCharArray()) {
	        if (Character.isDigit(c)) {
	            return true;
	        }
	    }

	    return false;
	}
	
	
	/**
	 * Runs off the UI thread, started from onResume through LoadTeamMembersTask. If the network is
	 * unavailable, teamMembers keeps its previous value.
	 */
	public void loadTeamMembers() {
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if (AppUtils.userId != null && !AppUtils.userId.equals("")) {
				{
					nameValuePairs
							.add(new BasicNameValuePair("userId", AppUtils.userId));
					// Sends hierarchy_type "0" together with the user id to the team member list
					// endpoint.
					nameValuePairs.add(new BasicNameValuePair("hierarchy_type",
							"0"));
					if (appUtils.isNetworkAvailable()) {
						teamMembers = new JSONObject(appUtils.webClient.postJson("https://www.service.example/api/getAddTeamMemberList.php", "user", nameValuePairs));
					}
				}
			} else {
				// With no signed-in user id, the task stack is cleared and LoginActivity is opened
				// in its place.
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(loginIntent);
				finish();
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	public void initViews() {
		try {
			findViewById(R.id.reset_BackButton).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							try {
								// Reacts only when the finger lifts. Returning false lets the view
								// handle the touch too.
								if (event.getAction() == MotionEvent.ACTION_UP) {
									// The finish is posted back through uiHandler, so the activity
									// closes on the UI thread and any progress dialog is dismissed
									// with it.
									new Thread(new Runnable() {
										public void run() {
											try {
												Looper.prepare();
												uiHandler
														.post(new Runnable() {

															@Override
															public void run() {
																try {

																	ResetPasswordActivity.this
																			.finish();
																} catch (Exception e) {
																	e.toString();
																} finally {
																	dismissProgressDialog();
																}
															}
														});
											} catch (Exception e) {
												e.toString();
											}
										}
									}).start();
								}
							} catch (Exception e) {
								e.toString();
							}
							return false;
						}
					});
			currentPasswordField = (EditText) findViewById(R.id.CurrentPasswordEditText);
			newPasswordField = (EditText) findViewById(R.id.NewPasswordEditText);
			reTypePasswordField = (EditText) findViewById(R.id.ReTypePasswordEditText);
			appUtils.applyRegularFont(currentPasswordField);
			appUtils.applyRegularFont(newPasswordField);
			appUtils.applyRegularFont(reTypePasswordField);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Blocks on the network, so it must not run on the UI thread. It returns true only when the
	 * server answers with status "YES". On success it also writes the new password hash to the
	 * local database, matching the row by the old hash. The database is closed in the finally
	 * block whatever the outcome.
	 */
	public boolean changePassword(String oldPassword, String newPassword,
			String confirmNewPassword) {
		boolean isResult = false;
		{
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userId",
						AppUtils.userId));
				nameValuePairs.add(new BasicNameValuePair("selectedId",
						selectedUserId));
				// Only SHA-512 hex digests are sent; the plain passwords never go into the
				// request.
				nameValuePairs.add(new BasicNameValuePair("oldPassword",
						AppUtils.sha512Hex(oldPassword)));
				nameValuePairs.add(new BasicNameValuePair("newPassword",
						AppUtils.sha512Hex(newPassword)));
				// is_teamMember is "0" for the user's own account and "1" for any other selected
				// user.
				if (selectedUserId.equalsIgnoreCase(AppUtils.userId)) {
					nameValuePairs.add(new BasicNameValuePair("is_teamMember",
							"0"));
				} else {
					nameValuePairs.add(new BasicNameValuePair("is_teamMember",
							"1"));
				}
				nameValuePairs.add(new BasicNameValuePair(
						"confirmNewPassword", AppUtils.sha512Hex(confirmNewPassword)));
				// The time of the change in seconds, sent to the server as updatedTimeStamp.
				long hierarchyTimeStamp = AppUtils.currentTimeSeconds();
				nameValuePairs.add(new BasicNameValuePair("updatedTimeStamp",
						hierarchyTimeStamp + ""));
				if (appUtils.isNetworkAvailable()) {
					changePasswordResponse = new JSONObject(appUtils.webClient.postJson(
							"https://www.service.example/api/getChangePassword.php",
							"userChangePassword", nameValuePairs));
					if (changePasswordResponse.optString("status")
							.equals("YES")) {

						isResult = true;
						// The success toast is posted to the UI thread because this method runs on
						// a worker thread.
						uiHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(
										ResetPasswordActivity.this,
										getResources().getString(
												R.string.reset_password_success),
										Toast.LENGTH_LONG).show();
							}
						});
					}
					// failures are reported by the caller on the UI thread
				}
				// isResult is set only inside the network branch above, so the else branch at 493
				// runs only if the connection dropped after the server reply. Both branches do the
				// same local update.
				if (isResult) {
					if (appUtils.isNetworkAvailable()) {
						database.open();
						UserInfo user = new UserInfo(AppUtils.userId, null, AppUtils.sha512Hex(newPassword), null, null, null, null, null,
								null, null, null, null, null, null, null, null, null, null, null, null, null, 'U', 0L,
								AppUtils.currentTimeSeconds(), "Android", "", null, null, null, null, null, null, null, "", "", "", 5,
								"", "", "", "", "", "", "", "", "", "", "", "", "", null, null, null, null);
						// updatePassword receives the old hash, so the local row is updated only
						// if it still holds the previous password.
						if (database.updatePassword(user, AppUtils.sha512Hex(oldPassword))) {
							Toast.makeText(
									ResetPasswordActivity.this,
									getResources().getString(
											R.string.reset_password_success),
									Toast.LENGTH_LONG).show();
						}
					} else {
						database.open();
						UserInfo user = new UserInfo(AppUtils.userId, null, AppUtils.sha512Hex(newPassword), null, null, null, null, null,
								null, null, null, null, null, null, null, null, null, null, null, null, null, 'U', 0L,
								AppUtils.currentTimeSeconds(), "Android", "", null, null, null, null, null, null, null, "", "", "", 5,
								"", "", "", "", "", "", "", "", "", "", "", "", "", null, null, null, null);
						if (database.updatePassword(user, AppUtils.sha512Hex(oldPassword))) {
							Toast.makeText(
									ResetPasswordActivity.this,
									getResources().getString(
											R.string.reset_password_success),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception e) {
				e.toString();
			} finally {
				database.close();
			}
		}
		return isResult;
	}

	public void goBack(View view) {
	}

	// Show popup
	public void showResultDialog(String title, String message) {
		try {
			final Dialog alertDialog = new Dialog(ResetPasswordActivity.this,
					R.style.dialog);
			alertDialog.setContentView(R.layout.popup);
			alertDialog.setCancelable(false);
			Button btnNo = (Button) alertDialog
					.findViewById(R.id.btnCancel);
			Button btnYes = (Button) alertDialog
					.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) alertDialog
					.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) alertDialog
					.findViewById(R.id.txtTitle);
			appUtils.applyRegularFont(txtTitle);
			appUtils.applyRegularFont(txtMessage);
			txtMessage.setText(message);
			txtTitle.setText(title);
			WindowManager.LayoutParams params = alertDialog.getWindow()
					.getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			alertDialog.getWindow().setAttributes(params);
			alertDialog.show();
			btnNo.setVisibility(View.GONE);

			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// After changing their own password the user is sent to LoginActivity to sign
					// in with it; for a team member the screen just closes.
					if (selectedUserId.equals(AppUtils.userId)) {
						loginIntent = new Intent(getBaseContext(),
								LoginActivity.class);
						loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ResetPasswordActivity.this.finish();
						startActivity(loginIntent);
					} else {
						ResetPasswordActivity.this.finish();
					}
				}
			});

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * super is not called. The activity is finished through uiHandler on the UI thread, and any
	 * progress dialog is closed with it.
	 */
	public void onBackPressed() {
		try {
			new Thread(new Runnable() {
				public void run() {
					try {
						Looper.prepare();
						uiHandler.post(new Runnable() {

							@Override
							public void run() {
								try {

									ResetPasswordActivity.this.finish();
								} catch (Exception e) {
									e.toString();
								} finally {
									dismissProgressDialog();
								}
							}
						});
					} catch (Exception e) {
						e.toString();
					}
				}
			}).start();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Each call creates a new dialog and replaces the field, so only the latest dialog is
	 * reachable by dismissProgressDialog.
	 */
	public final ProgressDialog showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return progressDialog;
	}

	/**
	 * The null and isShowing checks let this run when no dialog was created or it is already
	 * closed.
	 */
	private void dismissResumeDialog() {
		if (resumeDialog != null && resumeDialog.isShowing()) {
			resumeDialog.dismiss();
		}
	}

	/**
	 * Called from onDestroy, the back paths and the end of resetPassword, so it must tolerate a
	 * missing or already dismissed dialog.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
