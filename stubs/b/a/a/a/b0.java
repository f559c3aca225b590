package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Stand-in for Play billing's broadcast manager: b() registers it for the purchase updates that
 * ProxyBillingActivity broadcasts, and it hands each to the purchases-updated listener a. The
 * static a(Bundle) and b(Bundle) read a reply of the store: its result and its purchases.
 */
public class b0 extends BroadcastReceiver {

    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    private static final String TAG = "BillingBroadcastManager";

    public final m a;
    private final Context context;

    b0(Context context, m listener) {
        this.context = context;
        a = listener;
    }

    public void b() {
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        try {
            a.a(a(extras), b(extras));
        } catch (JSONException e) {
            Log.w(TAG, "Could not read the purchases", e);
            a.a(a0.of(6, "Could not read the purchases."), new ArrayList<k>());
        }
    }

    static h a(Bundle reply) {
        return a0.of(b.c.a.b.e.d.i.a(reply, TAG), b.c.a.b.e.d.i.b(reply, TAG));
    }

    /** The purchases of a reply, each from its JSON and signature; empty when it has none. */
    static List<k> b(Bundle reply) throws JSONException {
        List<k> purchases = new ArrayList<k>();
        List<String> data = reply == null ? null : reply.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = reply == null ? null : reply.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int index = 0; data != null && index < data.size(); index++) {
            purchases.add(new k(data.get(index), signatures.get(index)));
        }
        return purchases;
    }
}
