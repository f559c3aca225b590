package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.play_billing.BillingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Stand-in for Play billing's broadcast manager: register() registers it for the purchase updates
 * that ProxyBillingActivity broadcasts, and it hands each to the purchases-updated listener. The
 * static getBillingResult and getPurchases read a reply of the store: its result and its purchases.
 */
public class BillingBroadcastManager extends BroadcastReceiver {

    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    private static final String TAG = "BillingBroadcastManager";

    public final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Context context;

    BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        purchasesUpdatedListener = listener;
    }

    public void register() {
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        try {
            purchasesUpdatedListener.onPurchasesUpdated(getBillingResult(extras), getPurchases(extras));
        } catch (JSONException e) {
            Log.w(TAG, "Could not read the purchases", e);
            purchasesUpdatedListener.onPurchasesUpdated(BillingResults.of(6, "Could not read the purchases."),
                    new ArrayList<Purchase>());
        }
    }

    static BillingResult getBillingResult(Bundle reply) {
        return BillingResults.of(BillingHelper.getResponseCodeFromBundle(reply, TAG),
                BillingHelper.getDebugMessageFromBundle(reply, TAG));
    }

    /** The purchases of a reply, each from its JSON and signature; empty when it has none. */
    static List<Purchase> getPurchases(Bundle reply) throws JSONException {
        List<Purchase> purchases = new ArrayList<Purchase>();
        // Only the list keys are read; Play billing falls back to a single INAPP_PURCHASE_DATA and
        // INAPP_DATA_SIGNATURE.
        List<String> data = reply == null ? null : reply.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = reply == null ? null : reply.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int index = 0; data != null && index < data.size(); index++) {
            purchases.add(new Purchase(data.get(index), signatures.get(index)));
        }
        return purchases;
    }
}
