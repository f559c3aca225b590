package b.c.a.b.e.d;

import android.os.Bundle;
import android.util.Log;

import b.a.a.a.g;

/**
 * Stand-in for the billing library's helper: its logging, the extra params Bundle of a billing
 * flow, and the response code and debug message of a Bundle that the store sends back.
 */
public final class i {

    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void a(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    /**
     * The extra params of a billing flow: the library version. The Play Store stand-in takes no
     * other extra param, so the flags that would gate them are not read.
     */
    public static Bundle a(g params, boolean replaceModeSupported, boolean accountIdsSupported,
            boolean personalizedSupported, String libraryVersion) {
        Bundle bundle = new Bundle();
        bundle.putString("playBillingLibraryVersion", libraryVersion);
        return bundle;
    }

    /** The response code of a store Bundle: 0 when it has none, 6 (error) when there is no Bundle. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String b(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
