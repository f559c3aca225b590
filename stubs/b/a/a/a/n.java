package b.a.a.a;

import java.util.List;

/**
 * Stand-in for Play billing's QueryProductDetailsParams: a is the list of products asked for.
 */
public final class n {

    public final List<b_2> a;

    public n(a_2 builder) {
        a = builder.a;
    }

    public static final class a_2 {

        public List<b_2> a;

        public a_2 a(List<b_2> products) {
            a = products;
            return this;
        }
    }

    /** One product asked for: a its id, b its type ("inapp" or "subs"). */
    public static final class b_2 {

        public final String a;
        public final String b;

        b_2(a_2 builder) {
            a = builder.a;
            b = builder.b;
        }

        public static final class a_2 {

            public String a;
            public String b;

            public b_2 a() {
                return new b_2(this);
            }
        }
    }
}
