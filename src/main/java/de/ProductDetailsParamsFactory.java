/*
 * Starts a Play Billing product-details query builder preset with the given products; the caller
 * must still build() it.
 */
package de;

import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

public class ProductDetailsParamsFactory {
	public static QueryProductDetailsParams.Builder createBuilder(List<QueryProductDetailsParams.Product> products) {
		return QueryProductDetailsParams.newBuilder().setProductList(products);
	}
}
