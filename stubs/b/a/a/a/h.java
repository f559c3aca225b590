package b.a.a.a;

/**
 * Stand-in for Play billing's BillingResult: a is the response code, b_4 the debug message.
 */
public class h {

    public int a;
    public String b_4 = "";

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b_4;
    }
}
