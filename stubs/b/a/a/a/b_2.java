package b.a.a.a;

/**
 * Stand-in for Play billing's AcknowledgePurchaseParams: a is the purchase token.
 */
public class b_2 {
    public String a;
}
