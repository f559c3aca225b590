package com.lorsavia.android.TropicalFish.data;

import com.lorsavia.android.TropicalFish.services.WSBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's reply to a product list request: one JSON object per product, each with at least
 * productId and productType ("single_issue" or "subscription").
 */
public class InAppProducts extends WSBase {

    public final List<JSONObject> products;

    public InAppProducts(JSONObject reply) throws JSONException {
        super(reply);
        JSONArray list = reply.optJSONArray("products");
        List<JSONObject> found = new ArrayList<JSONObject>();
        // A missing or non-array "products" gives no passes; an entry that is not an object makes
        // getJSONObject throw JSONException.
        for (int i = 0; list != null && i < list.length(); i++) {
            found.add(list.getJSONObject(i));
        }
        // An empty list is stored as null, so callers test for null rather than for emptiness.
        products = found.isEmpty() ? null : found;
    }

    /** The products, or null when the reply has none. */
    public List<JSONObject> getProducts() {
        return products;
    }

    public JSONArray toJsonArray() {
        return new JSONArray(products);
    }
}
