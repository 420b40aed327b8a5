/*
 * Handles the Play Billing answer to a product lookup. The first returned product's id is stored
 * in the InAppPurchase field that matches it, and then the purchase flow opens for that product.
 */
package u0;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.selvotor.mobileapps.mleadsenterprise.modules.InAppPurchase;

import java.util.Collections;
import java.util.List;

/** Starts the purchase of the looked-up product and records it as pending for InAppPurchase's purchase handler. */
public class ProductDetailsListener implements ProductDetailsResponseListener {
	private final InAppPurchase activity;

	public ProductDetailsListener(InAppPurchase activity) {
		this.activity = activity;
	}

	@Override
	public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
		// A non-OK code, a null list or an empty list ends here, and no purchase is started.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList == null
				|| productDetailsList.isEmpty()) {
			return;
		}
		// Only the first result is used; any further products in the list are ignored.
		ProductDetails details = productDetailsList.get(0);
		String productId = details.getProductId();
		// Five ids must match exactly. The two prefix checks come last, so an exact id never lands
		// in a pending field. An id that matches none of them still starts the purchase but is not
		// recorded.
		if (productId.equals("com.selvotor.mobileapps.mleadsenterprise")) {
			activity.enterpriseProductId = productId;
		} else if (productId.equals("com.selvotor.mleads")) {
			activity.mleadsProductId = productId;
		} else if (productId.equals("com.selvotor.mobileapp.6month")) {
			activity.purchase6MonthProductId = productId;
		} else if (productId.equals("com.selvotor.mobileapp.12month")) {
			activity.purchase12MonthProductId = productId;
		} else if (productId.equals("com.selvotor.mobileapp.emailcount")) {
			activity.emailCountProductId = productId;
		} else if (productId.startsWith("com.selvotor.mobileapp.businesscard")) {
			activity.pendingBusinessCardProductId = productId;
		} else if (productId.startsWith("com.selvotor.mobileapp.badge")) {
			activity.pendingBadgeCardProductId = productId;
		}
		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(Collections.singletonList(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
				.build();
		// launchBillingFlow takes the activity and opens the purchase screen for this single
		// product.
		activity.billingClient.launchBillingFlow(activity, flowParams);
	}
}
