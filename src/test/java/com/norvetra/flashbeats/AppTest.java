package com.norvetra.flashbeats;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.billing.AccountManager;
import app.billing.BillingManager;
import app.flash.core.torch.AppContextHolder;
import app.lifecycle.ActivityStack;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh app state for each test, a device with a flash, the main looper
 * driven by time, and a store that test code alone can make paid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public Context app;

    @Before
    public void resetApp() throws Exception {
        // Infinite view animations would keep an unpaused choreographer busy for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(10));
        app = RuntimeEnvironment.getApplication();
        ActivityStack.instance.activities.clear();
        AccountManager.instance = null;
        BillingManager.publicKey = null;
        BillingClientImpl.sale = null;
        BillingClientImpl.owned.clear();
        BillingClientImpl.catalog.clear();
        AppContextHolder.torchOn = false;
        AppContextHolder.enabled = false;
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        ShadowLog.clear();
    }

    /**
     * Lets the main thread run what is due within the next millis, a frame at a time: a layout
     * pass holds the thread's messages until the next frame.
     */
    public static void idle(long millis) {
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - step)));
        }
    }

    /**
     * Runs the main thread, 10 ms of its time at a step (a layout pass holds its messages until the
     * next frame), and waits for background threads, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            idle(10);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /**
     * Runs the store's buy screen that the activity starts, as Android would: it opens, closes and
     * goes, and its answer reaches the app. A person takes longer than the app takes to wait for
     * that answer, so it runs once the purchase waits for it.
     */
    public static void runBuyScreen(Activity from) throws InterruptedException {
        final Intent[] buyScreen = new Intent[1];
        waitFor(() -> (buyScreen[0] = buyScreen[0] != null ? buyScreen[0] : shadowOf(from).getNextStartedActivity()) != null
                && BillingManager.instance.pendingTask != null);
        Robolectric.buildActivity(ProxyBillingActivity.class, buyScreen[0]).setup().pause().stop().destroy();
        idle(10);
    }

    /** Messages logged under the tag. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Test code alone makes the store paid: a key pair made here, its public half given to the
     * app, and purchases signed with its private half.
     */
    public static KeyPair storeKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        BillingManager.setPublicKey(RuntimeEnvironment.getApplication(), Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        return keys;
    }

    /**
     * A lapsed subscriber whose purchase the store owns again: the refresh that the first use of
     * AccountManager makes turns status 7 into 2, subscribed.
     */
    public static void subscribe() throws Exception {
        new AccountManager().setSubscriptionStatus(7);
        BillingClientImpl.owned.put("subs", java.util.Collections.singletonList(signedPurchase(storeKey(), "{\"orderId\":\"GPA.1\",\"productId\":\"com.flashbeats_week.com\",\"purchaseToken\":\"t1\"}")));
        waitFor(() -> AccountManager.getInstance().isSubscribed());
    }

    public static Purchase signedPurchase(KeyPair keys, String json) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }
}
