/*
 * Decides, for one product, whether to report an existing purchase as a restore or to open the
 * Play purchase screen. The purchase path assembles a one-entry BillingFlowParams by hand, then
 * works through BillingClientImpl's internals: capability flags, an extra-params Bundle, a
 * buy-intent request run asynchronously with a five-second wait, and ProxyBillingActivity started
 * with the returned PendingIntent. Failures go to client.notifyPurchasesUpdated, while a
 * successful launch is only logged. The client must already be connected through startConnection,
 * or the result is SERVICE_DISCONNECTED.
 */
package com.lorsavia.android.TropicalFish.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.BuyIntentCallable;
import com.android.billingclient.api.BuyIntentExtraParamsCallable;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.BillingHelper;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchasesQueryListener implements PurchasesResponseListener {
    /**
     * Gives access to the service, its billing client and the activity the purchase screen is
     * launched from.
     */
    public final PurchaseDetailsListener detailsListener;
    /**
     * The first ProductDetails from the details query; its id decides whether the item is already
     * owned and its offer supplies the launch token.
     */
    public final ProductDetails product;

    public PurchasesQueryListener(PurchaseDetailsListener purchaseDetailsListener, ProductDetails product) {
        this.detailsListener = purchaseDetailsListener;
        this.product = product;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        Log.i("GtxInAppPurchaseService", "onQueryPurchasesResponse: " + billingResult + " " + purchases);
        boolean alreadyPurchased = false;
        String alreadyPurchasedSku = null;
        // Ownership is tested with contains over all product ids of each purchase; every purchase
        // is scanned, and a match only ever records this product's own id.
        if (purchases.size() > 0) {
            for (Purchase p : purchases) {
                Log.i("GtxInAppPurchaseService", p.getProducts().get(0));
                if (p.getProducts().contains(product.productId)) {
                    Log.i("GtxInAppPurchaseService", "alreadyPurchased " + product.productId);
                    alreadyPurchased = true;
                    alreadyPurchasedSku = product.productId;
                }
            }
        }

        Log.i("GtxInAppPurchaseService", "already purchased: " + alreadyPurchased);
        // An owned product is not bought again: a restore message is sent, and
        // generatePurchaseObject acknowledges the matching purchase and formats its
        // transactionDate as a date string.
        if (alreadyPurchased) {
            // notify content hub of restore available
            String s = this.detailsListener.service.generatePurchaseObject("restore", true, purchases, alreadyPurchasedSku);
            this.detailsListener.service.notifyContentHubOfPurchaseStatus(s);
        } else {
            // The offer token comes from the one-time offer when present; for subs products the
            // first subscription offer's token is then taken, replacing any earlier one.
            BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = new BillingFlowParams.ProductDetailsParams.Builder();
            productParamsBuilder.productDetails = product;
            if (product.getOneTimePurchaseOfferDetails() != null) {
                if (product.getOneTimePurchaseOfferDetails() == null) {
                    throw null;
                }

                productParamsBuilder.offerToken = product.getOneTimePurchaseOfferDetails().offerIdToken;
            }

            if (product.productType.equals("subs")) {
                productParamsBuilder.offerToken = product.subscriptionOfferDetails.get(0).offerToken;
            }

            // A product with neither a one-time offer nor the subs type leaves offerToken null,
            // and this NullPointerException leaves the callback without any message to the content
            // hub.
            if (productParamsBuilder.productDetails == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            } else if (productParamsBuilder.offerToken == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
            } else {
                // The list holds exactly one entry, so the type comparison below, which starts at
                // index 1, never runs, and the package check compares the entry with itself.
                ImmutableList immutableParams = ImmutableList.of(new BillingFlowParams.ProductDetailsParams(productParamsBuilder));
                final List productDetailsParamsList = new ArrayList(immutableParams);
                boolean hasProductDetails = !productDetailsParamsList.isEmpty();
                if (!hasProductDetails) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                } else {
                    BillingFlowParams.ProductDetailsParams productDetailsParams = (BillingFlowParams.ProductDetailsParams) productDetailsParamsList.get(0);

                    for (int i = 0; i < productDetailsParamsList.size(); ++i) {
                        BillingFlowParams.ProductDetailsParams curProductDetailsParams = (BillingFlowParams.ProductDetailsParams) productDetailsParamsList.get(i);
                        if (curProductDetailsParams == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }

                        if (i != 0) {
                            // Products of type play_pass_subs may differ from the first entry's
                            // type.
                            if (!curProductDetailsParams.productDetails.productType.equals(productDetailsParams.productDetails.productType) && !curProductDetailsParams.productDetails.productType.equals("play_pass_subs")) {
                                throw new IllegalArgumentException("All products should have same ProductType.");
                            }
                        }
                    }

                    String packageName = productDetailsParams.productDetails.getPackageName();
                    Iterator curItemParamsIterator = productDetailsParamsList.iterator();

                    while (curItemParamsIterator.hasNext()) {
                        BillingFlowParams.ProductDetailsParams prodDetailsParams = (BillingFlowParams.ProductDetailsParams) curItemParamsIterator.next();
                        // The package-name rule is waived when either the first entry or the
                        // current one is play_pass_subs.
                        if (!productDetailsParams.productDetails.productType.equals("play_pass_subs") && !prodDetailsParams.productDetails.productType.equals("play_pass_subs") && !packageName.equals(prodDetailsParams.productDetails.getPackageName())) {
                            throw new IllegalArgumentException("All products must have the same package name.");
                        }
                    }

                    BillingFlowParams billingFlowParams = new BillingFlowParams();
                    // True whenever the product reports a non-empty package name; that alone makes
                    // extraParamsSupported required in the checks further down.
                    billingFlowParams.hasPackageName = hasProductDetails && !((BillingFlowParams.ProductDetailsParams) productDetailsParamsList.get(0)).productDetails.getPackageName().isEmpty();
                    billingFlowParams.obfuscatedAccountId = null;
                    billingFlowParams.obfuscatedProfileId = null;
                    boolean oldPurchaseInfoMissing = TextUtils.isEmpty(null) && TextUtils.isEmpty(null);
                    boolean externalTransactionIdMissing = TextUtils.isEmpty(null);
                    if (!oldPurchaseInfoMissing && !externalTransactionIdMissing) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    } else {
                        // No replacement of an existing subscription is requested: no old token
                        // and replaceMode 0, which keeps the replaceMode part of the extra-params
                        // test false.
                        BillingFlowParams.SubscriptionUpdateParams updateParamsBuilder = new BillingFlowParams.SubscriptionUpdateParams();
                        updateParamsBuilder.oldPurchaseToken = null;
                        updateParamsBuilder.replaceMode = 0;
                        billingFlowParams.subscriptionUpdateParams = updateParamsBuilder;
                        // Left empty, so every SKU branch below sees no SKUs and the
                        // ProductDetails list supplies id, type and tokens.
                        billingFlowParams.skuDetailsList = new ArrayList();
                        billingFlowParams.offerPersonalized = false;
                        billingFlowParams.productDetailsParamsList = ImmutableList.copyOf(productDetailsParamsList);
                        Log.i("GtxInAppPurchaseService", "billingFlowParams "+billingFlowParams);
                        Log.i("GtxInAppPurchaseService", "launchBillingFlow");
                        Activity activity = this.detailsListener.activity;
                        BillingClientImpl client = (BillingClientImpl) this.detailsListener.service.billingClient;
                        BillingResult result;
                        // Launch the billing flow; results other than success or an error response are reported to the client
                        finished:
                        {
                            // The nested labels route each outcome: break finished skips the
                            // notification, used after a launched screen and after an error code
                            // already notified; break notifyResult notifies with the result
                            // already set; break disconnected falls through to
                            // SERVICE_DISCONNECTED and then notifies.
                            notifyResult:
                            {
                                disconnected:
                                {
                                    // A client that is not ready skips every step and ends as
                                    // SERVICE_DISCONNECTED.
                                    if (client.isReady()) {
                                        ArrayList skuDetailsList = billingFlowParams.getSkuDetailsList();
                                        List flowProducts = billingFlowParams.productDetailsParamsList;
                                        Iterator skuIterator = skuDetailsList.iterator();
                                        // Only the first SKU or product counts as the primary
                                        // item; its id and type go to the buy-intent request, the
                                        // SKU taking precedence when both exist.
                                        SkuDetails firstSku = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
                                        Iterator productIterator = flowProducts.iterator();
                                        BillingFlowParams.ProductDetailsParams firstProduct = (BillingFlowParams.ProductDetailsParams) (productIterator.hasNext() ? productIterator.next() : null);
                                        String productType;
                                        String productId;
                                        if (firstSku != null) {
                                            productId = firstSku.parsedJson.optString("productId");
                                            productType = firstSku.getType();
                                        } else {
                                            ProductDetails details = firstProduct.productDetails;
                                            productId = details.productId;
                                            productType = details.productType;
                                        }
                                        // Capability checks run in this order and the first
                                        // unsupported feature decides the result, which is then
                                        // reported through notifyPurchasesUpdated.
                                        if (productType.equals("subs") && !client.subscriptionsSupported) {
                                            BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions.");
                                            result = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                                        } else if ((billingFlowParams.obfuscatedAccountId != null || billingFlowParams.obfuscatedProfileId != null || billingFlowParams.subscriptionUpdateParams.replaceMode != 0 || billingFlowParams.hasPackageName || billingFlowParams.offerPersonalized)
                                                && !client.extraParamsSupported) {
                                            BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
                                            result = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                                        } else if (skuDetailsList.size() > 1 && !client.multiItemPurchaseSupported) {
                                            BillingHelper.logWarn("BillingClient", "Current client doesn't support multi-item purchases.");
                                            result = BillingResults.MULTI_ITEM_PURCHASE_NOT_SUPPORTED;
                                        } else {
                                            // A flow with products needs client.productDetailsSupported; without it, the
                                            // flow falls through to the unsupported ProductDetails
                                            // result.
                                            if (flowProducts.isEmpty() || client.productDetailsSupported) {
                                                Callable callable;
                                                // With extra params the request carries a Bundle and
                                                // an apiVersion; without them only the product id
                                                // and type are sent.
                                                if (client.extraParamsSupported) {
                                                    Bundle bundle = BillingHelper.constructExtraParamsForLaunchBillingFlow(billingFlowParams, client.replaceModeSupported, client.accountIdsSupported, client.personalizedOfferSupported, client.libraryVersion);
                                                    boolean hasSkuPackageName = true;
                                                    // The Bundle is filled from the SKUs when there are
                                                    // any, otherwise from the ProductDetails entries.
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
                                                            SkuDetails sku = (SkuDetails) item;
                                                            // A skuDetailsToken is added only when present, so
                                                            // that list can be shorter than the SKU list.
                                                            if (!sku.parsedJson.optString("skuDetailsToken").isEmpty()) {
                                                                skuDetailsTokens.add(sku.parsedJson.optString("skuDetailsToken"));
                                                            }
                                                            // The other lists get one entry per SKU, empty or
                                                            // zero when missing, so positions stay aligned
                                                            // across them; the has flags decide whether each
                                                            // list is sent at all. offerIdToken falls back to
                                                            // the offer_id_token key.
                                                            String offerIdToken = sku.parsedJson.optString("offerIdToken");
                                                            if (offerIdToken.isEmpty()) {
                                                                offerIdToken = sku.parsedJson.optString("offer_id_token");
                                                            }
                                                            String offerId = sku.parsedJson.optString("offer_id");
                                                            int offerType = sku.parsedJson.optInt("offer_type");
                                                            String serializedDocId = sku.parsedJson.optString("serializedDocid");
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
                                                        // The first SKU is the primary item; the rest are
                                                        // sent as additionalSkus with their types in the
                                                        // same order.
                                                        if (skuDetailsList.size() > 1) {
                                                            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                                            for (int index = 1; index < skuDetailsList.size(); index++) {
                                                                additionalSkus.add(((SkuDetails) skuDetailsList.get(index)).parsedJson.optString("productId"));
                                                                additionalSkuTypes.add(((SkuDetails) skuDetailsList.get(index)).getType());
                                                            }
                                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                        }
                                                    } else {
                                                        // Capacity is one less than the product count, zero
                                                        // for the single product built here.
                                                        ArrayList<String> additionalSkus = new ArrayList<>(flowProducts.size() - 1);
                                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(flowProducts.size() - 1);
                                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                        ArrayList<String> offerTokens = new ArrayList<>();
                                                        // Every entry's offer token is collected, the
                                                        // primary's included, while only entries after the
                                                        // first go to additionalSkus; with one product the
                                                        // Bundle gets a one-token SKU_OFFER_ID_TOKEN_LIST
                                                        // and no additionalSkus keys.
                                                        for (int index = 0; index < flowProducts.size(); index++) {
                                                            BillingFlowParams.ProductDetailsParams productParams = (BillingFlowParams.ProductDetailsParams) flowProducts.get(index);
                                                            ProductDetails details = productParams.productDetails;
                                                            if (!details.skuDetailsToken.isEmpty()) {
                                                                skuDetailsTokens.add(details.skuDetailsToken);
                                                            }
                                                            offerTokens.add(productParams.offerToken);
                                                            if (index > 0) {
                                                                additionalSkus.add(((BillingFlowParams.ProductDetailsParams) flowProducts.get(index)).productDetails.productId);
                                                                additionalSkuTypes.add(((BillingFlowParams.ProductDetailsParams) flowProducts.get(index)).productDetails.productType);
                                                            }
                                                        }
                                                        // Put unconditionally, so on the ProductDetails path
                                                        // the check below always requires
                                                        // offerIdTokenSupported.
                                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                                        if (!skuDetailsTokens.isEmpty()) {
                                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                        }
                                                        if (!additionalSkus.isEmpty()) {
                                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                        }
                                                    }
                                                    // Offer tokens need client.offerIdTokenSupported, otherwise the flow
                                                    // stops with that result before any request.
                                                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.offerIdTokenSupported) {
                                                        result = BillingResults.OFFER_ID_TOKEN_NOT_SUPPORTED;
                                                        break notifyResult;
                                                    }
                                                    // skuPackageName comes from the first SKU, else from
                                                    // the first product; with neither, hasSkuPackageName
                                                    // becomes false, which rules out apiVersion 15.
                                                    if (firstSku == null || TextUtils.isEmpty(firstSku.getPackageName())) {
                                                        if (firstProduct == null || TextUtils.isEmpty(firstProduct.productDetails.getPackageName())) {
                                                            hasSkuPackageName = false;
                                                        } else {
                                                            bundle.putString("skuPackageName", firstProduct.productDetails.getPackageName());
                                                        }
                                                    } else {
                                                        bundle.putString("skuPackageName", firstSku.getPackageName());
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        bundle.putString("accountName", null);
                                                    }
                                                    // A PROXY_PACKAGE extra on the launching activity's
                                                    // intent is forwarded together with that package's
                                                    // versionName, or package not found when the package
                                                    // manager cannot find it.
                                                    Intent activityIntent = activity.getIntent();
                                                    if (activityIntent == null) {
                                                        BillingHelper.logWarn("BillingClient", "Activity's intent is null.");
                                                    } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                                        String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                                        bundle.putString("proxyPackage", proxyPackage);
                                                        try {
                                                            bundle.putString("proxyPackageVersion",
                                                                    client.applicationContext.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                                        } catch (PackageManager.NameNotFoundException e) {
                                                            bundle.putString("proxyPackageVersion", "package not found");
                                                        }
                                                    }
                                                    // apiVersion is chosen in order: 17 when
                                                    // ProductDetails are supported and present, else 15
                                                    // with in-app messaging and a package name, else 9
                                                    // with replace-mode support, else 6. For the single
                                                    // product built here a client with
                                                    // productDetailsSupported always sends 17.
                                                    int apiVersion = client.productDetailsSupported && !flowProducts.isEmpty() ? 17 : client.inAppMessagingSupported && hasSkuPackageName ? 15 : client.replaceModeSupported ? 9 : 6;
                                                    callable = new BuyIntentExtraParamsCallable(client, apiVersion, productId, productType, billingFlowParams, bundle);
                                                } else {
                                                    callable = new BuyIntentCallable(client, productId, productType);
                                                }
                                                // The request runs on the client's executor, and
                                                // this callback's thread then blocks for up to 5000
                                                // ms waiting for the Bundle.
                                                Future future = client.executeAsync(callable, 5000L, null, client.uiThreadHandler);
                                                try {
                                                    Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                    int responseCode = BillingHelper.getResponseCodeFromBundle(buyBundle, "BillingClient");
                                                    String debugMessage = BillingHelper.getDebugMessageFromBundle(buyBundle, "BillingClient");
                                                    // A non-zero code from the billing service is
                                                    // forwarded with its debug message; break finished
                                                    // then skips the shared notification so the listener
                                                    // is not told twice.
                                                    if (responseCode != 0) {
                                                        BillingHelper.logWarn("BillingClient",
                                                                "Unable to buy item, Error response code: " + responseCode);
                                                        result = new BillingResult();
                                                        result.responseCode = responseCode;
                                                        result.debugMessage = debugMessage;
                                                        client.notifyPurchasesUpdated(result);
                                                        break finished;
                                                    }
                                                    // The PendingIntent is handed to
                                                    // ProxyBillingActivity, which the activity starts;
                                                    // the outcome of the purchase screen is not handled
                                                    // in this method.
                                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                                    intent.putExtra("BUY_INTENT",
                                                            (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                                                    activity.startActivity(intent);
                                                } catch (TimeoutException | CancellationException e) {
                                                    BillingHelper.logWarn("BillingClient",
                                                            "Time out while launching billing flow. Try to reconnect", e);
                                                    result = BillingResults.SERVICE_TIMEOUT;
                                                    break notifyResult;
                                                } catch (Exception e) {
                                                    BillingHelper.logWarn("BillingClient",
                                                            "Exception while launching billing flow. Try to reconnect", e);
                                                    break disconnected;
                                                }
                                                // A launched screen is not passed to
                                                // notifyPurchasesUpdated; OK is only logged below.
                                                result = BillingResults.OK;
                                                break finished;
                                            }
                                            // Reached only when products are present and the
                                            // client lacks productDetailsSupported.
                                            BillingHelper.logWarn("BillingClient",
                                                    "Current client doesn't support purchases with ProductDetails.");
                                            result = BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED;
                                        }
                                        break notifyResult;
                                    }
                                }
                                result = BillingResults.SERVICE_DISCONNECTED;
                            }
                            client.notifyPurchasesUpdated(result);
                        }
                        // Logs the response code for every path that reaches here, the OK launch
                        // included.
                        Log.i("GtxInAppPurchaseService", "launchBillingFlow responseCode " + result.responseCode);
                    }
                }
            }
        }
    }
}
