package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for Play billing's client. clientState is 0 new, 1 connecting, 2 connected or 3 closed;
 * service is the Play Store's billing service once bound, and the flags from
 * subscriptionsSupported on are the features that the store supports. The store is asked off the
 * main thread; each listener is called on the main thread, with SERVICE_DISCONNECTED when not
 * connected.
 */
public class BillingClientImpl extends BillingClient {

    public volatile int clientState;
    public final String libraryVersion = "6.0.1";
    public final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    public final BillingBroadcastManager broadcastManager;
    public final Context applicationContext;
    public volatile InAppBillingService service;
    public BillingServiceConnection serviceConnection;
    public boolean subscriptionsSupported, subscriptionsUpdateSupported, extraParamsSupported,
            priceChangeConfirmationSupported, replaceModeSupported, alternativeBillingSupported,
            offerIdTokenSupported, inAppMessagingSupported, multiItemPurchaseSupported,
            productDetailsSupported, accountIdsSupported, personalizedOfferSupported;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public BillingClientImpl(boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        applicationContext = context.getApplicationContext();
        broadcastManager = new BillingBroadcastManager(applicationContext, listener);
    }

    @Override
    public boolean isReady() {
        return clientState == 2 && service != null;
    }

    /** Answers the store's details of the products asked for that it has. */
    @Override
    public void queryProductDetailsAsync(final QueryProductDetailsParams params,
            final ProductDetailsResponseListener listener) {
        if (!isReady()) {
            listener.onProductDetailsResponse(BillingResults.SERVICE_DISCONNECTED, new ArrayList<ProductDetails>());
            return;
        }
        executeAsync(() -> {
            List<ProductDetails> details = new ArrayList<ProductDetails>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                String json = service.details(product.productId, product.productType);
                if (json != null) {
                    details.add(new ProductDetails(json));
                }
            }
            uiThreadHandler.post(() -> listener.onProductDetailsResponse(BillingResults.OK, details));
            return null;
        }, 30000L, () -> listener.onProductDetailsResponse(BillingResults.SERVICE_TIMEOUT,
                new ArrayList<ProductDetails>()), uiThreadHandler);
    }

    /** Answers the purchases owned of the type asked for. */
    @Override
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!isReady()) {
            listener.onQueryPurchasesResponse(BillingResults.SERVICE_DISCONNECTED, new ArrayList<Purchase>());
            return;
        }
        executeAsync(() -> {
            // Any product type goes to the store; Play billing answers an empty one with
            // DEVELOPER_ERROR at once.
            Bundle reply = service.purchases(params.productType);
            BillingResult result = BillingBroadcastManager.getBillingResult(reply);
            List<Purchase> purchases = BillingBroadcastManager.getPurchases(reply);
            uiThreadHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
            return null;
        }, 30000L, () -> listener.onQueryPurchasesResponse(BillingResults.SERVICE_TIMEOUT,
                new ArrayList<Purchase>()), uiThreadHandler);
    }

    /** Acknowledges the purchase of the token. */
    @Override
    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        executeAsync(() -> {
            // Any token goes to the store; Play billing answers an empty one with DEVELOPER_ERROR
            // at once.
            BillingResult result = BillingBroadcastManager.getBillingResult(service.acknowledge(params.purchaseToken));
            uiThreadHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
            return null;
        }, 30000L, () -> listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_TIMEOUT), uiThreadHandler);
    }

    /**
     * Runs callable off the main thread. If it has not ended after timeout ms, it is cancelled
     * and onTimeout, when given, runs on handler.
     */
    public Future executeAsync(Callable callable, long timeout, final Runnable onTimeout, Handler handler) {
        final Future future = executor.submit(callable);
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeout);
        return future;
    }

    /** Tells the purchases-updated listener of a result, on the main thread. */
    public void notifyPurchasesUpdated(final BillingResult result) {
        uiThreadHandler.post(() -> broadcastManager.purchasesUpdatedListener.onPurchasesUpdated(result,
                new ArrayList<Purchase>()));
    }
}
