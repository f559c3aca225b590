package com.lorsavia.android.TropicalFish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.Backend;

import com.android.vending.billing.InAppBillingService;
import com.lorsavia.android.TropicalFish.activities.MainActivity;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app under Robolectric as a phone would: the Application from the manifest, then
 * MainActivity built and shown. It does the host's part: it registers the Play Store's billing
 * service on the device, gives the Play Store stand-in its catalog (-Dcatalog=file) and starts the
 * backend stand-in (-Dproducts=file). Then it runs the main looper until the product list has
 * reached the hub, or -Dtimeout milliseconds pass, and prints the app's log. The tests use its
 * host helpers too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static final String CATALOG = "stubs/data/catalog.json";

    /** Puts the Play Store's billing service on the device, with the catalog of the file. */
    public static InAppBillingService registerPlayStore(File catalog) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InAppBillingService store = new InAppBillingService(app, catalog);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = InAppBillingService.class.getName();
        // The action and package must match the billing library's bind intent, or the package
        // manager resolves nothing and no Play Store is seen.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        // Binding to that component hands back store itself, so no Play Store process is needed.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name), store);
        return store;
    }

    /** Starts the backend stand-in at the app's backendUrl, serving the products of the file. */
    public static Backend startBackend(File products) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.backendUrl);
        // Only the port is used and the stub listens on localhost. backendUrl needs an explicit
        // port: getPort gives -1 otherwise, which InetSocketAddress rejects.
        return new Backend(URI.create(url).getPort(), products);
    }

    /** Runs the main looper until done, or timeout milliseconds pass; tells whether it is done. */
    public static boolean runUntil(BooleanSupplier done, long timeout) throws InterruptedException {
        // done is checked after each idle pass, so even a timeout of 0 gets one pass. The 10 ms
        // sleep lets results posted from background threads reach the looper.
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** The hub's WebView of an activity. */
    public static WebView hub(Activity activity) {
        // MainActivity sets the WebView as its content view, which makes it the first child of
        // android.R.id.content.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The last script that the hub's WebView was sent, or "" before the first. */
    public static String lastScript(WebView hub) {
        // String.valueOf turns null (nothing evaluated yet) into the text "null"; BillingTest
        // relies on that.
        return String.valueOf(shadowOf(hub).getLastEvaluatedJavascript());
    }

    @Test
    public void start() throws Exception {
        // The Play Store and the backend are put in place before MainActivity is built, because
        // its onCreate starts the product lookup at once.
        registerPlayStore(new File(System.getProperty("catalog", CATALOG)));
        Backend backend = startBackend(new File(System.getProperty("products", Backend.PRODUCTS)));
        boolean arrived = false;
        try {
            WebView hub = hub(Robolectric.buildActivity(MainActivity.class).setup().get());
            arrived = runUntil(() -> lastScript(hub).contains("\"productlist\""), Long.getLong("timeout", 20000));
        } finally {
            // The backend is stopped and the log printed even when setup throws, so the port is
            // freed for the next run.
            backend.stop();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println(item.tag + ": " + item.msg);
            }
            System.out.println(arrived ? "The product list reached the hub." : "The product list did not reach the hub in time.");
        }
    }
}
