/*
 * Handles touches on AddExpense views, chosen by caseId: 0 leaves for the expense list and 1 opens
 * the activity's dialog with id 10.
 */
package je;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.AddExpense;
import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.ExpenseList;

public class TouchListener implements View.OnTouchListener {
	private final AddExpense activity;
	private final int caseId;

	public TouchListener(AddExpense activity, int caseId) {
		this.activity = activity;
		this.caseId = caseId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Acts only when the finger lifts, so a single touch triggers the action once.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (caseId) {
					case 0:
						activity.finish();
						Intent intent = new Intent(activity, ExpenseList.class);
						// NEW_TASK with CLEAR_TOP brings back an existing ExpenseList instance and
						// closes any screens stacked above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						break;
					case 1:
						// Dialog id 10 is built by the activity's own onCreateDialog.
						activity.showDialog(10);
						break;
				}
			}
		} catch (Exception e) {
			e.toString();
		}
		// Returning false lets the view go on handling the touch itself.
		return false;
	}
}
