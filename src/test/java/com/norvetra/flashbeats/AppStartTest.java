/*
 * Launch tests that run the app from its launcher intent, with native graphics so each screen can
 * be drawn to a PNG. launch() moves one activity through create, start and resume, stopping as
 * soon as it is finishing. run() keeps a queue of intents: it launches each one, idles the main
 * looper for 4 s, records a report line, then queues the activities that one started. report()
 * names the activity and its fragments, marks a finishing one, prints the line and saves the
 * screenshot. The tests compare the screen sequence for an unpaid user and a subscriber, and check
 * how a link's channel parameter is stored.
 */
package com.norvetra.flashbeats;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvetra.flashbeats.activity.MainActivity;
import com.norvetra.flashbeats.activity.SubscribeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.billing.AccountManager;
import app.billing.BillingManager;
import app.lifecycle.ActivityStack;
import io.branch.referral.Branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 and J2 from the launcher intent. startsFromTheLauncher is also the README's start command: it
 * follows every activity the app starts, prints what is on top and writes each screen to
 * target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity as the phone does: one that has finished goes no further. */
    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // The activity class is read from the intent's component, so any explicit intent can be
        // launched. Only create runs before the first finishing check.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null);
        if (!controller.get().isFinishing()) controller.resume().visible();
        return controller;
    }

    /** Starts each intent as the phone would, and the ones they start in turn; answers the screens. */
    private List<String> run(Intent first) throws Exception {
        List<String> screens = new ArrayList<>();
        ArrayDeque<Intent> toStart = new ArrayDeque<>(Collections.singletonList(first));
        while (!toStart.isEmpty()) {
            Intent intent = toStart.poll();
            ActivityController<? extends Activity> controller = launch(intent);
            // Delayed work the activity posted within 4 s of main-looper time runs before it is
            // reported.
            idle(4000);
            Activity activity = controller.get();
            screens.add(report(activity, screens.size()));
            List<Intent> started = new ArrayList<>();
            // Each intent the shadow hands out is put at the front of the list. The list therefore
            // ends up in the reverse of the order the shadow returns them.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                started.add(0, next);
            }
            toStart.addAll(started);
            // A finishing activity is also stopped and destroyed, completing its lifecycle as on a
            // device.
            if (activity.isFinishing()) {
                controller.stop().destroy();
            }
        }
        return screens;
    }

    private String report(Activity activity, int step) throws Exception {
        String top = activity.getClass().getSimpleName();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            top += " + " + fragment.getClass().getSimpleName();
        }
        top += activity.isFinishing() ? " (finishing)" : "";
        System.out.println("step " + step + ": " + top);
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still gets a 1
        // × 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        // The file name is the step number and the activity name, for example
        // 0-SplashActivity.png.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + step + "-" + activity.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return top;
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        assertNotNull(BillingManager.instance);
        assertNotNull(Branch.getInstance());
        assertEquals(app, ActivityStack.instance.application);
        // An unpaid launch goes from the finishing splash activity to MainActivity with both
        // fragments, then on to SubscribeActivity.
        assertEquals(Arrays.asList("SplashActivity (finishing)", "MainActivity + FlashFragment + VideoTextFragment", "SubscribeActivity"), run(launcher()));
        assertTrue(ActivityStack.instance.getTopActivity() instanceof SubscribeActivity);
    }

    @Test
    public void aSubscriberAndARelaunchSkipTheUpsell() throws Exception {
        subscribe();
        // A subscriber's launch stops at MainActivity with no SubscribeActivity.
        assertEquals(Arrays.asList("SplashActivity (finishing)", "MainActivity + FlashFragment + VideoTextFragment"), run(launcher()));

        Activity again = launch(launcher()).get();
        // With MainActivity already started, a second launcher start finishes at once and starts
        // nothing.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theLinksChannelIsKeptForPurchases() throws Exception {
        launch(launcher().setData(Uri.parse("https://flashbeats.app.link/a?~channel=tiktok")));
        // The channel is stored asynchronously, so the test waits until the preference exists.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("adChannel"));
        assertEquals("tiktok", PreferenceManager.getDefaultSharedPreferences(app).getString("adChannel", null));
        // The channel token and the report JSON are both derived from the stored channel.
        assertEquals("C:dGlrdG9r", AccountManager.getInstance().getChannelToken());
        assertTrue(AccountManager.getInstance().buildReportJson().contains("\"adChannel\":\"tiktok\""));

        ActivityStack.instance.activities.clear();
        launch(launcher().setData(Uri.parse("https://flashbeats.app.link/b?x=1")));
        launch(launcher().setData(Uri.parse("mailto:someone")));
        idle(100);
        // A link without a channel and a non-link URI both leave the stored channel unchanged.
        // Exactly one SDK init failure is logged across these launches.
        assertEquals("tiktok", PreferenceManager.getDefaultSharedPreferences(app).getString("adChannel", null));
        assertEquals(1, logs("BRANCH SDK init fail").size());
    }
}
