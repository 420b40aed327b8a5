/*
 * Calls loadExpenses on a worker, then on the handler reads the getLeadExpenseList reply. It adds
 * one row per expense and a final total row, or a centred "no expenses" label. The progress dialog
 * closes either way.
 */
package tasks;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.ExpenseList;

import org.json.JSONObject;

/** Loads the selected lead's expenses on a worker thread, then lists them with a total row. */
public class ExpenseLoadRunnable implements Runnable {
	private final ExpenseList a;

	public ExpenseLoadRunnable(ExpenseList activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.loadExpenses();
		a.handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// total is reset on each fill, so a reload does not add to the previous sum.
					a.total = 0;
					JSONObject reply = a.response == null ? null : a.response.optJSONObject("getLeadExpenseList");
					// Only an exact "YES" status keeps the list; otherwise expenseArray becomes
					// null and the "no expenses" label is shown.
					a.expenseArray = reply != null && reply.optString("status").equals("YES") ? reply.optJSONArray("leadExpenseList") : null;
					if (a.expenseArray != null && a.expenseArray.length() > 0) {
						for (int i = 0; i < a.expenseArray.length(); i++) {
							// A row that is not a JSON object throws here; the remaining rows are
							// skipped, and the finally block still closes the progress dialog.
							JSONObject expense = a.expenseArray.getJSONObject(i);
							a.addFollowupRow(expense.optString("userId"), expense.optString("leadId"), expense.optString("text"),
									a.currencySymbol + " " + expense.optString("amount"), expense.optString("description"),
									expense.optString("created_timestamp"), expense.optString("create_date"));
							// An amount that cannot be parsed adds 0; amounts "12.5" and "7.5"
							// give a total of 20.
							a.total += expense.optDouble("amount", 0);
						}
						// The total row leaves the id, description and date empty and puts "Total"
						// where expense rows pass created_timestamp.
						a.addFollowupRow("", "", "Total :", a.currencySymbol + " " + a.total, "", "Total", "");
					} else {
						ExpenseList.getAppUtils(a).addStyledTextView(R.string.NoExpenseFoundLabel, Color.BLACK, Typeface.ITALIC, 700,
								Gravity.CENTER, 20, ExpenseList.getFollowupActionsLayout(a), a);
					}
				} catch (Exception e) {
					e.toString();
				} finally {
					ExpenseList.dismissProgress(a);
				}
			}
		});
	}
}
