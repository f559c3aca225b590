/*
 * Handles the product-details answer for one purchase request from
 * GtxInAppPurchaseService.purchase. With no details it sends an error message to the content hub;
 * otherwise it queries the user's owned purchases of the product's type and hands them, with the
 * first product detail, to PurchasesQueryListener.
 */
package com.lorsavia.android.TropicalFish.services;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public class PurchaseDetailsListener implements ProductDetailsResponseListener {
    public final GtxInAppPurchaseService service;
    public final Activity activity;

    public PurchaseDetailsListener(GtxInAppPurchaseService service, Activity activity) {
        this.service = service;
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        Log.i("GtxInAppPurchaseService", "purchase onProductDetailsResponse " + billingResult.responseCode + " " + billingResult.debugMessage);
        Log.i("GtxInAppPurchaseService", "products " + list);
        // Null and empty lists are treated alike: the page receives a FAILURE error object and no
        // purchase query is made.
        if(list == null || list.size() < 1) {
            Log.w("GtxInAppPurchaseService", "could not find product");
            // show error message
            String failError = service.generatePurchaseObject("error", false, null, null);
            service.notifyContentHubOfPurchaseStatus(failError);
            return;
        }

        // purchase asks for a single product, so only the first entry is used.
        ProductDetails p = list.get(0);
        Log.i("GtxInAppPurchaseService", "Checking if sku was already purchased: " + p.productId);
        Log.i("GtxInAppPurchaseService", "querying purchases of type " + p.productType);

        QueryPurchasesParams.Builder paramsBuilder = new QueryPurchasesParams.Builder();
        paramsBuilder.productType = p.productType;
        QueryPurchasesParams params = paramsBuilder.build();
        this.service.billingClient.queryPurchasesAsync(params, new PurchasesQueryListener(this, p));
    }

}
