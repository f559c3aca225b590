package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store's billing service, the binder that the billing client binds to; the
 * host registers it on the device. It holds a catalog of product details (JSON, as the store
 * sends them) and the purchases owned, each sent with its RSA signature. It answers unpaid:
 * nothing is owned and no buy succeeds until pay() is called, which only a test does, for the
 * user on the store's purchase screen.
 */
public class InAppBillingService extends Binder {

    /** The highest billing API version that it answers. */
    public static final int API_VERSION = 17;

    private final Context context;
    private final JSONArray catalog;
    /**
     * Held only in memory, so ownership ends with this instance; the Play Store keeps purchases
     * per account.
     */
    private final List<JSONObject> owned = new CopyOnWriteArrayList<JSONObject>();
    private final KeyPair key;

    public InAppBillingService(Context context, File catalogFile)
            throws IOException, JSONException, GeneralSecurityException {
        this.context = context;
        catalog = new JSONArray(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        // A new key for each instance, so these signatures never verify against an app's Play
        // public key, as the store's do.
        key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /** 0 when the API version and the type ("inapp" or "subs") are served, else 3 (unavailable). */
    public int isBillingSupported(int apiVersion, String type) {
        boolean known = type.equals("inapp") || type.equals("subs");
        return known && apiVersion >= 3 && apiVersion <= API_VERSION ? 0 : 3;
    }

    /** The details JSON of a product of the catalog, or null when it has no such product. */
    public String details(String productId, String type) {
        JSONObject product = find(productId, type);
        return product == null ? null : product.toString();
    }

    /** The purchases owned of a type. */
    public Bundle purchases(String type) throws GeneralSecurityException {
        List<JSONObject> ofType = new ArrayList<JSONObject>();
        for (JSONObject purchase : owned) {
            if (find(purchase.optJSONArray("productIds").optString(0), type) != null) {
                ofType.add(purchase);
            }
        }
        return reply(ofType);
    }

    /**
     * A buy intent (BUY_INTENT) that opens the store's purchase screen for the product, or the
     * reason that there is none: 3 API version not served, 4 no such product, 7 already owned.
     */
    public Bundle buyIntent(int apiVersion, String productId, String type) {
        int code = isBillingSupported(apiVersion, type) != 0 ? 3
                : find(productId, type) == null ? 4
                : owner(productId) != null ? 7 : 0;
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", code);
        if (code == 0) {
            Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                    .setPackage("com.android.vending")
                    .putExtra("productId", productId);
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        return reply;
    }

    /** Acknowledges the purchase of a token: 0, or 8 when no purchase owned has it. */
    public Bundle acknowledge(String token) throws JSONException {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 8);
        for (JSONObject purchase : owned) {
            if (purchase.optString("purchaseToken").equals(token)) {
                purchase.put("acknowledged", true);
                reply.putInt("RESPONSE_CODE", 0);
            }
        }
        return reply;
    }

    /**
     * The user pays for a product on the store's purchase screen: the product is owned from now
     * on, and the screen's result, to hand to the activity that started the buy intent, is
     * returned.
     */
    public Intent pay(String productId) throws JSONException, GeneralSecurityException {
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID())
                .put("packageName", context.getPackageName())
                .put("productIds", new JSONArray().put(productId))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("acknowledged", false);
        owned.add(purchase);
        return new Intent().putExtras(reply(Collections.singletonList(purchase)));
    }

    /** The purchase owned of a product, or null. */
    public JSONObject owner(String productId) {
        for (JSONObject purchase : owned) {
            if (purchase.optJSONArray("productIds").optString(0).equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private JSONObject find(String productId, String type) {
        for (int index = 0; index < catalog.length(); index++) {
            JSONObject product = catalog.optJSONObject(index);
            if (product.optString("productId").equals(productId) && product.optString("type").equals(type)) {
                return product;
            }
        }
        return null;
    }

    private Bundle reply(List<JSONObject> purchases) throws GeneralSecurityException {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (JSONObject purchase : purchases) {
            String json = purchase.toString();
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key.getPrivate());
            signer.update(json.getBytes(StandardCharsets.UTF_8));
            data.add(json);
            signatures.add(Base64.getEncoder().encodeToString(signer.sign()));
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        // No INAPP_PURCHASE_ITEM_LIST, which the Play Store's purchase replies also carry.
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }
}
