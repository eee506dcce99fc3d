/*
 * Runs the main screen, a vertical pager of two pages: a FlashFragment at index 0 and a
 * VideoTextFragment at index 1, supplied through a BannerFragmentAdapter. Back presses from
 * unsubscribed users open an ExitDialog instead of leaving, and subscribed users leave normally. A
 * Runnable on the shared handler starts a timer, and when the timer ends it shows a FeaturesDialog
 * if the pager is on the second page and the user has no subscription. onDestroy removes that
 * Runnable's pending repost, and onPause clears AppContextHolder when its enabled flag is set.
 */
package com.norvetra.flashbeats.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import stats.app.events.log.Analytics;
import app.ui.events.ViewPagerPageListener;
import app.billing.AccountManager;
import app.banner.BannerFragmentAdapter;
import app.flash.core.torch.AppContextHolder;
import app.dialog.ExitDialog;
import app.dialog.FeaturesDialog;
import app.flash.ui.FlashFragment;
import app.flash.ui.VideoTextFragment;
import app.lifecycle.BaseTransparentActivity;

import com.norvetra.flashbeats.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 主页面
 */
public class MainActivity extends BaseTransparentActivity {

    /**
     * The order in this list gives the page indices, so the second entry is the page that
     * periodicAdTask checks with getCurrentItem() == 1.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public FragmentManager fragmentManager;
    public BannerFragmentAdapter pagerAdapter;
    public Handler handler = new Handler();
    public VerticalViewPager viewPager;

    /**
     * Each run starts an 8 second countdown and reposts itself every 10 seconds, so countdowns
     * overlap by nothing and fire at roughly 8, 18, 28 seconds after the first post. It runs until
     * the activity is destroyed.
     */
    public Runnable periodicAdTask = new Runnable() {
        @Override
        public void run() {
            new CountDownTimer(8000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // onDestroy does not cancel a running CountDownTimer, so onFinish can still
                    // fire after the activity is destroyed, and this guard stops the dialog in
                    // that case.
                    if (!isDestroyed() && viewPager.getCurrentItem() == 1) {
                        // Second page
                        if (!AccountManager.getInstance().isSubscribed()) {
                            new FeaturesDialog().show();
                        }
                    }
                }
            }.start();

            // Each run schedules the next one itself, so removing the callback stops future runs
            // but leaves any timer that has already started.
            handler.postDelayed(this, 10 * 1000);
        }
    };
	public FlashFragment firstFragment;
	public VideoTextFragment secondFragment;



    @Override
    public void onBackPressed() {
        if (AccountManager.getInstance().isSubscribed()){
            super.onBackPressed();
        }else {
            ExitDialog dialog = new ExitDialog();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    // The activity closes if the user subscribed while the dialog was open, or if
                    // dialog.finished is false. When finished is true and the user has no
                    // subscription, the main screen stays open.
                    if(AccountManager.getInstance().isSubscribed() || !dialog.finished) {
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the status bar transparent
        setStatusBarTransparent();
        setContentView(R.layout.activity_main);
        Analytics.logEvent("main_view", "com.flashbeats_week.com");
        viewPager = findViewById(R.id.viewpager);
        firstFragment = new FlashFragment();
        secondFragment = new VideoTextFragment();
        // Adding firstFragment before secondFragment makes the flash page index 0 and the video
        // text page index 1.
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new BannerFragmentAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.refresh();
        // Page flip event
        viewPager.setOnPageChangeListener(new ViewPagerPageListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes only a repost still waiting in the handler queue, and it does not stop an 8
        // second countdown that is already running.
        handler.removeCallbacks(periodicAdTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        // AppContextHolder is cleared on every pause only while its static enabled flag is true.
        if(AppContextHolder.enabled) {
            AppContextHolder.clear();
        }
    }

}
