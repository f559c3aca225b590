package b.a.a.a;

import java.util.List;

/**
 * Stand-in for Play billing's PurchasesResponseListener: the purchases owned of one type.
 */
public interface l {
    void a(h billingResult, List<k> purchases);
}
