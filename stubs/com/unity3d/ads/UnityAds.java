package com.unity3d.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Unity Ads SDK: no ad network is here. initialize checks its game id and answers
 * a bad one through the listener it is given; no ad is ever loaded.
 */
public class UnityAds {

    public enum UnityAdsError {INVALID_ARGUMENT}

    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        if (TextUtils.isEmpty(gameId)) {
            listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Unity Ads init failed: game id is empty");
        } else {
            Log.i("UnityAds", "Initialised for game " + gameId);
        }
    }
}
