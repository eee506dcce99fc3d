/*
 * Sets up process-wide state when the application starts: it publishes this instance through
 * static fields and a holder, initialises the Mobile Ads SDK, connects the activity stack to
 * lifecycle callbacks, then starts the account manager and Branch.
 */
package com.norvetra.flashbeats.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.billing.AccountManager;
import app.ads.AdsListenerRegistry;
import app.lifecycle.ActivityStack;
import app.lifecycle.ActivityTrackerCallbacks;
import app.flash.core.torch.AppContextHolder;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;

import io.branch.referral.Branch;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 全局 Application，提供全局上下文
 */
public class FlashApplication extends Application {
    public static FlashApplication instance;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static references are assigned before any of the initialisation below runs, so they
        // are already set while it runs.
        instance = this;
        context = this;
        AppContextHolder.application = this;
        // 读取广告监听列表（触发该类初始化）
        List<WeakReference<IUnityAdsListener>> adsListeners = AdsListenerRegistry.listeners;
        // Mobile Ads is initialised only when the application id string is non-empty.
        if (!TextUtils.isEmpty("ca-app-pub-0000000000000000~0000000000"))
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The stack receives the application first; the tracker callbacks are then registered with
        // that same stack instance.
        ActivityStack activityStack = ActivityStack.instance;
        activityStack.application = this;
        registerActivityLifecycleCallbacks(new ActivityTrackerCallbacks(activityStack));
        AccountManager.init();
        Branch.getAutoInstance(this);
    }
}
