/*
 * Reports an edit's outcome on the main thread. On success it shows a five-second banner and
 * replaces the screen with ExpenseList; otherwise an alert names the expense text and appends
 * errorMessage. The network-available and offline branches do the same things.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.Expense;

import android.view.Gravity;

import com.selvotor.mobileapps.mleadsenterprise.R;

import mh.MessageBanner;

public class SaveResultRunnable implements Runnable {
	public final SaveExpenseTask task;

	public SaveResultRunnable(SaveExpenseTask _task) {
		task = _task;
	}

	@Override
	public void run() {
		try {
			if (task.activity.appUtils.isNetworkAvailable() == true) {

				if (task.activity.success) {
					MessageBanner.show(task.activity, task.activity.getResources().getString(R.string.edit_Expense_success), "SUCCESS",
							Gravity.BOTTOM, 5000, null);

					task.activity.finish();
					task.activity.appUtils.startActivityInNewTask(ExpenseList.class);
				} else {
					task.activity.appUtils.showAlertDialog(task.activity.getResources().getString(R.string.app_name), task.activity.getResources().getString(R.string.edit_Expense_failure, task.activity.FollowupactionEdittext.getText().toString())
							+ " " + task.activity.errorMessage);
				}
			} else {
				if (task.activity.success) {
					MessageBanner.show(task.activity, task.activity.getResources().getString(R.string.edit_Expense_success), "SUCCESS",
							Gravity.BOTTOM, 5000, null);

					task.activity.finish();
					task.activity.appUtils.startActivityInNewTask(ExpenseList.class);
				} else {
					task.activity.appUtils.showAlertDialog(task.activity.getResources().getString(R.string.app_name), task.activity.getResources().getString(R.string.edit_Expense_failure, task.activity.FollowupactionEdittext.getText().toString())
							+ " " + task.activity.errorMessage);
				}
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			// Runs even when a branch throws, so isSaving is cleared and the non-cancelable dialog
			// closed, letting another save start.
			task.activity.isSaving = false;
			EditExpense.dismissProgressDialog(task.activity);
		}
	}
}
