package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play billing's BillingFlowParams: productDetailsParamsList holds the products, and
 * skuDetailsList the older sku details (SkuDetails).
 */
public class BillingFlowParams {

    public boolean hasPackageName;
    public String obfuscatedAccountId;
    public String obfuscatedProfileId;
    public SubscriptionUpdateParams subscriptionUpdateParams;
    public List productDetailsParamsList;
    public ArrayList skuDetailsList;
    public boolean offerPersonalized;

    public ArrayList getSkuDetailsList() {
        return skuDetailsList;
    }

    /** One product of the flow. */
    public static class ProductDetailsParams {

        public final ProductDetails productDetails;
        public final String offerToken;

        public ProductDetailsParams(Builder builder) {
            productDetails = builder.productDetails;
            offerToken = builder.offerToken;
        }

        public static class Builder {
            public ProductDetails productDetails;
            public String offerToken;
        }
    }

    /** The subscription update. */
    public static class SubscriptionUpdateParams {
        public String oldPurchaseToken;
        public int replaceMode;
    }
}
