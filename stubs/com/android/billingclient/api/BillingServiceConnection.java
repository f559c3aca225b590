package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.InAppBillingService;

/**
 * Stand-in for Play billing's service connection: once the Play Store's billing service is bound,
 * the client is ready with each feature that the store supports (by the highest billing API
 * version that it answers for subscriptions), and the setup listener gets OK. Once disconnected,
 * the client is no longer ready.
 */
public class BillingServiceConnection implements ServiceConnection {

    private final BillingClientImpl client;
    private final BillingClientStateListener listener;

    public BillingServiceConnection(BillingClientImpl client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        InAppBillingService store = (InAppBillingService) service;
        int api = 2;
        while (api < 20 && store.isBillingSupported(api + 1, "subs") == 0) {
            api++;
        }
        client.subscriptionsSupported = api >= 3;
        client.subscriptionsUpdateSupported = api >= 5;
        client.extraParamsSupported = api >= 6;
        client.priceChangeConfirmationSupported = api >= 8;
        client.replaceModeSupported = api >= 9;
        client.alternativeBillingSupported = api >= 10;
        client.offerIdTokenSupported = api >= 12;
        client.inAppMessagingSupported = api >= 15;
        client.multiItemPurchaseSupported = api >= 16;
        client.productDetailsSupported = api >= 17;
        client.accountIdsSupported = api >= 18;
        client.personalizedOfferSupported = api >= 20;
        client.service = store;
        client.clientState = 2;
        listener.onBillingSetupFinished(BillingResults.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The setup listener is not told, unlike Play billing, which calls its
        // onBillingServiceDisconnected.
        client.service = null;
        client.clientState = 0;
    }
}
