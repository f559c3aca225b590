package com.android.billingclient.api;

/**
 * Stand-in for Play billing's shared results, with Play billing's public response codes: 0 OK,
 * -1 service disconnected, -2 feature not supported, -3 service timeout, 3 billing unavailable,
 * 5 developer error.
 */
public final class BillingResults {

    /**
     * Each constant is one shared instance with public fields, so changing its fields changes
     * every result that uses it. Play billing's BillingResult has no setters.
     */
    public static final BillingResult BILLING_UNAVAILABLE = of(3, "Billing service unavailable on device.");
    public static final BillingResult CLIENT_CONNECTING = of(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = of(-2, "Client does not support extra params.");
    public static final BillingResult OK = of(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "Service not connected.");
    public static final BillingResult SERVICE_TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = of(-2, "Client does not support subscriptions.");
    public static final BillingResult SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED = of(-2, "Client does not support subscriptions update.");
    public static final BillingResult PRICE_CHANGE_CONFIRMATION_NOT_SUPPORTED = of(-2, "Client does not support price change confirmation.");
    public static final BillingResult IN_APP_MESSAGING_NOT_SUPPORTED = of(-2, "Client does not support in-app messages.");
    public static final BillingResult MULTI_ITEM_PURCHASE_NOT_SUPPORTED = of(-2, "Client does not support multi-item purchases.");
    public static final BillingResult OFFER_ID_TOKEN_NOT_SUPPORTED = of(-2, "Client does not support offer id token.");
    public static final BillingResult PRODUCT_DETAILS_NOT_SUPPORTED = of(-2, "Client does not support ProductDetails.");
    public static final BillingResult ALTERNATIVE_BILLING_NOT_SUPPORTED = of(-2, "Client does not support alternative billing.");
    public static final BillingResult INVALID_FEATURE_TYPE = of(5, "Invalid feature type.");

    static BillingResult of(int code, String message) {
        BillingResult result = new BillingResult();
        result.responseCode = code;
        result.debugMessage = message;
        return result;
    }
}
