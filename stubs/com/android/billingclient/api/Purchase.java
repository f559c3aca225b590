package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play billing's Purchase, read from the store's JSON and signature.
 */
public class Purchase {

    public final JSONObject parsedJson;
    public final String signature;

    public Purchase(String json, String signature) throws JSONException {
        parsedJson = new JSONObject(json);
        this.signature = signature;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(parsedJson.optString("obfuscatedAccountId", null),
                parsedJson.optString("obfuscatedProfileId", null));
    }

    /**
     * Only "productIds" is read, so a purchase JSON with just a "productId" gives an empty list.
     * Play billing's getProducts() falls back to that key.
     */
    public List<String> getProducts() {
        List<String> ids = new ArrayList<String>();
        JSONArray list = parsedJson.optJSONArray("productIds");
        for (int index = 0; list != null && index < list.length(); index++) {
            ids.add(list.optString(index));
        }
        return ids;
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken", null);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + parsedJson;
    }

    public static final class AccountIdentifiers {

        public final String obfuscatedAccountId;
        public final String obfuscatedProfileId;

        AccountIdentifiers(String accountId, String profileId) {
            obfuscatedAccountId = accountId;
            obfuscatedProfileId = profileId;
        }
    }
}
