package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play billing's QueryProductDetailsParams: productList is the products asked for.
 */
public final class QueryProductDetailsParams {

    public final List<Product> productList;

    public QueryProductDetailsParams(Builder builder) {
        // Takes an empty or mixed-type list; Play billing rejects both.
        productList = builder.productList;
    }

    public static final class Builder {

        public List<Product> productList;

        public Builder setProductList(List<Product> products) {
            productList = products;
            return this;
        }
    }

    /** One product asked for; its type is "inapp" or "subs". */
    public static final class Product {

        public final String productId;
        public final String productType;

        Product(Builder builder) {
            productId = builder.productId;
            productType = builder.productType;
        }

        public static final class Builder {

            public String productId;
            public String productType;

            public Product build() {
                return new Product(this);
            }
        }
    }
}
