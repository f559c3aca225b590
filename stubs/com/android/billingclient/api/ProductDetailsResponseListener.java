package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play billing's ProductDetailsResponseListener: the details of the products asked for.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails);
}
