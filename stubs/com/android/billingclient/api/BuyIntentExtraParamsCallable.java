package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play billing's buy-intent request with extra params: asks the store for the buy
 * intent of a product at an API version. The store takes no extra params.
 */
public class BuyIntentExtraParamsCallable implements Callable<Bundle> {

    private final BillingClientImpl client;
    private final int apiVersion;
    private final String productId;
    private final String productType;

    public BuyIntentExtraParamsCallable(BillingClientImpl client, int apiVersion, String productId, String productType,
            BillingFlowParams params, Bundle extraParams) {
        // params and extraParams are dropped; Play billing sends the extra params to the store.
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Bundle call() {
        return client.service.buyIntent(apiVersion, productId, productType);
    }
}
