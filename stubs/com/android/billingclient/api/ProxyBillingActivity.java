package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Play billing's ProxyBillingActivity: it starts the store's BUY_INTENT for a result,
 * then broadcasts what came back (the response code, the purchases' JSON and signatures) to the
 * client's purchases-updated receiver, and finishes. A flow that ends with no response code counts
 * as cancelled by the user (1).
 */
public class ProxyBillingActivity extends Activity {

    private static final String TAG = "ProxyBillingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the flow on every create; Play billing's starts it only when savedInstanceState
        // is null.
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.w(TAG, "Could not start the purchase flow", e);
            Bundle error = new Bundle();
            error.putInt("RESPONSE_CODE", 6);
            broadcast(RESULT_CANCELED, error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        broadcast(resultCode, data == null ? null : data.getExtras());
    }

    private void broadcast(int resultCode, Bundle extras) {
        Intent update = new Intent(BillingBroadcastManager.ACTION).setPackage(getPackageName());
        if (extras != null) {
            update.putExtras(extras);
        }
        if (resultCode != RESULT_OK && !update.hasExtra("RESPONSE_CODE")) {
            update.putExtra("RESPONSE_CODE", 1);
        }
        sendBroadcast(update);
        finish();
    }
}
