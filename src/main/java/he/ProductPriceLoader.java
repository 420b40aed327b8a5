/*
 * Runs a Play Billing product query and, on the UI thread, routes the first result's formatted
 * one-time price by index. Five indexes only store the price in storedValue fields, and eight
 * write it into a text view.
 */
package he;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.selvotor.mobileapps.mleadsenterprise.modules.InAppPurchase;

/** Looks up a product of InAppPurchase and shows its price; the index tells which product it is. */
public class ProductPriceLoader {
	public static void queryProductDetails(final InAppPurchase activity, final int index, BillingClient billingClient,
			QueryProductDetailsParams params) {
		billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
			// Response code 0 is BillingResponseCode.OK; an error, a null list or an empty list
			// leaves the screen unchanged.
			if (billingResult.getResponseCode() != 0 || productDetailsList == null || productDetailsList.isEmpty()) {
				return;
			}
			// Only the first product is read; one without a one-time offer shows no price.
			ProductDetails.OneTimePurchaseOfferDetails offer = productDetailsList.get(0).getOneTimePurchaseOfferDetails();
			if (offer == null) {
				return;
			}
			final String price = offer.getFormattedPrice();
			// The callback may arrive off the UI thread, so fields and views are set through
			// runOnUiThread.
			activity.runOnUiThread(() -> showPrice(activity, index, price));
		});
	}

	private static void showPrice(InAppPurchase a, int index, String price) {
		TextView target = null;
		switch (index) {
			case 6:
				a.storedValue1 = price;
				break;
			case 5:
				a.storedValue2 = price;
				break;
			case 4:
				a.storedValue3 = price;
				break;
			case 12:
				a.storedValue4 = price;
				break;
			case 3:
				a.storedValue5 = price;
				break;
			case 8:
				target = a.badge100Text;
				break;
			case 0:
				target = a.badge200Text;
				break;
			case 10:
				target = a.badge300Text;
				break;
			case 1:
				target = a.businessCard100Text;
				break;
			case 7:
				target = a.businessCard200Text;
				break;
			case 9:
				target = a.businessCard300Text;
				break;
			case 11:
				target = a.businessCardMrpText;
				break;
			case 2:
				target = a.badgeCardMrpText;
				break;
		}
		// Stored-only indexes and any unlisted index reach this point with target still null, so
		// no text changes.
		if (target != null) {
			target.setText(price);
		}
	}
}
