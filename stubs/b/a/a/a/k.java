package b.a.a.a;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play billing's Purchase, read from the store's JSON (c) and signature (b).
 */
public class k {

    public final JSONObject c;
    public final String b;

    public k(String json, String signature) throws JSONException {
        c = new JSONObject(json);
        b = signature;
    }

    /** The obfuscated account and profile ids. */
    public a_2 a() {
        return new a_2(c.optString("obfuscatedAccountId", null), c.optString("obfuscatedProfileId", null));
    }

    /** The product ids of the purchase. */
    public List<String> b() {
        List<String> ids = new ArrayList<String>();
        JSONArray list = c.optJSONArray("productIds");
        for (int index = 0; list != null && index < list.length(); index++) {
            ids.add(list.optString(index));
        }
        return ids;
    }

    public long c() {
        return c.optLong("purchaseTime");
    }

    public String d() {
        return c.optString("purchaseToken", null);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + c;
    }

    /** The account ids: a the obfuscated account id, b the obfuscated profile id. */
    public static final class a_2 {

        public final String a;
        public final String b;

        a_2(String accountId, String profileId) {
            a = accountId;
            b = profileId;
        }
    }
}
