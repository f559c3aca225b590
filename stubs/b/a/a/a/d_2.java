package b.a.a.a;

/**
 * Stand-in for Play billing's BillingClient: a() is true when ready; the others query product
 * details, query owned purchases and acknowledge a purchase.
 */
public abstract class d_2 {

    public abstract boolean a();

    public abstract void a(n params, j listener);

    public abstract void a(o params, l listener);

    public abstract void a(b_2 params, c_2 listener);
}
