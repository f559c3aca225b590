package app.billing;

import android.util.Log;

import b.a.a.a.a0;
import b.a.a.a.e_2;
import b.a.a.a.f;
import b.a.a.a.h;
import b.a.a.a.j;
import b.a.a.a.n;
import b.c.a.b.e.d.i;

import com.lorsavia.android.TropicalFish.services.GtxInAppPurchaseService;

import java.util.List;

/**
 * Once billing setup succeeds, this restores purchases, checks the feature and then queries
 * single-issue and subscription details in a chain.
 */
public class BillingSetupListener implements f {

        private static final String TAG = "GtxInAppPurchaseService";

        public final GtxInAppPurchaseService service;

        public void a(h billingResult) {
            Log.i(TAG, "onBillingSetupFinished " + billingResult.a + " " + billingResult.b_4);
            // A nonzero setup code skips everything, including the restore.
            if (billingResult.a == 0) {

                // The restore is started before the feature check, so it runs even if product
                // details turn out to be unsupported.
                service.restorePurchases();

                // check if the product details feature is supported
                e_2 subBillingClient = (e_2) service.billingClient;
                String feature = "fff";
                h result;
                // If the client is not ready, a0.j is the result and the switch is skipped.
                if (!subBillingClient.a()) {
                    result = a0.j;
                } else {
                    // map the feature code to the client's support flag
                    int featureIndex;
                    // Only the code "fff" maps to a known slot (8); any other string falls to -1
                    // and then to the "unsupported" branch.
                    switch (feature) {
                        case "fff":
                            featureIndex = 8;
                            break;
                        default:
                            featureIndex = -1;
                            break;
                    }
                    // Each slot checks one support flag on the client: a0.i when the flag is set,
                    // otherwise that slot's own failure result. Slots 6 and 7 share flag r.
                    switch (featureIndex) {
                            case 0:
                                result = subBillingClient.h ? a0.i : a0.l;
                                break;
                            case 1:
                                result = subBillingClient.i_2 ? a0.i :  a0.m;
                                break;
                            case 2:
                                result = subBillingClient.l ? a0.i :  a0.n;
                                break;
                            case 3:
                                result = subBillingClient.o_2 ? a0.i :  a0.s;
                                break;
                            case 4:
                                result = subBillingClient.q ? a0.i :  a0.o;
                                break;
                            case 5:
                                result = subBillingClient.p ? a0.i :  a0.q;
                                break;
                            case 6:
                            case 7:
                                result = subBillingClient.r ? a0.i :  a0.p;
                                break;
                            case 8:
                                result = subBillingClient.s ? a0.i :  a0.r;
                                break;
                            default:
                                i.b("BillingClient", "Unsupported feature: " + feature);
                                result = a0.t;
                                break;
                        }
                }

                Log.i(TAG, result.toString());
                // Any nonzero code, whether not ready, unsupported or missing flag, stops before
                // any product query.
                if (result.a != 0) {

                    Log.e(TAG, "Product_Details feature is not support");

                } else {
                    Log.i(TAG, "PRODUCT_DETAILS feature is supported");

                    /**
                     * Query for single issue products
                     */
                    try {
                        Log.i(TAG, "querying single issues with productsList ["
                                + service.inAppProducts.size() + "]");

                        n.a_2 builder = new n.a_2();
                        builder.a(service.inAppProducts);
                        n queryProductDetailsParams = new n(builder);

                        // The queries are nested so that the subscription query starts only after
                        // the single-issue prices are attached. The catch covers only setup that
                        // runs synchronously; exceptions inside the callbacks are not caught here.
                        service.billingClient.a(queryProductDetailsParams,
                                new j() {
                                    @Override
                                    public void a(h billingResult,
                                                   List<b.a.a.a.i> productDetailsList) {
                                        Log.i(TAG, "onProductDetailsResponse for single issue " + billingResult + " " + productDetailsList);
                                        // Prices are attached whatever the billingResult code, so
                                        // a list that failed or is null is passed straight on.
                                        service.attachProductPrices(service.productIds, "single_issue", productDetailsList);

                                        /**
                                         * Query for subscriptions.
                                         */
                                        Log.i(TAG, "querying subscriptions issues with productsList ["
                                                + service.subscriptionProducts.size() + "]");

                                        //Query for subscriptions.
                                        n.a_2 builder = new n.a_2();
                                        builder.a(service.subscriptionProducts);
                                        n queryProductDetailsParams = new n(builder);

                                        service.billingClient.a(queryProductDetailsParams,
                                                new j() {
                                                    @Override
                                                    public void a(h billingResult,
                                                                   List<b.a.a.a.i> productDetailsList) {
                                                        Log.i(TAG, "onProductDetailsResponse for subscription " + billingResult + " " + productDetailsList);
                                                        service.attachProductPrices(service.productIds, "subscription", productDetailsList);
                                                        // The product list goes to the hub only after both
                                                        // queries have answered. If either callback never
                                                        // fires, nothing is sent.
                                                        service.sendProductListToContentHub(service.productIds);
                                                    }
                                                });
                                    }
                                });
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

        public BillingSetupListener(GtxInAppPurchaseService service) {
            this.service = service;
        }
    }
