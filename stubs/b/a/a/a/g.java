package b.a.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play billing's BillingFlowParams: b and c the account ids, d the subscription
 * update, e the products (g.a_2), f the older sku details (p), a and g flags of the flow.
 */
public class g {

    public boolean a;
    public String b;
    public String c;
    public b_2 d;
    public List e;
    public ArrayList f;
    public boolean g;

    public ArrayList b() {
        return f;
    }

    /** One product of the flow: a its details, b the offer token. */
    public static class a_2 {

        public final i a;
        public final String b;

        public a_2(a_3 builder) {
            a = builder.a;
            b = builder.b;
        }

        public static class a_3 {
            public i a;
            public String b;
        }
    }

    /** The subscription update: a the old purchase token, b the replace mode. */
    public static class b_2 {
        public String a;
        public int b;
    }
}
