package com.android.billingclient.api;

/**
 * Stand-in for Play billing's BillingClientStateListener: the end of a billing setup.
 */
public interface BillingClientStateListener {
    /**
     * Play billing's listener also has onBillingServiceDisconnected, which is not here.
     */
    void onBillingSetupFinished(BillingResult billingResult);
}
