/*
 * Static helpers that join strings and values through StringBuilders, wrap debug logging and
 * Binder parcel reading, and do small integer arithmetic. Each method stands alone, and none keeps
 * any state.
 */
package app.utils;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzazw;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {

    /**
     * Multiplies before dividing, and integer division truncates toward zero. For example, current
     * 7, numerator 3, denominator 2 and offset 1 give 21 / 2 + 1 = 11. The product can overflow
     * int, and a denominator of 0 throws ArithmeticException.
     */
    public static int computeScaledValue(int current, int numerator, int denominator, int offset) {
        return current * numerator / denominator + offset;
    }

    public static int addStringLength(String text, int offset) {
        // String.valueOf turns null into the four-letter text "null", so addStringLength(null, 1)
        // returns 5.
        return String.valueOf(text).length() + offset;
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String message) {
        // Appends to the caller's builder and returns its whole contents, so the builder keeps the
        // added text afterwards.
        builder.append(parser.getPositionDescription());
        builder.append(message);
        return builder.toString();
    }

    /**
     * The capacity only presizes the builder. Longer text still fits.
     */
    public static StringBuilder newFilledBuilder(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilderWith(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder concatToBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Appending the fragment uses its toString. The result is logged at debug level under the
     * given tag.
     */
    public static void logFragment(StringBuilder builder, Fragment fragment, String tag) {
        builder.append(fragment);
        Log.d(tag, builder.toString());
    }

    public static RemoteException toRemoteException(String message, Throwable throwable) {
        // Passes the message and throwable to zzazw.zzc, then returns, not throws, a new
        // RemoteException that carries neither of them.
        zzazw.zzc(message, throwable);
        return new RemoteException();
    }

    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        // Reads a strong binder and wraps it as an IObjectWrapper, then recycles the parcel, so
        // the caller must not use the parcel after this call.
        IObjectWrapper wrapped = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapped;
    }

    public static String formatPair(int capacity, String first, int second) {
        // The int is appended as decimal text. For example, capacity 16, "id" and 42 give "id42".
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String formatQuint(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    public static String formatQuad(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String appendViewDescription(RecyclerView recyclerView, StringBuilder builder) {
        // Appends whatever recyclerView.exceptionLabel() returns and returns the whole builder contents.
        builder.append(recyclerView.exceptionLabel());
        return builder.toString();
    }

    public static String concatWithFragment(String first, Fragment fragment, String second) {
        // String concatenation applies String.valueOf to each operand, so a null fragment or
        // string shows as "null" instead of throwing.
        return first + fragment + second;
    }

    public static String concatStrings(String first, String second) {
        // A null argument appears as "null" in the result.
        return first + second;
    }

}
