/*
 * Checks back on MainActivity. Without a subscription it opens ExitDialog, whose back button
 * appears about 3 s later and dismisses only the dialog. After subscribe() from AppTest, the
 * activity finishes at once and no ExitDialog is attached.
 */
package com.norvetra.flashbeats.activity;

import android.view.View;

import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.R;

import org.junit.Test;
import org.robolectric.Robolectric;


import app.dialog.ExitDialog;

import static org.junit.Assert.*;

public class MainActivityBackTest extends AppTest {

    @Test
    public void backUnpaidShowsExitDialogWhoseBackKeepsTheScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        idle(100);
        ExitDialog exit = (ExitDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        View back = exit.getView().findViewById(R.id.back);
        // 2.9 s after back, the dialog's back button is still hidden; 200 ms later, at 3.1 s, it
        // shows.
        idle(2800);
        assertNotEquals(View.VISIBLE, back.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        idle(100);
        assertTrue(exit.finished);
        assertFalse(exit.isAdded());
        // The dialog has finished and left, yet the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void subscriberLeavesAtOnce() throws Exception {
        subscribe();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        idle(100);
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ExitDialog));
    }
}
