/*
 * Bridges Google Play Billing and a JavaScript content hub running in a WebView. The constructor
 * sorts the product JSON into in-app and subscription query lists and builds a BillingClientImpl
 * wired to a PurchaseUpdatedListener and a BillingSetupListener. startConnection then binds the
 * Play Store billing service and reports the outcome to the setup listener. purchase starts a
 * chain of callbacks, PurchaseDetailsListener and then PurchasesQueryListener, that ends in the
 * Play purchase screen or a restore message; restorePurchases queries owned in-app and
 * subscription purchases directly. Every outcome is turned into JSON by generatePurchaseObject or
 * sendProductListToContentHub and delivered by calling window.contentHubAction in the page.
 */
package com.lorsavia.android.TropicalFish.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.billing.BillingSetupListener;
import app.billing.PurchaseUpdatedListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.BillingServiceConnection;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.internal.play_billing.BillingHelper;
import com.google.common.collect.ImmutableList;
import com.lorsavia.android.TropicalFish.GtxApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GtxInAppPurchaseService {
    private static final String TAG = "GtxInAppPurchaseService";

    /**
     * Must be non-null: the constructor throws IllegalArgumentException otherwise, but only after
     * the product lists have been built.
     */
    public Context context;

    /**
     * Array of objects whose productType and productId keys the constructor reads to build the two
     * query lists.
     */
    public JSONArray productIds;
    /**
     * Holds the last product-list script; the runnable posted in sendProductListToContentHub reads
     * this field when it runs, not when it is posted.
     */
    public String contentHubScript;
    /**
     * Every script reaches the page through this view, always via post so that evaluateJavascript
     * runs on the view's own thread.
     */
    public WebView webView;

    /**
     * Both lists are filled only in the constructor and stay null if reading productIds throws a
     * JSONException.
     */
    public ImmutableList<QueryProductDetailsParams.Product> subscriptionProducts;
    public ImmutableList<QueryProductDetailsParams.Product> inAppProducts;

    /**
     * startConnection and PurchasesQueryListener cast this to BillingClientImpl and use its
     * internal fields, so it must stay that type.
     */
    public BillingClient billingClient;
    public PurchasesUpdatedListener purchaseListener;
    /**
     * Handed to the service connection in startConnection, and also called directly there whenever
     * no bind is started or the bind fails.
     */
    public BillingClientStateListener setupListener;

    // Constructor
    public GtxInAppPurchaseService(Context ctx, WebView wv, JSONArray product_ids) {
        this.context = ctx;
        webView = wv;
        productIds = product_ids;

        // Collects the single_issue product entries for the inAppProducts list.
        ImmutableList.Builder<QueryProductDetailsParams.Product> builder = ImmutableList.builder();
        ImmutableList.Builder<QueryProductDetailsParams.Product> subscriptionBuilder = ImmutableList.builder();

        //Search through jsonarray and get inapp and subscription products
        try {
            // Example: [{productType: single_issue, productId: a}, {productType: subscription,
            // productId: b}] gives inAppProducts [a as inapp] and subscriptionProducts [b as
            // subs].
            for(int i = 0; i < productIds.length(); ++i){
                JSONObject product = (JSONObject) productIds.get(i);
                // Only the exact value single_issue marks a one-time product; every other
                // productType, whatever it says, is queried as a subscription. A missing key makes
                // get throw, which abandons the whole loop.
                if(product.get("productType").equals("single_issue")){
                    QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
                    productBuilder.productId = product.get("productId").toString();
                    productBuilder.productType = "inapp";
                    builder.add(productBuilder.build());
                }
                else {
                    QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
                    productBuilder.productId = product.get("productId").toString();
                    productBuilder.productType = "subs";
                    subscriptionBuilder.add(productBuilder.build());
                }
            }
            // Assigned only after the loop finishes, so a JSONException on any element leaves both
            // fields null rather than partly filled.
            inAppProducts = builder.build();
            subscriptionProducts = subscriptionBuilder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        purchaseListener = new PurchaseUpdatedListener(this);
        // Build the billing client for the context and purchases listener
        if (this.context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (purchaseListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        billingClient = new BillingClientImpl(true, this.context, purchaseListener);

        setupListener = new BillingSetupListener(this);

    }

    /**
     * Returns the formatted price of the first ProductDetails whose productId matches, or the
     * string not available when none does. productType uses the content hub's names, single_issue
     * or subscription, not Play's inapp or subs; for subscription the price comes from the first
     * pricing phase of the first subscription offer.
     */
    public String getProductPrice(String productId, String productType, List<ProductDetails> products) {
        String iapProductPrice = "not available";
        for (ProductDetails p : products) {
            Log.i(TAG, p.productId+" != "+productId+", "+productType);
            if(p.productId.equals(productId)) {
                if (productType.equals("single_issue")) {
                    // get one time purchase
                    iapProductPrice = p.getOneTimePurchaseOfferDetails().formattedPrice;
                    return iapProductPrice;
                } else if (productType.equals("subscription")) {
                    // Get the first pricing phase
                    ProductDetails.SubscriptionOfferDetails subOfferDetails = p.subscriptionOfferDetails.get(0);
                    iapProductPrice = subOfferDetails.pricingPhases.pricingPhaseList.get(0).formattedPrice;
                    return iapProductPrice;
                } else {
                    // With an unsupported type no entry can return early, so the loop ends with
                    // the not available default.
                    Log.e(TAG, "productType not supported: " + productType);
                }
            }
        }

        return iapProductPrice;
    }

    /**
     * Connects by driving BillingClientImpl's internal fields directly: clientState decides
     * whether a bind is attempted, and every path that does not bind successfully ends by passing
     * a ready-made result to setupListener.
     */
    public void startConnection() {
        if (billingClient == null) {
            return;
        }
        Log.i(TAG, "startConnection "+billingClient);
        BillingClientImpl client = (BillingClientImpl) billingClient;

        BillingResult result;
        if (client.isReady()) {
            BillingHelper.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.");

            result = BillingResults.OK;
        } else {
            // clientState values are read as the log messages below describe them: 1 while a
            // connection is in progress, 3 once the client was closed; any other value starts a
            // new bind.
            int state = client.clientState;
            if (state == 1) {
                BillingHelper.logWarn("BillingClient", "Client is already in the process of connecting to billing service.");

                result = BillingResults.CLIENT_CONNECTING;
            } else if (state == 3) {
                BillingHelper.logWarn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");

                result = BillingResults.SERVICE_DISCONNECTED;
            } else {
                // Marked as connecting before binding, so a second call made meanwhile returns
                // CLIENT_CONNECTING instead of binding twice.
                client.clientState = 1;
                client.broadcastManager.register();
                BillingHelper.logVerbose("BillingClient", "Starting in-app billing setup.");
                client.serviceConnection = new BillingServiceConnection(client, setupListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first service that resolves is used, and it must belong to
                // com.android.vending and have a non-null class name.
                List<ResolveInfo> queryIntentServices = client.applicationContext.getPackageManager().queryIntentServices(intent, 0);
                if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                    ResolveInfo resolveInfo = queryIntentServices.get(0);
                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String serviceName = resolveInfo.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && serviceName != null) {
                            ComponentName componentName = new ComponentName(packageName, serviceName);
                            Intent intent2 = new Intent(intent);
                            intent2.setComponent(componentName);
                            intent2.putExtra("playBillingLibraryVersion", client.libraryVersion);
                            // On a successful bind the result arrives later through the service
                            // connection, so this returns without calling the listener.
                            if (client.applicationContext.bindService(intent2, client.serviceConnection, Context.BIND_AUTO_CREATE)) {
                                BillingHelper.logVerbose("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            BillingHelper.logWarn("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            BillingHelper.logWarn("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Reset so a later call can try to bind again; BILLING_UNAVAILABLE is reported
                // whether no service resolved, the package did not match or bindService returned
                // false.
                client.clientState = 0;
                BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");

                result = BillingResults.BILLING_UNAVAILABLE;
            }
        }

        // Reached for the ready, connecting, closed and unavailable cases, each delivered
        // synchronously on the caller's thread.
        setupListener.onBillingSetupFinished(result);
    }

    /**
     * Builds the JSON message for the content hub and, as a side effect, acknowledges the purchase
     * it picks. With currentProductId null the first purchase is used, otherwise the first
     * purchase whose first product id equals it. If purchases is null, empty or holds no match,
     * the object carries only type, mode, store, platform, the two ids and the response; for
     * example (cancel, true, null, null) yields just those with response.success SUCCESS.
     */
    public String generatePurchaseObject(String _type, boolean ret, List<Purchase> purchases, String currentProductId) {
        JSONObject jobj = new JSONObject();
        JSONObject response = new JSONObject();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Purchase p = null;
        try {
            jobj.put("type", _type);
            jobj.put("mode", _type);
            jobj.put("store", "google");
            jobj.put("platform", "android");
            jobj.put("subscriberId", GtxApplication.getInstance().getSubscriberId());
            jobj.put("phoneId", GtxApplication.getInstance().getAppDeviceId());

            if(purchases != null && purchases.size() > 0) {
                if (currentProductId == null) {
                    p = purchases.get(0);
                } else {
                    for (Purchase purchase : purchases) {
                        // find byProductId
                        List<String> products = purchase.getProducts();
                        // Only the first product of each purchase is compared, so a purchase that
                        // lists the id in a later position is not selected.
                        if (products.get(0).equals(currentProductId)) {
                            Log.i(TAG, "found purchase for currentProductId: " + currentProductId);
                            p = purchase;
                            break;
                        }
                    }
                }
            }
            Log.i(TAG, "p: " + p);

            if(p != null) {
                Log.i(TAG, "generatePurchaseObject for sku: " + p.getProducts().get(0));

                String purchaseToken = p.getPurchaseToken();
                // This IllegalArgumentException is not caught by the JSONException handler below
                // and leaves the method.
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                AcknowledgePurchaseParams params =
                        new AcknowledgePurchaseParams();
                params.purchaseToken = purchaseToken;
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.i(TAG, "Purchase acknowledged");
                    }
                };
                // The acknowledgement runs asynchronously and its result is only logged; the JSON
                // is built and returned without waiting, and each call for the same purchase
                // acknowledges it again.
                billingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);

                jobj.put("platform", "android");
                jobj.put("store", "google");
                jobj.put("productId", p.getProducts().get(0));
                jobj.put("signature", p.signature);
                jobj.put("obfuscatedAccountId", p.getAccountIdentifiers().obfuscatedAccountId);
                jobj.put("obfuscatedProfileId", p.getAccountIdentifiers().obfuscatedProfileId);
                jobj.put("transactionId", p.parsedJson.optString("orderId"));
                // The stored purchaseState is mapped rather than copied: 4 becomes 2, and any
                // other value, or a missing key defaulting to 1, becomes 1.
                jobj.put("purchaseState", p.parsedJson.optInt("purchaseState", 1) == 4  ? 2 : 1);
                jobj.put("signedData", p.getPurchaseToken());
                jobj.put("transactionTime", p.getPurchaseTime());
                // transactionTime always holds epoch milliseconds; transactionDate repeats them
                // for purchase messages and otherwise is a yyyy-MM-dd string in the device's
                // default time zone.
                if(_type.equals("purchase")){
                    jobj.put("transactionDate", p.getPurchaseTime());
                }else {
                    jobj.put("transactionDate", formatter.format(new Date(p.getPurchaseTime())));
                }
                jobj.put("developerPayload", p.parsedJson.optString("orderId"));

            }

            // ret alone sets this flag; it does not depend on whether a purchase was found.
            response.put("success", ret ? "SUCCESS" : "FAILURE");
            jobj.put("response", response);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }

        Log.i(TAG, "generatePurchaseObject: " + jobj);
        return jobj.toString();
    }

    /**
     * Only subscription maps to Play's subs type; any other prodType, single_issue included, is
     * queried as inapp. The details arrive asynchronously in PurchaseDetailsListener, which
     * carries the activity on to the purchase screen.
     */
    public void purchase(Activity activity, String productId, String prodType) {
        Log.i(TAG, "purchase productId: "+productId+" prodType: "+prodType);
        String productType = prodType.equals("subscription") ? "subs" : "inapp";

        QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
        productBuilder.productId = productId;
        productBuilder.productType = productType;
        QueryProductDetailsParams.Builder paramsBuilder = new QueryProductDetailsParams.Builder();
        paramsBuilder.setProductList(ImmutableList.of(productBuilder.build()));
        QueryProductDetailsParams queryProductDetailsParams = new QueryProductDetailsParams(paramsBuilder);

        Log.i(TAG, "purchase queryProductDetailsAsync for " + productId + " " + productType+" "+queryProductDetailsParams+" isReady: "+billingClient.isReady());
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new PurchaseDetailsListener(this, activity));
    }

    /**
     * The in-app and subscription queries run independently, so their callbacks may arrive in
     * either order and each sends its own messages.
     */
    public void restorePurchases() {
        Log.i(TAG, "restore");
        // check purchases
        QueryPurchasesParams.Builder paramsBuilder = new QueryPurchasesParams.Builder();
        paramsBuilder.productType = "inapp";
        QueryPurchasesParams params = paramsBuilder.build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> inAppPurchases) {
                Log.i(TAG, "INAPP PurchaseResponse: " + billingResult + " inAppPurchases: " + inAppPurchases);
                if(inAppPurchases != null && inAppPurchases.size() > 0) {
                    Log.i(TAG, "found inapp purchases "+inAppPurchases.size());
                    for (Purchase purchase :inAppPurchases) {
                        Log.i(TAG, purchase.getProducts()+" "+purchase);
                        // Each owned purchase produces one message: the whole list is passed with
                        // that purchase's first product id so generatePurchaseObject selects it
                        // and acknowledges it.
                        String success = generatePurchaseObject("purchase", true, inAppPurchases, purchase.getProducts().get(0));
                        notifyContentHubOfPurchaseStatus(success);
                    }
                }
                else {
                    Log.i(TAG, "no inapp purchases found");
                }
            }
        });
        QueryPurchasesParams.Builder paramsBuilder2 = new QueryPurchasesParams.Builder();
        paramsBuilder2.productType = "subs";
        QueryPurchasesParams params2 = paramsBuilder2.build();
        billingClient.queryPurchasesAsync(params2, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                Log.i(TAG, "SUBS PurchaseResponse: " + billingResult + " " + purchases);
                if(purchases != null && purchases.size() > 0) {
                    Log.i(TAG, "found subscription purchases "+purchases.size());
                    for (Purchase purchase :purchases) {
                        Log.i(TAG, purchase.getProducts().get(0)+" "+purchase);
                        String success = generatePurchaseObject("purchase", true, purchases, purchase.getProducts().get(0));
                        notifyContentHubOfPurchaseStatus(success);
                    }
                }
                else {
                    Log.i(TAG, "no subscription purchases found");
                    // A cancel message is sent only when no subscription is found; an empty in-app
                    // result just logs, so a user with only in-app purchases receives their
                    // purchase messages and also a cancel.
                    String cancelled = generatePurchaseObject("cancel", true, null, null);
                    notifyContentHubOfPurchaseStatus(cancelled);
                }
             }
        });
        return;
    }

    // format productPrice inside JSON
    public JSONArray attachProductPrices(JSONArray products, String type, List<ProductDetails> skuDetailsList) {
        // The warning does not stop the method; the loop still runs with this list.
        if(skuDetailsList == null || skuDetailsList.size() == 0) {
            Log.w(TAG, "No product details were passed in, cannot look up prices");
        }

        JSONArray jarr = new JSONArray();

        // add productPrice to each product of the given type
        String productPrice = "";
        for(int i = 0; i < products.length(); ++i) {
            try {
                JSONObject j = products.getJSONObject(i);
                Log.i(TAG, "productType " + j.get("productType") + " =? " + type);
                if (j.get("productType").equals(type)) {
                    productPrice = getProductPrice((String) j.get("productId"), type, skuDetailsList);
                    Log.i(TAG, "adding productPrice " + productPrice + " for product with type " + type);
                    j.put("productPrice", productPrice);
                }
                jarr.put(j);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
        Log.i(TAG, jarr.toString());
        return jarr;
    }
    /**
     * purchaseObject is inserted unquoted as the argument of window.contentHubAction, so it must
     * be JSON text such as generatePurchaseObject returns.
     */
    public void notifyContentHubOfPurchaseStatus(String purchaseObject) {
        final String script = "window.contentHubAction(" + purchaseObject + ")";
        Log.i(TAG, "----------- notifyContentHubOfPurchaseStatus:evaluateJavascript -------------\n"+script);
        // Run the script on the WebView's UI thread
        webView.post(new Runnable() {
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback() {
                    @Override public void onReceiveValue(Object s) {
                        Log.i(TAG, "notifyContentHubOfPurchaseStatus:evaluateJavascript response: " + s);
                    }
                });
            }
        });
    }

    /**
     * Wraps the given products in a productlist message whose response.success is always SUCCESS,
     * unless building the JSON throws.
     */
    public void sendProductListToContentHub(JSONArray products) {
        JSONObject jobj = new JSONObject();
        JSONObject response = new JSONObject();

        try {
            jobj.put("type", "productlist");
            jobj.put("platform", "android");
            jobj.put("response", response);
            jobj.put("products", products);
            // success is added after response was put into jobj; it still appears in the output
            // because jobj holds the same object, not a copy.
            response.put("success", "SUCCESS");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
        contentHubScript = "window.contentHubAction(" + jobj.toString() + ")";
        Log.i(TAG, "----------- sendProductListToContentHub:evaluateJavascript -------------\n"+contentHubScript);
        // Run the script on the WebView's UI thread
        webView.post(new Runnable() {
            public void run() {
                        webView.evaluateJavascript(contentHubScript, new ValueCallback() {
                            @Override public void onReceiveValue(Object s) {
                                Log.i(TAG, "sendProductListToContentHub:evaluateJavascript response: " + s);
                            }
                        });
                    }
        });
    }
}
