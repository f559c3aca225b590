/*
 * Turns each purchase-update callback from the billing client into a JSON status string built by
 * the purchase service, and hands that string to notifyContentHubOfPurchaseStatus, once per
 * callback.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lorsavia.android.TropicalFish.services.GtxInAppPurchaseService;

import java.util.List;

public class PurchaseUpdatedListener implements PurchasesUpdatedListener {

        private static final String TAG = "GtxInAppPurchaseService";

        public final GtxInAppPurchaseService service;

        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.i(
                    TAG,
                    "onPurchaseUpdated responseCode: "
                            + billingResult.responseCode
                            + " debugMessage: "
                            + billingResult.debugMessage);
            String purchaseJsonString;
            // Code 0 is the OK code. Both branches pass the same purchases list to
            // generatePurchaseObject; only the "purchase" or "restore" label differs.
            if (billingResult.responseCode == 0) {
                Log.i(TAG, "successful purchase, granting access");
                purchaseJsonString = service.generatePurchaseObject("purchase", true, purchases, null);
            } else {
                Log.i(TAG, "purchase failed trying restore");
                // Every non-OK result, a user cancel included, is reported as a "restore" attempt
                // instead of being dropped.
                purchaseJsonString = service.generatePurchaseObject("restore", true, purchases, null);
            }

            // Runs for every result, success or not.
            service.notifyContentHubOfPurchaseStatus(purchaseJsonString);
        }

        public PurchaseUpdatedListener(GtxInAppPurchaseService service) {
            this.service = service;
        }
    }
