package com.lorsavia.android.TropicalFish.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import b.a.a.a.a0;
import b.a.a.a.d_2;
import b.a.a.a.e_2;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.i;
import b.a.a.a.k;
import b.a.a.a.l;
import b.a.a.a.p;
import b.a.a.a.q;
import b.a.a.a.r;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Handles the owned purchase query for one product: it reports a restore if the product is already
 * owned, and otherwise launches the purchase flow.
 */
public class PurchasesQueryListener implements l {
    public final PurchaseDetailsListener detailsListener;
    public final i product;

    public PurchasesQueryListener(PurchaseDetailsListener purchaseDetailsListener, i product) {
        this.detailsListener = purchaseDetailsListener;
        this.product = product;
    }

    @Override
    public void a(h billingResult, List<k> purchases) {
        Log.i("GtxInAppPurchaseService", "onQueryPurchasesResponse: " + billingResult + " " + purchases);
        boolean alreadyPurchased = false;
        String alreadyPurchasedSku = null;
        // purchases is assumed non-null here; a null list would throw.
        if (purchases.size() > 0) {
            for (k p : purchases) {
                Log.i("GtxInAppPurchaseService", (String) p.b().get(0));
                // Matches any product id in the purchase, not only the first one.
                if (p.b().contains(product.c)) {
                    Log.i("GtxInAppPurchaseService", "alreadyPurchased " + product.c);
                    alreadyPurchased = true;
                    alreadyPurchasedSku = product.c;
                }
            }
        }

        Log.i("GtxInAppPurchaseService", "already purchased: " + alreadyPurchased);
        if (alreadyPurchased) {
            // notify content hub of restore available
            String s = this.detailsListener.service.generatePurchaseObject("restore", true, purchases, alreadyPurchasedSku);
            this.detailsListener.service.notifyContentHubOfPurchaseStatus(s);
        } else {
            g.a_2.a_3 productParamsBuilder = new g.a_2.a_3();
            productParamsBuilder.a = product;
            // A one-time offer token is taken from the details; for subscriptions it is replaced
            // below by the first offer's token.
            if (product.a() != null) {
                if (product.a() == null) {
                    throw null;
                }

                productParamsBuilder.b = product.a().b;
            }

            if (product.d.equals("subs")) {
                // A subscription with no offers throws IndexOutOfBoundsException here.
                productParamsBuilder.b = ((i.d_2) product.g.get(0)).a;
            }

            if (productParamsBuilder.a == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            } else if (productParamsBuilder.b == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
            } else {
                // The list always holds exactly one entry, so the same-type and same-package
                // checks below always pass.
                ImmutableList immutableParams = ImmutableList.of(new g.a_2(productParamsBuilder));
                final List productDetailsParamsList = new ArrayList(immutableParams);
                boolean hasProductDetails = !productDetailsParamsList.isEmpty();
                if (!hasProductDetails) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                } else {
                    g.a_2 productDetailsParams = (g.a_2) productDetailsParamsList.get(0);

                    for (int i = 0; i < productDetailsParamsList.size(); ++i) {
                        g.a_2 curProductDetailsParams = (g.a_2) productDetailsParamsList.get(i);
                        if (curProductDetailsParams == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }

                        if (i != 0) {
                            if (!((g.a_2) curProductDetailsParams).a.d.equals(((g.a_2) productDetailsParams).a.d) && !((g.a_2) curProductDetailsParams).a.d.equals("play_pass_subs")) {
                                throw new IllegalArgumentException("All products should have same ProductType.");
                            }
                        }
                    }

                    String packageName = ((g.a_2) productDetailsParams).a.b();
                    Iterator curItemParamsIterator = productDetailsParamsList.iterator();

                    while (curItemParamsIterator.hasNext()) {
                        g.a_2 prodDetailsParams = (g.a_2) curItemParamsIterator.next();
                        if (!((g.a_2) productDetailsParams).a.d.equals("play_pass_subs") && !((g.a_2) prodDetailsParams).a.d.equals("play_pass_subs") && !packageName.equals(((g.a_2) prodDetailsParams).a.b())) {
                            throw new IllegalArgumentException("All products must have the same package name.");
                        }
                    }

                    g billingFlowParams = new g();
                    // Set only when the product has a non-empty package name; it counts as an
                    // extra parameter for the support check below.
                    billingFlowParams.a = hasProductDetails && !((g.a_2) productDetailsParamsList.get(0)).a.b().isEmpty();
                    billingFlowParams.b = null;
                    billingFlowParams.c = null;
                    // Both flags are always true, because there are no old purchase or external
                    // transaction values, so the exception is never thrown.
                    boolean oldPurchaseInfoMissing = TextUtils.isEmpty((CharSequence) null) && TextUtils.isEmpty((CharSequence) null);
                    boolean externalTransactionIdMissing = TextUtils.isEmpty((CharSequence) null);
                    if (!oldPurchaseInfoMissing && !externalTransactionIdMissing) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    } else {
                        g.b_2 updateParamsBuilder = new g.b_2();
                        updateParamsBuilder.a = null;
                        updateParamsBuilder.b = 0;
                        billingFlowParams.d = updateParamsBuilder;
                        billingFlowParams.f = new ArrayList();
                        billingFlowParams.g = false;
                        // Products are used instead of old SKU details, so skuDetailsList is empty
                        // and the product branch builds the bundle.
                        billingFlowParams.e = ImmutableList.copyOf(productDetailsParamsList);
                        Log.i("GtxInAppPurchaseService", "billingFlowParams "+billingFlowParams);
                        Log.i("GtxInAppPurchaseService", "launchBillingFlow");
                        d_2 billingClient = this.detailsListener.service.billingClient;
                        Activity activity = this.detailsListener.activity;
                        e_2 client = (e_2) billingClient;
                        h result;
                        // Launch the billing flow; results other than success or an error response are reported to the client
                        finished:
                        {
                            notifyResult:
                            {
                                disconnected:
                                {
                                    if (client.a()) {
                                        ArrayList skuDetailsList = billingFlowParams.b();
                                        List flowProducts = billingFlowParams.e;
                                        Iterator skuIterator = skuDetailsList.iterator();
                                        p firstSku = (p) (skuIterator.hasNext() ? skuIterator.next() : null);
                                        Iterator productIterator = flowProducts.iterator();
                                        g.a_2 firstProduct = (g.a_2) (productIterator.hasNext() ? productIterator.next() : null);
                                        String productType;
                                        String productId;
                                        if (firstSku != null) {
                                            productId = firstSku.b.optString("productId");
                                            productType = firstSku.a();
                                        } else {
                                            i details = firstProduct.a;
                                            productId = details.c;
                                            productType = details.d;
                                        }
                                        // Checks run in order, and the first unsupported feature
                                        // gives the result.
                                        if (productType.equals("subs") && !client.h) {
                                            b.c.a.b.e.d.i.b("BillingClient", "Current client doesn't support subscriptions.");
                                            result = a0.l;
                                        } else if ((billingFlowParams.b != null || billingFlowParams.c != null || billingFlowParams.d.b != 0 || billingFlowParams.a || billingFlowParams.g)
                                                && !client.k) {
                                            b.c.a.b.e.d.i.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                                            result = a0.f;
                                        } else if (skuDetailsList.size() > 1 && !client.r) {
                                            b.c.a.b.e.d.i.b("BillingClient", "Current client doesn't support multi-item purchases.");
                                            result = a0.p;
                                        } else {
                                            // A flow with products needs client.s; without it, the
                                            // flow falls through to the unsupported ProductDetails
                                            // result.
                                            if (flowProducts.isEmpty() || client.s) {
                                                Callable callable;
                                                if (client.k) {
                                                    Bundle bundle = b.c.a.b.e.d.i.a(billingFlowParams, client.m, client.t_2, client.u, client.b_4);
                                                    boolean hasSkuPackageName = true;
                                                    if (!skuDetailsList.isEmpty()) {
                                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                                        ArrayList<String> offerIds = new ArrayList<>();
                                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                                        ArrayList<String> serializedDocIds = new ArrayList<>();
                                                        boolean hasOfferIdToken = false;
                                                        boolean hasOfferId = false;
                                                        boolean hasOfferType = false;
                                                        boolean hasSerializedDocId = false;
                                                        for (Object item : skuDetailsList) {
                                                            p sku = (p) item;
                                                            if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                                                skuDetailsTokens.add(sku.b.optString("skuDetailsToken"));
                                                            }
                                                            String offerIdToken = sku.b.optString("offerIdToken");
                                                            if (offerIdToken.isEmpty()) {
                                                                offerIdToken = sku.b.optString("offer_id_token");
                                                            }
                                                            String offerId = sku.b.optString("offer_id");
                                                            int offerType = sku.b.optInt("offer_type");
                                                            String serializedDocId = sku.b.optString("serializedDocid");
                                                            offerIdTokens.add(offerIdToken);
                                                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                                            offerIds.add(offerId);
                                                            hasOfferId |= !TextUtils.isEmpty(offerId);
                                                            offerTypes.add(Integer.valueOf(offerType));
                                                            hasOfferType |= offerType != 0;
                                                            hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                                            serializedDocIds.add(serializedDocId);
                                                        }
                                                        if (!skuDetailsTokens.isEmpty()) {
                                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                        }
                                                        if (hasOfferIdToken) {
                                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                        }
                                                        if (hasOfferId) {
                                                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                        }
                                                        if (hasOfferType) {
                                                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                        }
                                                        if (hasSerializedDocId) {
                                                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                                        }
                                                        if (skuDetailsList.size() > 1) {
                                                            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                                            for (int index = 1; index < skuDetailsList.size(); index++) {
                                                                additionalSkus.add(((p) skuDetailsList.get(index)).b.optString("productId"));
                                                                additionalSkuTypes.add(((p) skuDetailsList.get(index)).a());
                                                            }
                                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                        }
                                                    } else {
                                                        // Capacity is size minus 1; an empty list would give
                                                        // -1 and throw, but this path is reached only with
                                                        // products, because of the check above.
                                                        ArrayList<String> additionalSkus = new ArrayList<>(flowProducts.size() - 1);
                                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(flowProducts.size() - 1);
                                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                        ArrayList<String> offerTokens = new ArrayList<>();
                                                        for (int index = 0; index < flowProducts.size(); index++) {
                                                            g.a_2 productParams = (g.a_2) flowProducts.get(index);
                                                            i details = productParams.a;
                                                            if (!details.f.isEmpty()) {
                                                                skuDetailsTokens.add(details.f);
                                                            }
                                                            offerTokens.add(productParams.b);
                                                            if (index > 0) {
                                                                additionalSkus.add(((g.a_2) flowProducts.get(index)).a.c);
                                                                additionalSkuTypes.add(((g.a_2) flowProducts.get(index)).a.d);
                                                            }
                                                        }
                                                        // Every product's offer token is added, even when it
                                                        // is null.
                                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                                        if (!skuDetailsTokens.isEmpty()) {
                                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                        }
                                                        if (!additionalSkus.isEmpty()) {
                                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                        }
                                                    }
                                                    // Offer tokens need client.p, otherwise the flow
                                                    // stops with that result before any request.
                                                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.p) {
                                                        result = a0.q;
                                                        break notifyResult;
                                                    }
                                                    if (firstSku == null || TextUtils.isEmpty(firstSku.b())) {
                                                        if (firstProduct == null || TextUtils.isEmpty(firstProduct.a.b())) {
                                                            hasSkuPackageName = false;
                                                        } else {
                                                            bundle.putString("skuPackageName", firstProduct.a.b());
                                                        }
                                                    } else {
                                                        bundle.putString("skuPackageName", firstSku.b());
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        bundle.putString("accountName", null);
                                                    }
                                                    Intent activityIntent = activity.getIntent();
                                                    if (activityIntent == null) {
                                                        b.c.a.b.e.d.i.b("BillingClient", "Activity's intent is null.");
                                                    } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                                        String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                                        bundle.putString("proxyPackage", proxyPackage);
                                                        try {
                                                            bundle.putString("proxyPackageVersion",
                                                                    client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                                        } catch (PackageManager.NameNotFoundException e) {
                                                            bundle.putString("proxyPackageVersion", "package not found");
                                                        }
                                                    }
                                                    // Picks the highest API the client supports: 17 for
                                                    // products, 15 with a package name, otherwise 9 or
                                                    // 6.
                                                    int apiVersion = client.s && !flowProducts.isEmpty() ? 17 : client.q && hasSkuPackageName ? 15 : client.m ? 9 : 6;
                                                    callable = new q(client, apiVersion, productId, productType, billingFlowParams, bundle);
                                                } else {
                                                    callable = new r(client, productId, productType);
                                                }
                                                // Both the task and the wait use 5000 ms; a timeout
                                                // is reported as a result, and not as a disconnect.
                                                Future future = client.a(callable, 5000L, null, client.c);
                                                try {
                                                    Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                    int responseCode = b.c.a.b.e.d.i.a(buyBundle, "BillingClient");
                                                    String debugMessage = b.c.a.b.e.d.i.b(buyBundle, "BillingClient");
                                                    // A non-zero buy response is passed to the client
                                                    // here, and "finished" is used so it is not reported
                                                    // twice.
                                                    if (responseCode != 0) {
                                                        b.c.a.b.e.d.i.b("BillingClient",
                                                                "Unable to buy item, Error response code: " + responseCode);
                                                        result = new h();
                                                        result.a = responseCode;
                                                        result.b_4 = debugMessage;
                                                        client.a(result);
                                                        break finished;
                                                    }
                                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                                    intent.putExtra("BUY_INTENT",
                                                            (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                                                    // The actual purchase result arrives through the
                                                    // purchases updated listener, not here.
                                                    activity.startActivity(intent);
                                                } catch (TimeoutException | CancellationException e) {
                                                    b.c.a.b.e.d.i.a("BillingClient",
                                                            "Time out while launching billing flow. Try to reconnect", e);
                                                    result = a0.k;
                                                    break notifyResult;
                                                } catch (Exception e) {
                                                    b.c.a.b.e.d.i.a("BillingClient",
                                                            "Exception while launching billing flow. Try to reconnect", e);
                                                    break disconnected;
                                                }
                                                result = a0.i;
                                                break finished;
                                            }
                                            b.c.a.b.e.d.i.b("BillingClient",
                                                    "Current client doesn't support purchases with ProductDetails.");
                                            result = a0.r;
                                        }
                                        break notifyResult;
                                    }
                                }
                                result = a0.j;
                            }
                            client.a(result);
                        }
                        Log.i("GtxInAppPurchaseService", "launchBillingFlow responseCode " + result.a);
                    }
                }
            }
        }
    }
}
