package com.android.billingclient.util;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Play Billing's internal helper: logging, and reading the
 * response code and debug message of a store's answer.
 */
public class BillingHelper {

    public static void logVerbose(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    public static int getResponseCodeFromBundle(Bundle response, String tag) {
        if (response == null) {
            logWarn(tag, "Unexpected null bundle received!");
            return 6;
        }
        return response.getInt("RESPONSE_CODE", 0);
    }

    public static String getDebugMessageFromBundle(Bundle response, String tag) {
        return response == null ? "" : response.getString("DEBUG_MESSAGE", "");
    }
}
