package com.lorsavia.android.TropicalFish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import backend.Backend;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.InAppBillingService;
import com.lorsavia.android.TropicalFish.activities.MainActivity;
import com.lorsavia.android.TropicalFish.services.GtxInAppPurchaseService;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Stays null when the test starts without a Play Store.
     */
    private InAppBillingService store;
    private Backend backend;
    private MainActivity activity;
    private WebView hub;
    private GtxInAppPurchaseService service;

    /**
     * Each test starts a backend through start; stopping it frees the port for the next test.
     */
    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the app as the start command does, with or without a Play Store on the device. */
    private void start(boolean withPlayStore, File products) throws Exception {
        if (withPlayStore) {
            store = Start.registerPlayStore(new File(Start.CATALOG));
        }
        backend = Start.startBackend(products);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        hub = Start.hub(activity);
        GtxApplication app = (GtxApplication) RuntimeEnvironment.getApplication();
        // The lookup that makes the service is asynchronous, so start waits up to 10 seconds for
        // it and fails the test otherwise.
        assertTrue(Start.runUntil(() -> app.getGtxInAppPurchaseService() != null, 10000));
        service = app.getGtxInAppPurchaseService();
    }

    /** Waits until the hub is sent a message of the type, and returns it. */
    private JSONObject hubMessage(String type) throws Exception {
        // Matches the serialized "type":"<type>" inside the script, so a message of another type
        // does not count.
        assertTrue(Start.runUntil(() -> Start.lastScript(hub).contains("\"type\":\"" + type + "\""), 10000));
        String script = Start.lastScript(hub);
        // Cuts the call down to its argument: for window.contentHubAction({"type":"restore"}) it
        // drops the prefix and the final ")" and parses {"type":"restore"}.
        return new JSONObject(script.substring("window.contentHubAction(".length(), script.length() - 1));
    }

    /** Buys a product that is not owned, up to the start of ProxyBillingActivity. */
    private ProxyBillingActivity buy(String productId, String productType) throws Exception {
        service.purchase(activity, productId, productType);
        // The purchase starts the billing flow asynchronously, and the flow shows up as an
        // activity started from the test's activity.
        assertTrue(Start.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent flow = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), flow.getComponent().getClassName());
        // Building ProxyBillingActivity with the flow intent makes it launch the intent sender,
        // which the next assert checks.
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, flow).setup().get();
        assertNotNull(shadowOf(proxy).getLastIntentSenderRequest());
        // Clears the started activities so that the next buy's wait does not see this flow again.
        shadowOf(activity).clearNextStartedActivities();
        return proxy;
    }

    @Test
    public void setupSendsTheProductsWithTheirPricesToTheHub() throws Exception {
        start(true, new File(Backend.PRODUCTS));
        // Waiting for productlist means billing has queried the store for the prices of the
        // backend's products.
        JSONArray products = hubMessage("productlist").getJSONArray("products");
        assertEquals(4, products.length());
        assertEquals("$2.99", products.getJSONObject(0).getString("productPrice"));
        // The second product gets the text "not available" in place of a price; the others get
        // their catalog prices, in the backend's order.
        assertEquals("not available", products.getJSONObject(1).getString("productPrice"));
        assertEquals("$4.99", products.getJSONObject(2).getString("productPrice"));
        assertEquals("$39.99", products.getJSONObject(3).getString("productPrice"));
    }

    @Test
    public void setupWithNoSubscriptionStillSendsTheProductList() throws Exception {
        File products = File.createTempFile("products", ".json");
        // A collection with one single-issue product and no subscription; the product list must
        // still reach the hub with its price.
        Files.write(products.toPath(), "{\"tropicalfish\": [{\"productId\": \"tropicalfish_issue_1\", \"productType\": \"single_issue\"}]}".getBytes());
        start(true, products);
        assertEquals("$2.99", hubMessage("productlist").getJSONArray("products").getJSONObject(0).getString("productPrice"));
    }

    @Test
    public void withNoPlayStoreNothingIsQueriedOrSent() throws Exception {
        start(false, new File(Backend.PRODUCTS));
        // Runs the looper for 300 ms with a condition that is never true, only to let queued work
        // run before the checks.
        Start.runUntil(() -> false, 300);
        assertFalse(service.billingClient.isReady());
        // Nothing was ever evaluated in the hub, and String.valueOf of a null string gives "null".
        assertEquals("null", Start.lastScript(hub));
    }

    @Test
    public void purchaseRestoresAnOwnedProductStartsTheFlowForAnotherAndReportsAnUnknownOne() throws Exception {
        start(true, new File(Backend.PRODUCTS));
        hubMessage("productlist");
        // pay makes the store own the issue, so the next purchase of it is answered as a restore
        // instead of a new flow.
        store.pay("tropicalfish_issue_1");
        service.purchase(activity, "tropicalfish_issue_1", "single_issue");
        assertEquals("tropicalfish_issue_1", hubMessage("restore").getString("productId"));

        buy("tropicalfish_monthly", "subscription");

        // A product id outside the catalog gives an error message whose response reports FAILURE.
        service.purchase(activity, "no_such_product", "single_issue");
        assertEquals("FAILURE", hubMessage("error").getJSONObject("response").getString("success"));
    }

    @Test
    public void aPurchaseResultIsSentToTheHubAndAcknowledgedAndAFailedOneIsSentAsRestore() throws Exception {
        start(true, new File(Backend.PRODUCTS));
        hubMessage("productlist");
        ProxyBillingActivity proxy = buy("tropicalfish_issue_1", "single_issue");
        // Feeds the proxy the flow's result: request code 100, RESULT_OK and the intent that
        // store.pay returns for the issue.
        shadowOf(proxy).callOnActivityResult(100, Activity.RESULT_OK, store.pay("tropicalfish_issue_1"));
        JSONObject message = hubMessage("purchase");
        // The store's record of the purchase; the hub message maps orderId to transactionId,
        // purchaseToken to signedData and purchaseTime to transactionDate.
        JSONObject purchase = store.owner("tropicalfish_issue_1");
        assertEquals("tropicalfish_issue_1", message.getString("productId"));
        assertEquals(purchase.getString("orderId"), message.getString("transactionId"));
        assertEquals(purchase.getString("purchaseToken"), message.getString("signedData"));
        assertEquals(purchase.getLong("purchaseTime"), message.getLong("transactionDate"));
        assertFalse(message.getString("signature").isEmpty());
        // Acknowledging may finish after the hub message, so the test waits until the store's
        // record is marked acknowledged.
        assertTrue(Start.runUntil(() -> purchase.optBoolean("acknowledged"), 10000));
        assertTrue(proxy.isFinishing());

        proxy = buy("tropicalfish_monthly", "subscription");
        // A canceled flow with no data is still reported, as a restore message without a
        // productId.
        shadowOf(proxy).callOnActivityResult(100, Activity.RESULT_CANCELED, null);
        assertFalse(hubMessage("restore").has("productId"));
    }

    @Test
    public void restoreWithNoSubscriptionSendsCancel() throws Exception {
        start(true, new File(Backend.PRODUCTS));
        hubMessage("productlist");
        // With no subscription owned, restoring sends a cancel message whose response reports
        // SUCCESS.
        service.restorePurchases();
        assertEquals("SUCCESS", hubMessage("cancel").getJSONObject("response").getString("success"));
    }
}
