package b.a.a.a;

import java.util.List;

/**
 * Stand-in for Play billing's PurchasesUpdatedListener: the result of a billing flow.
 */
public interface m {
    void a(h billingResult, List<k> purchases);
}
