/*
 * Gives custom product rows on focus the same selection that RowTouchListener gives on a tap, by
 * calling its select with the row's id, status, name and position. Losing focus changes nothing.
 */
package products;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;

public class RowFocusListener implements View.OnFocusChangeListener {
	public final CustomProducts activity;
	public final String id;
	public final String status;
	public final String name;
	public final int position;

	public RowFocusListener(CustomProducts activity, String id, String status, String name, int position) {
		this.activity = activity;
		this.id = id;
		this.status = status;
		this.name = name;
		this.position = position;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			RowTouchListener.select(activity, v, id, status, name, position);
		}
	}
}
