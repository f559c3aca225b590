package com.android.billingclient.api;

/**
 * Stand-in for Play billing's BillingClient: isReady() is true when ready; the others query product
 * details, query owned purchases and acknowledge a purchase.
 */
public abstract class BillingClient {

    /**
     * Play billing's class also declares startConnection, endConnection and launchBillingFlow.
     */
    public abstract boolean isReady();

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener listener);
}
