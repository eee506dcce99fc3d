/*
 * Shows the subscription offer screen. The "mShowSlot" extra sets showSlot, which decides the back
 * flow for unsubscribed users. When it is false, a LotteryDialog opens and is followed by a
 * SubPressionDialog built from selectedIndex. When it is true, an ExitDialog opens, and in both
 * flows the screen finishes when the last dialog is dismissed. The pay button queries purchases
 * and logs the result, may show a Google Play TipDialog, and then goes through onBackPressed, and
 * the close button does the same. The BannerCarousel is told about each resume and pause.
 */
package com.norvetra.flashbeats.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import stats.app.events.log.Analytics;
import app.billing.AccountManager;
import app.billing.TipDialog;
import app.banner.BannerCarousel;
import app.dialog.BaseDialog;
import app.dialog.ExitDialog;
import app.dialog.LotteryDialog;
import app.dialog.SubPressionDialog;
import app.lifecycle.BaseTransparentActivity;
import app.task.Task;
import app.ui.events.SubscribeCountdownTimer;
import app.ui.events.SubscribeResultCallback;

import com.android.billingclient.api.Purchase;
import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.widget.FixSpeedViewPager;
import com.norvetra.flashbeats.widget.GradientColorTextView;

import java.util.List;

/**
 * 描述：
 * 首次开通界面
 */
public class SubscribeActivity extends BaseTransparentActivity {

    /**
     * Within this class the value is only read, when it is passed to SubPressionDialog.
     */
    public int selectedIndex = 1;
    public FixSpeedViewPager pager;
    public LinearLayout payLayout;
    public GradientColorTextView gradientText;
    public BannerCarousel autoScroller;

    /**
     * Stays false unless the launching intent sets "mShowSlot".
     */
    public boolean showSlot = false;

    @Override
    public void onBackPressed() {

        if(AccountManager.getInstance().isSubscribed()) {
            super.onBackPressed();
        } else {
                if(!showSlot) {
                BaseDialog dialog = new LotteryDialog();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        // This second dialog is built only after the lottery dialog is dismissed,
                        // so the two show one after the other rather than stacked.
                        BaseDialog dialog = new SubPressionDialog(selectedIndex);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface di) {
                                finish();
                            }
                        });
                        dialog.show();
                    }
                });
                dialog.show();
            } else {
                BaseDialog exitDialog = new ExitDialog();
                exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        finish();
                    }
                });
                exitDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.sub_pay) {
            Analytics.logEvent("start_click1", "com.flashbeats_week.com");
            // The callback runs the leave logic whether or not the query succeeds, and only a
            // successful query logs "TRIAL1".
            AccountManager.getInstance().queryPurchases(this, "com.flashbeats_week.com").addCallback(new Task.Callback<List<Purchase>>() {
                @Override
                public void onComplete(Task<List<Purchase>> task) {
                    if(task.isSuccessful()) {
                        Analytics.logEvent("TRIAL1", "com.flashbeats_week.com");
                    }
                    // Show a Google Play tip before leaving if needed
                    if(AccountManager.getInstance().shouldShowTip()) {
                        TipDialog tipDialog = new TipDialog();
                        tipDialog.messageResId = R.string.google_tip_3;
                        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // onBackPressed checks the subscription again, so a user who has
                                // just subscribed leaves through super.onBackPressed(). Everyone
                                // else gets the retention dialogs.
                                onBackPressed();
                            }
                        });
                        tipDialog.show();
                    } else {
                        onBackPressed();
                    }
                }
            });
        } else if(v.getId() == R.id.sub_close) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.activity_subscribe);

        final Intent intent = getIntent();
        if(intent != null) {
            // The current false value is used as the default, so a missing extra keeps the lottery
            // flow.
            showSlot = intent.getBooleanExtra("mShowSlot", showSlot);
        }

        // Report the page view
        Analytics.logEvent("view11", "com.flashbeats_week.com");
        // Query the current subscription state
        AccountManager.getInstance().refreshSubscriptionStatus().addCallback(new SubscribeResultCallback(this));

        pager = findViewById(R.id.activity_main_view_pager);
        payLayout = findViewById(R.id.sub_pay);
        gradientText = findViewById(R.id.gradientColorTextView);
        gradientText.setColors(
                new int[]{
                        0xFFFFD56D,
                        0xFFFFC22B
                });

        Analytics.setupTextView(findViewById(R.id.sub_text));

        // The timer runs for 3000 ms with a tick each 1000 ms, and what it does on each tick and
        // at the end is defined in SubscribeCountdownTimer.
        SubscribeCountdownTimer timer = new SubscribeCountdownTimer(this, 3000, 1000);
        timer.start();

        payLayout.setOnClickListener(this);
        findViewById(R.id.sub_close).setOnClickListener(this);
        // autoScroller is assigned last in onCreate, and onResume and onPause check it for null
        // before forwarding to it.
        autoScroller = new BannerCarousel(pager, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(autoScroller != null) {
            autoScroller.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(autoScroller != null) {
            autoScroller.onPause();
        }
    }

}
