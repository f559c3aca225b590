package com.android.billingclient.api;

/**
 * Stand-in for Play billing's AcknowledgePurchaseParams.
 */
public class AcknowledgePurchaseParams {
    public String purchaseToken;
}
