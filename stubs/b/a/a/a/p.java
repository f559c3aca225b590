package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play billing's older SkuDetails, read from the store's JSON (b).
 */
public class p {

    public final JSONObject b;

    public p(String json) throws JSONException {
        b = new JSONObject(json);
    }

    public String a() {
        return b.optString("type");
    }

    public String b() {
        return b.optString("packageName");
    }
}
