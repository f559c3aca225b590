/*
 * Builds the GET path for the product list from the app's collection and app type, each
 * URL-encoded as UTF-8 so that an & or a space cannot break the query, and wraps the backend's
 * JSON reply in InAppProducts; failures propagate as exceptions.
 */
package com.lorsavia.android.TropicalFish.services;

import com.lorsavia.android.TropicalFish.GtxApplication;
import com.lorsavia.android.TropicalFish.data.InAppProducts;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Asks the backend for the products of the app's collection.
 */
public class ProductService {

    public InAppProducts getProducts() throws IOException, JSONException {
        GtxApplication app = GtxApplication.getInstance();
        String path = "/products?collection=" + URLEncoder.encode(app.getCollection(), "UTF-8")
                + "&type=" + URLEncoder.encode(app.getAppType(), "UTF-8");
        return new InAppProducts(WSBase.request(path, null));
    }
}
