package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play billing's plain buy-intent request (API 3, no extra params).
 */
public class BuyIntentCallable implements Callable<Bundle> {

    private final BillingClientImpl client;
    private final String productId;
    private final String productType;

    public BuyIntentCallable(BillingClientImpl client, String productId, String productType) {
        this.client = client;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Bundle call() {
        return client.service.buyIntent(3, productId, productType);
    }
}
