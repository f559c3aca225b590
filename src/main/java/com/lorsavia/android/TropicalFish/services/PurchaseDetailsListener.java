package com.lorsavia.android.TropicalFish.services;

import android.app.Activity;
import android.util.Log;

import b.a.a.a.h;
import b.a.a.a.i;
import b.a.a.a.j;
import b.a.a.a.o;

import java.util.List;

/**
 * Receives product details for one purchase request, then asks which items of that type are
 * already owned.
 */
public class PurchaseDetailsListener implements j {
    public final GtxInAppPurchaseService service;
    public final Activity activity;

    public PurchaseDetailsListener(GtxInAppPurchaseService service, Activity activity) {
        this.service = service;
        this.activity = activity;
    }

    @Override
    public void a(h billingResult, List<i> list) {
        Log.i("GtxInAppPurchaseService", "purchase onProductDetailsResponse " + billingResult.a + " " + billingResult.b_4);
        Log.i("GtxInAppPurchaseService", "products " + list);
        // Null or empty details send an "error" object with a FAILURE status to the content hub.
        if(list == null || list.size() < 1) {
            Log.w("GtxInAppPurchaseService", "could not find product");
            // show error message
            String failError = service.generatePurchaseObject("error", false, null, null);
            service.notifyContentHubOfPurchaseStatus(failError);
            return;
        }

        // Only the first product returned is used; the purchase request asks for one product.
        i p = (i) list.get(0);
        Log.i("GtxInAppPurchaseService", "Checking if sku was already purchased: " + p.c);
        Log.i("GtxInAppPurchaseService", "querying purchases of type " + p.d);

        o.a_2 paramsBuilder = new o.a_2();
        paramsBuilder.a = p.d;
        o params = paramsBuilder.a();
        this.service.billingClient.a(params, new PurchasesQueryListener(this, p));
    }

}
