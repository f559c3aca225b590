package b.a.a.a;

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
 * Stand-in for Play billing's client. a is its state (0 new, 1 connecting, 2 connected,
 * 3 closed), b_4 the library version, c a main-thread Handler, d the receiver of purchase
 * updates, e the app's Context, f the Play Store's billing service once bound, g the service
 * connection, and h to u the features that the store supports. The store is asked off the main
 * thread; each listener is called on the main thread, with a0.j when not connected.
 */
public class e_2 extends d_2 {

    public volatile int a;
    public final String b_4 = "6.0.1";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final b0 d;
    public final Context e;
    public volatile InAppBillingService f;
    public z g;
    public boolean h, i_2, k, l, m, o_2, p, q, r, s, t_2, u;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public e_2(boolean enablePendingPurchases, Context context, m listener) {
        e = context.getApplicationContext();
        d = new b0(e, listener);
    }

    @Override
    public boolean a() {
        return a == 2 && f != null;
    }

    /** Answers the store's details of the products asked for that it has. */
    @Override
    public void a(final n params, final j listener) {
        if (!a()) {
            listener.a(a0.j, new ArrayList<i>());
            return;
        }
        a(() -> {
            List<i> details = new ArrayList<i>();
            for (n.b_2 product : params.a) {
                String json = f.details(product.a, product.b);
                if (json != null) {
                    details.add(new i(json));
                }
            }
            c.post(() -> listener.a(a0.i, details));
            return null;
        }, 30000L, () -> listener.a(a0.k, new ArrayList<i>()), c);
    }

    /** Answers the purchases owned of the type asked for. */
    @Override
    public void a(final o params, final l listener) {
        if (!a()) {
            listener.a(a0.j, new ArrayList<k>());
            return;
        }
        a(() -> {
            Bundle reply = f.purchases(params.a);
            h result = b0.a(reply);
            List<k> purchases = b0.b(reply);
            c.post(() -> listener.a(result, purchases));
            return null;
        }, 30000L, () -> listener.a(a0.k, new ArrayList<k>()), c);
    }

    /** Acknowledges the purchase of the token. */
    @Override
    public void a(final b_2 params, final c_2 listener) {
        if (!a()) {
            listener.a(a0.j);
            return;
        }
        a(() -> {
            h result = b0.a(f.acknowledge(params.a));
            c.post(() -> listener.a(result));
            return null;
        }, 30000L, () -> listener.a(a0.k), c);
    }

    /**
     * Runs callable off the main thread. If it has not ended after timeout ms, it is cancelled
     * and onTimeout, when given, runs on handler.
     */
    public Future a(Callable callable, long timeout, final Runnable onTimeout, Handler handler) {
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
    public void a(final h result) {
        c.post(() -> d.a.a(result, new ArrayList<k>()));
    }
}
