package com.android.billingclient.api;

/**
 * Stand-in for Play billing's BillingResult.
 */
public class BillingResult {

    /**
     * A public field here; Play billing reads it only through getResponseCode().
     */
    public int responseCode;
    public String debugMessage = "";

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
