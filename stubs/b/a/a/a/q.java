package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play billing's buy-intent request with extra params: asks the store for the buy
 * intent of a product at an API version. The store takes no extra params.
 */
public class q implements Callable<Bundle> {

    private final e_2 client;
    private final int apiVersion;
    private final String productId;
    private final String productType;

    public q(e_2 client, int apiVersion, String productId, String productType, g params, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Bundle call() {
        return client.f.buyIntent(apiVersion, productId, productType);
    }
}
