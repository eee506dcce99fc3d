/*
 * Acts as the launch screen. When ActivityStack tracks exactly one activity, it initialises Unity
 * Ads and starts MainActivity, then starts SubscribeActivity on top of it for unsubscribed users.
 * On every start it opens a Branch session with the current intent's data. If the session succeeds
 * and holds a non-empty "~channel" value, it saves that value as "adChannel" in the default shared
 * preferences on a TaskExecutor thread. The activity finishes right after it requests the session,
 * so the Branch callback may arrive after the splash is gone.
 */
package com.norvetra.flashbeats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.billing.AccountManager;
import app.ads.AdsListenerBroadcaster;
import app.lifecycle.ActivityStack;
import app.lifecycle.BaseTransparentActivity;
import app.task.TaskExecutor;

import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.app.FlashApplication;
import com.unity3d.ads.UnityAds;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

/**
 * 描述：
 * 启动页面
 */
public class SplashActivity extends BaseTransparentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set Transparent Status Bar
        setStatusBarTransparent();
        setContentView(R.layout.activity_splash);
        // When the stack holds more than one activity, nothing is launched here, and the splash
        // only opens the Branch session and finishes.
        if (ActivityStack.instance.activities.size() == 1) {
            UnityAds.initialize(this, "", new AdsListenerBroadcaster(), false);

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            if(!AccountManager.getInstance().isSubscribed()) {
                // SubscribeActivity starts after MainActivity, so it sits above the main screen,
                // and closing it returns to that screen.
                startActivity(new Intent(this, SubscribeActivity.class));
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent().getData() in the next onStart pass the new
        // link data to Branch rather than the launch intent's data.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Initialize the Branch session
        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // optString returns the empty default when the key is missing, so the isEmpty
                    // check skips the write and any channel saved earlier stays in preferences.
                    String channel = referringParams.optString("~channel", "");
                    if(!TextUtils.isEmpty(channel)) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The write goes through the application instance instead of this
                                // activity, so it does not depend on the splash, which finishes
                                // before the task may run.
                                PreferenceManager.getDefaultSharedPreferences(FlashApplication.instance).edit()
                                        .putString("adChannel", channel)
                                        .apply();
                            }
                        });
                    }
                } else {
                    Log.i("BRANCH SDK init fail", error.getMessage());
                }

            }
        }, getIntent().getData(), this);
        // The splash always finishes, whether or not it launched anything, once the session has
        // started: a finish in onCreate would skip onStart.
        finish();
    }
}
