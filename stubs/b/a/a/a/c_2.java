package b.a.a.a;

/**
 * Stand-in for Play billing's AcknowledgePurchaseResponseListener.
 */
public interface c_2 {
    void a(h billingResult);
}
