// Stand-in for Play Billing's BillingClient (a billing service, not rebuilt): it connects at once and knows each
// product it is asked about, but nothing is paid: a purchase flow answers BILLING_UNAVAILABLE unless a test's own
// call (grantPurchaseForTest) lets one purchase of that product through.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The outcome reaches the listener before launchBillingFlow returns, and the returned code is that
 * outcome, unlike Play Billing, which returns once the flow starts and reports purchases later;
 * grants are static, so any client may use one up.
 */
public class BillingClient {
	public static final class BillingResponseCode {
		public static final int FEATURE_NOT_SUPPORTED = -2;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int BILLING_UNAVAILABLE = 3;
	}

	public static final class ProductType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";
	}

	private static final Set<String> grantedProducts = new HashSet<>();
	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static synchronized void grantPurchaseForTest(String productId) {
		grantedProducts.add(productId);
	}

	public void startConnection(BillingClientStateListener stateListener) {
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
		List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.getProductList()) {
			details.add(new ProductDetails(product.productId, product.productType));
		}
		responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		List<Purchase> purchases = new ArrayList<>();
		synchronized (BillingClient.class) {
			for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
				if (grantedProducts.remove(p.productDetails.getProductId())) {
					purchases.add(new Purchase(p.productDetails.getProductId(), UUID.randomUUID().toString()));
				}
			}
		}
		BillingResult result = new BillingResult(purchases.isEmpty() ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK);
		if (listener != null) {
			listener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases);
		}
		return result;
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
