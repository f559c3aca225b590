package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play billing's older SkuDetails, read from the store's JSON.
 */
public class SkuDetails {

    public final JSONObject parsedJson;

    public SkuDetails(String json) throws JSONException {
        // No checks; Play billing throws on an empty productId or type.
        parsedJson = new JSONObject(json);
    }

    public String getType() {
        return parsedJson.optString("type");
    }

    public String getPackageName() {
        return parsedJson.optString("packageName");
    }
}
