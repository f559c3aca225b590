/*
 * Reacts to the Play Billing client finishing its connection. On an OK result it asks the purchase
 * service to restore purchases, checks that the client reports product-details support, and then
 * fetches product details in two chained asynchronous queries. The single-issue query runs first,
 * and only its callback builds and sends the subscription query, so both price sets are attached
 * to service.productIds before sendProductListToContentHub is called. All state it touches lives
 * on the shared GtxInAppPurchaseService: its billingClient, its two product lists and productIds.
 * Any setup result other than OK ends the method after the first log line.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.internal.play_billing.BillingHelper;
import com.lorsavia.android.TropicalFish.services.GtxInAppPurchaseService;

import java.util.List;

public class BillingSetupListener implements BillingClientStateListener {

        /**
         * Uses the purchase service's log tag, so these lines show up under the same tag as that
         * service.
         */
        private static final String TAG = "GtxInAppPurchaseService";

        /**
         * The service that owns the billing client and the product lists; set once in the
         * constructor and read from both nested query callbacks.
         */
        public final GtxInAppPurchaseService service;

        public void onBillingSetupFinished(BillingResult billingResult) {
            Log.i(TAG, "onBillingSetupFinished " + billingResult.responseCode + " " + billingResult.debugMessage);
            // Response code 0 is the Play Billing OK code; any other setup result is only logged.
            if (billingResult.responseCode == 0) {

                // Restore is requested before the feature check, so it runs even when product
                // details later turn out to be unsupported.
                service.restorePurchases();

                // check if the product details feature is supported
                BillingClientImpl subBillingClient = (BillingClientImpl) service.billingClient;
                // The client is cast to the library's BillingClientImpl so its support flags can
                // be read directly below; a client of another type would throw ClassCastException
                // here, outside the try block further down.
                String feature = "fff";
                BillingResult result;
                // If the client is not ready, SERVICE_DISCONNECTED is the result and the switch is
                // skipped.
                if (!subBillingClient.isReady()) {
                    result = BillingResults.SERVICE_DISCONNECTED;
                } else {
                    // map the feature code to the client's support flag
                    int featureIndex;
                    // With feature fixed to "fff" this switch always yields 8, so of the slots
                    // below only the product-details flag is consulted; any other string would
                    // yield -1 and reach the default slot.
                    switch (feature) {
                        case "fff":
                            featureIndex = 8;
                            break;
                        default:
                            featureIndex = -1;
                            break;
                    }
                    // Each slot checks one support flag on the client: OK when the flag is set,
                    // otherwise that slot's own failure result. Slots 6 and 7 share a flag.
                    switch (featureIndex) {
                            case 0:
                                result = subBillingClient.subscriptionsSupported ? BillingResults.OK : BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                                break;
                            case 1:
                                result = subBillingClient.subscriptionsUpdateSupported ? BillingResults.OK :  BillingResults.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED;
                                break;
                            case 2:
                                result = subBillingClient.priceChangeConfirmationSupported ? BillingResults.OK :  BillingResults.PRICE_CHANGE_CONFIRMATION_NOT_SUPPORTED;
                                break;
                            case 3:
                                result = subBillingClient.alternativeBillingSupported ? BillingResults.OK :  BillingResults.ALTERNATIVE_BILLING_NOT_SUPPORTED;
                                break;
                            case 4:
                                result = subBillingClient.inAppMessagingSupported ? BillingResults.OK :  BillingResults.IN_APP_MESSAGING_NOT_SUPPORTED;
                                break;
                            case 5:
                                result = subBillingClient.offerIdTokenSupported ? BillingResults.OK :  BillingResults.OFFER_ID_TOKEN_NOT_SUPPORTED;
                                break;
                            case 6:
                            case 7:
                                result = subBillingClient.multiItemPurchaseSupported ? BillingResults.OK :  BillingResults.MULTI_ITEM_PURCHASE_NOT_SUPPORTED;
                                break;
                            // This is the slot reached: OK when productDetailsSupported is set,
                            // otherwise PRODUCT_DETAILS_NOT_SUPPORTED.
                            case 8:
                                result = subBillingClient.productDetailsSupported ? BillingResults.OK :  BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED;
                                break;
                            // Reached for index -1; logs the feature string and yields
                            // INVALID_FEATURE_TYPE, which the check below treats like any other
                            // non-OK result.
                            default:
                                BillingHelper.logWarn("BillingClient", "Unsupported feature: " + feature);
                                result = BillingResults.INVALID_FEATURE_TYPE;
                                break;
                        }
                }

                Log.i(TAG, result.toString());
                // Any non-OK result, including SERVICE_DISCONNECTED from a client that is not
                // ready, stops here and no products are queried.
                if (result.responseCode != 0) {

                    Log.e(TAG, "Product_Details feature is not support");

                } else {
                    Log.i(TAG, "PRODUCT_DETAILS feature is supported");

                    /**
                     * Query for single issue products
                     */
                    try {
                        Log.i(TAG, "querying single issues with productsList ["
                                + service.inAppProducts.size() + "]");

                        // The params object is built from the builder, with inAppProducts as the
                        // product list; the same three steps are repeated for subscriptions inside
                        // the callback.
                        QueryProductDetailsParams.Builder builder = new QueryProductDetailsParams.Builder();
                        builder.setProductList(service.inAppProducts);
                        QueryProductDetailsParams queryProductDetailsParams = new QueryProductDetailsParams(builder);

                        // Only the single-issue query starts here. The try block catches
                        // exceptions thrown while starting it, but not anything inside the
                        // callbacks, which run later.
                        service.billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                                new ProductDetailsResponseListener() {
                                    @Override
                                    public void onProductDetailsResponse(BillingResult billingResult,
                                                   List<ProductDetails> productDetailsList) {
                                        Log.i(TAG, "onProductDetailsResponse for single issue " + billingResult + " " + productDetailsList);
                                        // Prices are attached under the "single_issue" type; the
                                        // list is passed on as received, without checking
                                        // billingResult first.
                                        service.attachProductPrices(service.productIds, "single_issue", productDetailsList);

                                        /**
                                         * Query for subscriptions.
                                         */
                                        Log.i(TAG, "querying subscriptions issues with productsList ["
                                                + service.subscriptionProducts.size() + "]");

                                        //Query for subscriptions.
                                        QueryProductDetailsParams.Builder builder = new QueryProductDetailsParams.Builder();
                                        // Built inside the first callback, so the subscription
                                        // query begins only after the single-issue response has
                                        // arrived and its prices are attached.
                                        builder.setProductList(service.subscriptionProducts);
                                        QueryProductDetailsParams queryProductDetailsParams = new QueryProductDetailsParams(builder);

                                        service.billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                                                new ProductDetailsResponseListener() {
                                                    @Override
                                                    public void onProductDetailsResponse(BillingResult billingResult,
                                                                   List<ProductDetails> productDetailsList) {
                                                        Log.i(TAG, "onProductDetailsResponse for subscription " + billingResult + " " + productDetailsList);
                                                        // The same productIds collection, now with type
                                                        // "subscription", so it carries both price sets by
                                                        // the time it is sent.
                                                        service.attachProductPrices(service.productIds, "subscription", productDetailsList);
                                                        // Sent once, after the second response; if either
                                                        // query never calls back, nothing is sent.
                                                        service.sendProductListToContentHub(service.productIds);
                                                    }
                                                });
                                    }
                                });
                    } catch (Exception e) {
                        // The exception is only logged and printed; the queries are not retried.
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Takes the service that this listener and both of its nested query callbacks work
         * through.
         */
        public BillingSetupListener(GtxInAppPurchaseService service) {
            this.service = service;
        }
    }
