/*
 * One Runnable carrying two jobs, picked by the constructor used: caseId 0 for SplashActivity and
 * 1 for AddExpense, with the owner cast back in run. Both jobs block the thread they run on, with
 * a sleep or a save. They then hand the screen work to the UI thread through runOnUiThread or the
 * activity's handler.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;

import com.selvotor.mobileapps.mleadsenterprise.modules.AppTourActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.AddExpense;
import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.ExpenseList;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import mh.MessageBanner;

/** SplashActivity's delayed start of the tour or the sign-in, and AddExpense's save; the constructor chooses which. */
public final class SplashAndExpenseRunnable implements Runnable {
	/**
	 * Splash delay in milliseconds: 3 seconds.
	 */
	private static final long SPLASH_TIME = 3000;

	private final int caseId;
	private final Object owner;

	public SplashAndExpenseRunnable(SplashActivity activity) {
		this.caseId = 0;
		this.owner = activity;
	}

	public SplashAndExpenseRunnable(AddExpense activity) {
		this.caseId = 1;
		this.owner = activity;
	}

	@Override
	public void run() {
		switch (caseId) {
			case 0: {
				final SplashActivity activity = (SplashActivity) owner;
				try {
					// An interrupt cuts the wait short, and navigation still follows.
					Thread.sleep(SPLASH_TIME);
				} catch (InterruptedException e) {
					e.toString();
				}
				activity.runOnUiThread(() -> {
					// appTourLogin true opens LoginActivity and false opens AppTourActivity.
					// Finishing the splash keeps it out of the back stack.
					Class<?> next = AppUtils.appTourLogin ? LoginActivity.class : AppTourActivity.class;
					activity.startActivity(new Intent(activity, next));
					activity.finish();
				});
				return;
			}
			case 1: {
				final AddExpense a = (AddExpense) owner;
				try {
					// Looper.prepare throws if the thread already has a looper, so this case must
					// run on a fresh thread each time.
					Looper.prepare();
					// The expense name, amount and description are trimmed before saving.
					final boolean ok = a.saveExpense(a.FollowupactionEdittext.getText().toString().trim(), a.edtAmount.getText().toString().trim(),
							a.edtDesc.getText().toString().trim());
					a.handler.post(() -> {
						try {
							if (ok) {
								MessageBanner.show(a, a.getString(R.string.add_Expense_success), "SUCCESS", Gravity.BOTTOM, 5000, null);
								a.finish();
								a.appUtils.startActivityInNewTask(ExpenseList.class);
							} else {
								a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.add_Expense_failure, a.FollowupactionEdittext.getText().toString())
										+ " " + a.errorMessage);
							}
						} catch (Exception e) {
							e.toString();
						} finally {
							// Runs whatever the outcome, even if showing the result throws, so the
							// form can be saved again and the progress dialog closes.
							a.isSaving = false;
							AddExpense.dismissProgressDialog(a);
						}
					});
				} catch (Exception e) {
					e.toString();
				}
				return;
			}
			default:
				return;
		}
	}
}
