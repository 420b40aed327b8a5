// Stand-in for Play Billing's Purchase: the bought product and its token.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
	private final String productId;
	private final String purchaseToken;

	Purchase(String productId, String purchaseToken) {
		this.productId = productId;
		this.purchaseToken = purchaseToken;
	}

	public List<String> getProducts() {
		return Collections.singletonList(productId);
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
