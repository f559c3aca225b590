package com.lorsavia.android.TropicalFish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import backend.Backend;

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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * Robolectric makes a new application instance for each test, so the purchase service and
     * stored settings do not carry over between tests.
     */
    private final GtxApplication app = (GtxApplication) RuntimeEnvironment.getApplication();
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** Looks up the products into the array, as MainActivity does, and waits until that ends. */
    private void lookUp(JSONArray products) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.lookupProductList(activity, new WebView(activity), products);
        // The lookup runs in the background, so right after the call no service may exist yet.
        assertNull(app.getGtxInAppPurchaseService());
        // Waits for either outcome: a service, or a GtxApplication log line containing "is null",
        // which the test takes as the end of a failed lookup. The boolean is ignored, so after 10
        // seconds the callers' own asserts decide.
        Start.runUntil(() -> app.getGtxInAppPurchaseService() != null
                || ShadowLog.getLogsForTag("GtxApplication").stream().anyMatch(item -> item.msg.contains("is null")), 10000);
    }

    @Test
    public void theBackendsProductsAreAppendedAndBillingIsMadeWithThem() throws Exception {
        backend = Start.startBackend(new File(Backend.PRODUCTS));
        // One product is already in the array, and the lookup must keep it first and append after
        // it.
        JSONArray products = new JSONArray().put(new JSONObject().put("productId", "held").put("productType", "single_issue"));
        lookUp(products);
        // 5 is the one held entry plus the four products this test expects from Backend.PRODUCTS,
        // with the yearly subscription last.
        assertEquals(5, products.length());
        assertEquals("held", products.getJSONObject(0).getString("productId"));
        assertEquals("tropicalfish_yearly", products.getJSONObject(4).getString("productId"));
        // assertSame, not assertEquals: the service must keep the very array passed in, now
        // filled, as its product ids.
        assertSame(products, app.getGtxInAppPurchaseService().productIds);
    }

    @Test
    public void noBillingWhenTheBackendIsDownOrHasNoProducts() throws Exception {
        // No backend has been started yet in this test, so the request cannot connect and no
        // service is made.
        lookUp(new JSONArray());
        assertNull(app.getGtxInAppPurchaseService());

        File empty = File.createTempFile("products", ".json");
        // An empty JSON object has no collections, so the backend answers with status "error" and
        // "No collection" followed by the collection name.
        Files.write(empty.toPath(), "{}".getBytes());
        backend = Start.startBackend(empty);
        // Clears the logs so that the "is null" line from the first lookup does not end the second
        // wait at once.
        ShadowLog.clear();
        lookUp(new JSONArray());
        assertTrue(ShadowLog.getLogsForTag("GtxApplication").stream().anyMatch(item -> item.msg.contains("message: No collection")));
        assertNull(app.getGtxInAppPurchaseService());
    }

    @Test
    public void aNewSubscriberIdSendsTheKnownPushTokenWithIt() throws Exception {
        backend = Start.startBackend(new File(Backend.PRODUCTS));
        // Setting the subscriber id after a push token is known makes the app send the token. The
        // send is asynchronous, hence the wait on registrations.
        app.setPushToken("token-1");
        app.setSubscriberId("subscriber-2");
        assertTrue(Start.runUntil(() -> !backend.registrations.isEmpty(), 10000));
        JSONObject registration = backend.registrations.get(0);
        assertEquals("token-1", registration.getString("token"));
        assertEquals("subscriber-2", registration.getString("subscriberId"));
        // The device id sent is the app's own, the one getAppDeviceId returns.
        assertEquals(app.getAppDeviceId(), registration.getString("deviceId"));
    }
}
