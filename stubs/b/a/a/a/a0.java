package b.a.a.a;

/**
 * Stand-in for Play billing's shared results, with Play billing's public response codes: 0 OK,
 * -1 service disconnected, -2 feature not supported, -3 service timeout, 3 billing unavailable,
 * 5 developer error.
 */
public final class a0 {

    public static final h c = of(3, "Billing service unavailable on device.");
    public static final h d = of(5, "Client is already in the process of connecting to billing service.");
    public static final h f = of(-2, "Client does not support extra params.");
    public static final h i = of(0, "");
    public static final h j = of(-1, "Service not connected.");
    public static final h k = of(-3, "Timeout communicating with service.");
    public static final h l = of(-2, "Client does not support subscriptions.");
    public static final h m = of(-2, "Client does not support subscriptions update.");
    public static final h n = of(-2, "Client does not support price change confirmation.");
    public static final h o = of(-2, "Client does not support in-app messages.");
    public static final h p = of(-2, "Client does not support multi-item purchases.");
    public static final h q = of(-2, "Client does not support offer id token.");
    public static final h r = of(-2, "Client does not support ProductDetails.");
    public static final h s = of(-2, "Client does not support alternative billing.");
    public static final h t = of(5, "Invalid feature type.");

    static h of(int code, String message) {
        h result = new h();
        result.a = code;
        result.b_4 = message;
        return result;
    }
}
