/*
 * Runs EditExpense.saveExpense on the worker thread that addFollowupAction starts and stores the
 * result in activity.success. It then posts a SaveResultRunnable to the handler created in
 * onCreate, so the result is handled on the main thread.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.Expense;

import android.os.Looper;

public class SaveExpenseTask implements Runnable {
	public final EditExpense activity;

	public SaveExpenseTask(EditExpense action) {
		activity = action;
	}

	@Override
	public void run() {
		try {
			activity.success = activity.saveExpense(activity.userId, activity.created_timestamp, activity.FollowupactionEdittext.getText().toString().trim(), activity.edtAmount.getText().toString().trim(),
					activity.edtDesc.getText().toString().trim());
			Looper.prepare();
			activity.handler.post(new SaveResultRunnable(this));
		} catch (Exception e) {
			e.toString();
		}
	}
}
