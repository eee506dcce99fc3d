package c.a.a.b;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Play Billing's internal helper under its obfuscated name: logging, and reading the
 * response code and debug message of a store's answer.
 */
public class a_2 {

    public static void e(String tag, String message) {
        Log.i(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }

    public static int d(Bundle response, String tag) {
        if (response == null) {
            f(tag, "Unexpected null bundle received!");
            return 6;
        }
        return response.getInt("RESPONSE_CODE", 0);
    }

    public static String c(Bundle response, String tag) {
        return response == null ? "" : response.getString("DEBUG_MESSAGE", "");
    }
}
