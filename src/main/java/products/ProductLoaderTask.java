/*
 * Loads the product list, then on the activity's handler adds one row per entry of
 * getProductList.userProductList. It shows a no-products label when the list layout has no
 * children and closes the progress dialog. The parsed object and array are kept on the activity.
 */
package products;

import android.graphics.Color;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;

import org.json.JSONObject;

public class ProductLoaderTask implements Runnable {
	public final CustomProducts activity;
	public final int action;

	public ProductLoaderTask(CustomProducts activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		final CustomProducts a = activity;
		a.loadProducts();
		a.handler.post(new Runnable() {
			public void run() {
				try {
					a.productObject = a.productResponse == null ? null : a.productResponse.optJSONObject("getProductList");
					a.productArray = a.productObject == null ? null : a.productObject.optJSONArray("userProductList");
					if (a.productArray != null) {
						for (int i = 0; i < a.productArray.length(); i++) {
							JSONObject row = a.productArray.optJSONObject(i);
							String productId = row.optString("productId");
							// productId is passed twice, as the row's id and as its product id.
							// sync_status becomes the row's status.
							a.addActionRow(productId, productId, row.optString("product"), i, row.optString("sync_status"));
						}
					}
					if (a.actionsList.getChildCount() == 0) {
						a.appUtils.addTextView(R.string.NoCustomProductFoundLabel, Color.BLACK, 0, 0, a.actionsList, a);
					}
				} catch (Exception e) {
					e.toString();
				}
				// This sits outside the try, so the progress dialog closes even if a row fails to
				// parse.
				a.dismissProgress();
			}
		});
	}
}
