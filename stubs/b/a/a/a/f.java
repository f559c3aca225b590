package b.a.a.a;

/**
 * Stand-in for Play billing's BillingClientStateListener: the end of a billing setup.
 */
public interface f {
    void a(h billingResult);
}
