package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;

/**
 * Stand-in for the billing library's helper: its logging, the extra params Bundle of a billing
 * flow, and the response code and debug message of a Bundle that the store sends back.
 */
public final class BillingHelper {

    public static void logVerbose(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logWarn(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    /**
     * The extra params of a billing flow: the library version. The Play Store stand-in takes no
     * other extra param, so the flags that would gate them are not read.
     */
    public static Bundle constructExtraParamsForLaunchBillingFlow(BillingFlowParams params,
            boolean replaceModeSupported, boolean accountIdsSupported, boolean personalizedOfferSupported,
            String libraryVersion) {
        Bundle bundle = new Bundle();
        bundle.putString("playBillingLibraryVersion", libraryVersion);
        return bundle;
    }

    /** The response code of a store Bundle: 0 when it has none, 6 (error) when there is no Bundle. */
    public static int getResponseCodeFromBundle(Bundle bundle, String tag) {
        if (bundle == null) {
            logWarn(tag, "Unexpected null bundle received!");
            return 6;
        }
        // A RESPONSE_CODE that is not an int gives 0 here; the library returns 6.
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String getDebugMessageFromBundle(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
