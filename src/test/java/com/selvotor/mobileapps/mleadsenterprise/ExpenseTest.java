/*
 * Robolectric tests of a lead's expenses: listing them with a total, adding, refusing bad input,
 * editing, deleting, and sending a signed-out user to login. list() puts expense rows for a lead
 * into server.Store, sets AppConstants.selectedLeadId and opens the expense list through the lead
 * page. rows() waits for the list and flattens it into "name|amount|date" lines. The tests compare
 * those lines with the rows in Store and, for adds, with the local expense table.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.AddExpense;
import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.EditExpense;
import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.ExpenseList;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import database.DatabaseHelper;
import ee.AppConstants;
import server.Store;

public class ExpenseTest extends AppTest {
	/** Signs in, stores the given expenses (name, amount, yyyy-MM-dd) of a lead on the server and opens its expense list from the lead's page. */
	static ExpenseList list(String email, String leadId, String... expenses) throws Exception {
		// Signing in first sets AppUtils.userId, which the seeded rows copy.
		HomeTest.home(email, 12);
		// Arguments come in triples of name, amount and date, so their count must be a multiple of
		// three or the index runs past the end. The created_timestamp is the lead id plus the
		// triple's offset, for example "EL10" and "EL13".
		for (int i = 0; i < expenses.length; i += 3) {
			Store.rows("lead_expense").add(new LinkedHashMap<>(Map.of("userId", AppUtils.userId, "leadId", leadId, "text", expenses[i],
					"amount", expenses[i + 1], "description", "", "created_timestamp", leadId + i, "date", expenses[i + 2])));
		}
		// The lead page reads which lead to show from this static field.
		AppConstants.selectedLeadId = leadId;
		viewpage lead = Robolectric.buildActivity(viewpage.class).setup().get();
		lead.findViewById(R.id.btnExpenses).performClick();
		return HomeTest.open(ExpenseList.class, lead);
	}

	/** Lets the loader fill the list, and gives each row's name, amount and date. */
	static String rows(ExpenseList list) throws InterruptedException {
		LinearLayout layout = list.findViewById(R.id.FollowupActionsListLinearLayout);
		// Polls for up to 100 rounds of 100 ms, about 10 s. It does not fail on timeout; an empty
		// list then just yields "".
		for (int i = 0; i < 100 && layout.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View row = layout.getChildAt(i);
			// Hidden rows are skipped, because a deleted expense stays in the layout as an
			// invisible child.
			if (row.getVisibility() != View.VISIBLE) continue;
			TextView amount = row.findViewById(R.id.txtAmount);
			// A row without txtAmount is itself a text view, such as the no-expense label, so its
			// own text is taken.
			shown.append(((TextView) (amount == null ? row : row.findViewById(R.id.ActionNameTextView))).getText());
			// The currency symbol and the one character after it are cut off the amount. The total
			// row has an empty date, which gives "Total :|30.5|".
			if (amount != null) shown.append("|").append(amount.getText().toString().substring(list.currencySymbol.length() + 1)).append("|").append(((TextView) row.findViewById(R.id.ActionDateTextView)).getText());
			shown.append("\n");
		}
		return shown.toString();
	}

	static void tap(ExpenseList list, int row) {
		View view = ((LinearLayout) list.findViewById(R.id.FollowupActionsListLinearLayout)).getChildAt(row);
		// Only an ACTION_UP is sent, at (0,0); that single event is enough to select or deselect a
		// row in these tests.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static List<Map<String, String>> stored(String leadId) {
		// Filters only on leadId. Each test uses its own lead id, so rows from other tests do not
		// match.
		return Store.rows("lead_expense").stream().filter(e -> leadId.equals(e.get("leadId"))).collect(Collectors.toList());
	}

	@Test
	public void aLeadsExpensesAreListedWithTheirTotal() throws Exception {
		ExpenseList list = list("exp1@example.com", "EL1", "Taxi", "12.5", "2026-03-04", "Dinner", "18", "2026-03-05");
		// The total 12.5 + 18 = 30.5 is shown as its own row after the expenses.
		assertEquals("Taxi|12.5|Mar 04, 2026\nDinner|18|Mar 05, 2026\nTotal :|30.5|\n", rows(list));
		tap(list, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ActionStripAbsoluteLayout).getVisibility());
		// Row 2 is the total row, and tapping it hides the action strip again.
		tap(list, 2);
		assertEquals(View.INVISIBLE, list.findViewById(R.id.ActionStripAbsoluteLayout).getVisibility());
	}

	@Test
	public void anAddedExpenseIsStoredOnTheServerAndOnThePhoneAndListed() throws Exception {
		ExpenseList list = list("exp2@example.com", "EL2");
		assertEquals(list.getString(R.string.NoExpenseFoundLabel) + "\n", rows(list));
		list.findViewById(R.id.AddFollowupActionButton).performClick();
		AddExpense add = HomeTest.open(AddExpense.class, list);
		((EditText) add.findViewById(R.id.FollowUpActionEditText)).setText("Hotel");
		((EditText) add.findViewById(R.id.EdtAmount)).setText("99");
		((EditText) add.findViewById(R.id.EdtDateExp)).setText("07/08/2026");
		// The date was typed as "07/08/2026" and is sent as 2026-08-07, so the field is read day
		// first.
		add.findViewById(R.id.SaveButton).performClick();
		Intent next = nextScreen(add);
		assertEquals(ExpenseList.class.getName(), next.getComponent().getClassName());
		Map<String, String> sent = stored("EL2").get(0);
		assertEquals("Hotel", sent.get("text"));
		assertEquals("2026-08-07", sent.get("date"));
		DatabaseHelper db = new DatabaseHelper(add);
		db.open();
		try (Cursor c = db.database.rawQuery("SELECT * FROM expense WHERE lead_id = ?", new String[] {"EL2"})) {
			assertTrue(c.moveToFirst());
		}
		// A total is printed as a decimal, so the row amount "99" shows as "99.0" in the total.
		assertEquals("Hotel|99|Aug 07, 2026\nTotal :|99.0|\n", rows(Robolectric.buildActivity(ExpenseList.class, next).setup().get()));
	}

	@Test
	public void anExpenseWithNoAmountAQuoteOrAnAmountTheServerRefusesIsNotSaved() throws Exception {
		ExpenseList list = list("exp3@example.com", "EL3");
		list.findViewById(R.id.AddFollowupActionButton).performClick();
		AddExpense add = HomeTest.open(AddExpense.class, list);
		((EditText) add.findViewById(R.id.FollowUpActionEditText)).setText("Hotel");
		add.findViewById(R.id.SaveButton).performClick();
		// The checks run in order: an empty amount is caught before any quote check.
		assertEquals(add.getString(R.string.AddExpenseAmountHint), dialogMessage());
		// Clears the dialogs shown by the previous save so the next check reads only the new one.
		ShadowDialog.reset();
		((EditText) add.findViewById(R.id.EdtAmount)).setText("9 \"");
		add.findViewById(R.id.SaveButton).performClick();
		assertEquals(add.getString(R.string.no_special_char), dialogMessage());
		ShadowDialog.reset();
		((EditText) add.findViewById(R.id.EdtAmount)).setText("9,5");
		add.findViewById(R.id.SaveButton).performClick();
		// "9,5" passes the screen's own checks but the server refuses it. The server's reason is
		// appended to the failure text, and nothing is stored on either side.
		assertEquals(add.getString(R.string.add_Expense_failure, "Hotel") + " A valid amount is required", dialogMessage());
		assertTrue(stored("EL3").isEmpty());
		DatabaseHelper db = new DatabaseHelper(add);
		db.open();
		try (Cursor c = db.database.rawQuery("SELECT * FROM expense WHERE lead_id = ?", new String[] {"EL3"})) {
			assertFalse(c.moveToFirst());
		}
	}

	@Test
	public void anEditedExpenseIsUpdatedOnTheServer() throws Exception {
		ExpenseList list = list("exp4@example.com", "EL4", "Taxi", "12.5", "2026-03-04");
		rows(list);
		tap(list, 0);
		list.findViewById(R.id.EditFollowupActionImageView).performClick();
		EditExpense edit = HomeTest.open(EditExpense.class, list);
		assertEquals("Taxi", ((EditText) edit.findViewById(R.id.FollowUpActionEditText)).getText().toString());
		((EditText) edit.findViewById(R.id.EdtAmount)).setText("14");
		edit.findViewById(R.id.SaveButton).performClick();
		assertEquals(ExpenseList.class.getName(), nextScreen(edit).getComponent().getClassName());
		assertEquals("14", stored("EL4").get(0).get("amount"));
		// The date is untouched by the edit and stays as it was seeded.
		assertEquals("2026-03-04", stored("EL4").get(0).get("date"));
	}

	@Test
	public void aDeletedExpenseLeavesTheServerAndTheTotal() throws Exception {
		ExpenseList list = list("exp5@example.com", "EL5", "Taxi", "12.5", "2026-03-04", "Dinner", "18", "2026-03-05");
		rows(list);
		tap(list, 0);
		list.findViewById(R.id.DeleteFollowupActionImageView).performClick();
		assertEquals(list.getString(R.string.delete_expense_warninig), dialogMessage());
		// The delete waits for a Yes on the confirmation dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		View deleted = ((LinearLayout) list.findViewById(R.id.FollowupActionsListLinearLayout)).getChildAt(0);
		// The deleted row is hidden rather than removed, so the test waits for it to stop being
		// visible.
		FollowupActionTest.await(() -> deleted.getVisibility() != View.VISIBLE);
		// The total drops from 30.5 to 18.0.
		assertEquals("Dinner|18|Mar 05, 2026\nTotal :|18.0|\n", rows(list));
		assertEquals(1, stored("EL5").size());
	}
	@Test
	public void anEditTheServerRefusesKeepsTheExpenseAndSaysWhy() throws Exception {
		ExpenseList list = list("exp6@example.com", "EL6", "Taxi", "12.5", "2026-03-04");
		rows(list);
		tap(list, 0);
		list.findViewById(R.id.EditFollowupActionImageView).performClick();
		EditExpense edit = HomeTest.open(EditExpense.class, list);
		((EditText) edit.findViewById(R.id.EdtAmount)).setText("12,5");
		edit.findViewById(R.id.SaveButton).performClick();
		assertEquals(edit.getString(R.string.edit_Expense_failure, "Taxi") + " A valid amount is required", dialogMessage());
		// After the server refuses the edit, the stored amount stays 12.5.
		assertEquals("12.5", stored("EL6").get(0).get("amount"));
	}

	@Test
	public void withNoSignedInUserTheListOpensLogin() throws Exception {
		// An empty userId means no one is signed in, so the list goes straight to the login
		// screen.
		AppUtils.userId = "";
		ExpenseList list = Robolectric.buildActivity(ExpenseList.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextScreen(list).getComponent().getClassName());
	}
}
