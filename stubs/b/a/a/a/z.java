package b.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.InAppBillingService;

/**
 * Stand-in for Play billing's service connection: once the Play Store's billing service is bound,
 * the client is ready with each feature that the store supports (by the highest billing API
 * version that it answers for subscriptions), and the setup listener gets a0.i. Once
 * disconnected, the client is no longer ready.
 */
public class z implements ServiceConnection {

    private final e_2 client;
    private final f listener;

    public z(e_2 client, f listener) {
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
        client.h = api >= 3;
        client.i_2 = api >= 5;
        client.k = api >= 6;
        client.l = api >= 8;
        client.m = api >= 9;
        client.o_2 = api >= 10;
        client.p = api >= 12;
        client.q = api >= 15;
        client.r = api >= 16;
        client.s = api >= 17;
        client.t_2 = api >= 18;
        client.u = api >= 20;
        client.f = store;
        client.a = 2;
        listener.a(a0.i);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.f = null;
        client.a = 0;
    }
}
