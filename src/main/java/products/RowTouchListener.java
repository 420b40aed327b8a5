/*
 * When the finger lifts, selects a custom product row. select calls the screen's highlightRows,
 * then sets this row's blue background. It stores the id, name, sync status and position on the
 * screen and shows the action strip that ActionClickListener's edit and delete read.
 */
package products;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;

public class RowTouchListener implements View.OnTouchListener {
	public final CustomProducts activity;
	public final String id;
	public final String status;
	public final String name;
	public final int position;
	public final String productId;

	public RowTouchListener(CustomProducts activity, String id, String status, String name, int position, String productId) {
		this.activity = activity;
		this.id = id;
		this.status = status;
		this.name = name;
		this.position = position;
		this.productId = productId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			select(activity, v, id, status, name, position);
		}
		// Returns true for every event, so touches that select nothing are also consumed.
		return true;
	}

	/** Marks the row as the one the action strip's edit and delete work on. */
	static void select(CustomProducts a, View row, String id, String status, String name, int position) {
		// highlightRows runs before the blue background is set, so it cannot undo this row's
		// highlight.
		a.highlightRows();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		a.selectedId = id;
		a.selectedProduct = name;
		a.message = status;
		a.selectedIndex = position;
		a.actionStrip.setVisibility(View.VISIBLE);
	}
}
