package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play billing's ProductDetails, read from the store's JSON. subscriptionOfferDetails
 * is null for a one-time product.
 */
public class ProductDetails {

    /**
     * Public fields stand in for Play billing's getters such as getProductId() and
     * getSubscriptionOfferDetails(). This stub has no name, title or description.
     */
    public final JSONObject parsedJson;
    public final String productId;
    public final String productType;
    public final String skuDetailsToken;
    public final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public ProductDetails(String json) throws JSONException {
        parsedJson = new JSONObject(json);
        productId = parsedJson.getString("productId");
        productType = parsedJson.getString("type");
        skuDetailsToken = parsedJson.optString("skuDetailsToken");
        JSONArray offers = parsedJson.optJSONArray("subscriptionOfferDetails");
        subscriptionOfferDetails = offers == null ? null : new ArrayList<SubscriptionOfferDetails>();
        for (int index = 0; offers != null && index < offers.length(); index++) {
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(index)));
        }
    }

    /** The one-time offer, or null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = parsedJson.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    public String getPackageName() {
        return parsedJson.optString("packageName");
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + parsedJson + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {

        /**
         * Only the formatted price and the offer token are read. Play billing's class also gives
         * getPriceAmountMicros() and getPriceCurrencyCode().
         */
        public final String formattedPrice;
        public final String offerIdToken;

        OneTimePurchaseOfferDetails(JSONObject offer) {
            formattedPrice = offer.optString("formattedPrice");
            offerIdToken = offer.optString("offerIdToken");
        }
    }

    public static final class PricingPhase {

        public final String formattedPrice;

        /**
         * Only the formatted price is read. Play billing's PricingPhase also gives the billing
         * period, the cycle count and the recurrence mode.
         */
        PricingPhase(JSONObject phase) {
            formattedPrice = phase.optString("formattedPrice");
        }
    }

    public static final class PricingPhases {

        public final List<PricingPhase> pricingPhaseList = new ArrayList<PricingPhase>();

        PricingPhases(JSONArray phases) throws JSONException {
            for (int index = 0; index < phases.length(); index++) {
                pricingPhaseList.add(new PricingPhase(phases.getJSONObject(index)));
            }
        }
    }

    public static final class SubscriptionOfferDetails {

        public final String offerToken;
        public final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject offer) throws JSONException {
            offerToken = offer.optString("offerIdToken");
            pricingPhases = new PricingPhases(offer.getJSONArray("pricingPhases"));
        }
    }
}
