/*
 * Click handler for the custom products screen, where action picks the button: 0 opens the add
 * screen, 1 goes back, 2 asks to confirm deleting the selected product, 3 opens the edit screen
 * for it. Delete and edit do nothing until a row has been selected, because they read selectedId,
 * selectedProduct and message as set by RowTouchListener.select.
 */
package products;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.AddCustomProduct;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.EditCustomProducts;

public class ActionClickListener implements View.OnClickListener {
	public final CustomProducts activity;
	public final int action;

	public ActionClickListener(CustomProducts activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		CustomProducts a = activity;
		switch (action) {
		case 0:
			a.startActivity(new Intent(a, AddCustomProduct.class));
			// Finishing after the new screen starts closes this list rather than leaving it under
			// the add screen.
			a.finish();
			break;
		case 1:
			a.goBack(v);
			break;
		case 2:
			if (a.selectedId != null) {
				a.showConfirmDialog(a.getString(R.string.app_name),
						a.getString(R.string.delete_custom_product_message, a.selectedProduct), a.selectedProduct, a.selectedId);
			}
			break;
		case 3:
			if (a.selectedId != null) {
				Intent intent = new Intent(a, EditCustomProducts.class);
				intent.putExtra("EditFollowupActionId", a.selectedId);
				intent.putExtra("EditFollowupActionName", a.selectedProduct);
				// message holds the selected row's sync status, which select stores there.
				intent.putExtra("SYNC_STATUS", a.message);
				a.startActivity(intent);
				a.finish();
			}
			break;
		default:
			break;
		}
	}
}
