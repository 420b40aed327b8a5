/*
 * One shared instance whose item-click callback does nothing, so a list using it reacts to no
 * taps.
 */
package helpers;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
	public static final ItemClickListener listener = new ItemClickListener();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
