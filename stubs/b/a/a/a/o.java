package b.a.a.a;

/**
 * Stand-in for Play billing's QueryPurchasesParams: a is the product type ("inapp" or "subs").
 */
public final class o {

    public final String a;

    o(a_2 builder) {
        a = builder.a;
    }

    public static final class a_2 {

        public String a;

        public o a() {
            return new o(this);
        }
    }
}
