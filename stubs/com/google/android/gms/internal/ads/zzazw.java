package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' internal logger under its obfuscated name: zzc logs an error.
 */
public class zzazw {

    public static void zzc(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
