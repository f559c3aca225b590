package com.android.billingclient.api;

/**
 * Stand-in for Play billing's QueryPurchasesParams: productType is "inapp" or "subs".
 */
public final class QueryPurchasesParams {

    public final String productType;

    QueryPurchasesParams(Builder builder) {
        productType = builder.productType;
    }

    public static final class Builder {

        public String productType;

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(this);
        }
    }
}
