package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play billing's plain buy-intent request (API 3, no extra params).
 */
public class r implements Callable<Bundle> {

    private final e_2 client;
    private final String productId;
    private final String productType;

    public r(e_2 client, String productId, String productType) {
        this.client = client;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Bundle call() {
        return client.f.buyIntent(3, productId, productType);
    }
}
