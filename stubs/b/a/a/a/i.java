package b.a.a.a;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play billing's ProductDetails, read from the store's JSON: c the product id, d its
 * type, f the details token, g the subscription offers (null for a one-time product).
 */
public class i {

    public final JSONObject e;
    public final String c;
    public final String d;
    public final String f;
    public final List<d_2> g;

    public i(String json) throws JSONException {
        e = new JSONObject(json);
        c = e.getString("productId");
        d = e.getString("type");
        f = e.optString("skuDetailsToken");
        JSONArray offers = e.optJSONArray("subscriptionOfferDetails");
        g = offers == null ? null : new ArrayList<d_2>();
        for (int index = 0; offers != null && index < offers.length(); index++) {
            g.add(new d_2(offers.getJSONObject(index)));
        }
    }

    /** The one-time offer, or null for a subscription. */
    public a_2 a() {
        JSONObject offer = e.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new a_2(offer);
    }

    public String b() {
        return e.optString("packageName");
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + e + "'}";
    }

    /** A one-time offer: a its formatted price, b its offer token. */
    public static final class a_2 {

        public final String a;
        public final String b;

        a_2(JSONObject offer) {
            a = offer.optString("formattedPrice");
            b = offer.optString("offerIdToken");
        }
    }

    /** One pricing phase: a its formatted price. */
    public static final class b_2 {

        public final String a;

        b_2(JSONObject phase) {
            a = phase.optString("formattedPrice");
        }
    }

    /** The pricing phases of an offer, in a. */
    public static final class c_2 {

        public final List<b_2> a = new ArrayList<b_2>();

        c_2(JSONArray phases) throws JSONException {
            for (int index = 0; index < phases.length(); index++) {
                a.add(new b_2(phases.getJSONObject(index)));
            }
        }
    }

    /** A subscription offer: a its offer token, b its pricing phases. */
    public static final class d_2 {

        public final String a;
        public final c_2 b;

        d_2(JSONObject offer) throws JSONException {
            a = offer.optString("offerIdToken");
            b = new c_2(offer.getJSONArray("pricingPhases"));
        }
    }
}
