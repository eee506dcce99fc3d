/*
 * Robolectric checks of SubscribeActivity's timing and dialog flow, judged through dialogs found
 * by tag in its fragment manager. The carousel moves one page every 5 s while the screen is
 * resumed and stands still while it is paused, and the close button shows after 3 s. Back without
 * a subscription runs LotteryDialog, then LotteryResultDialog, then a two-stage SubPressionDialog
 * before finishing, unless the mShowSlot extra selects ExitDialog instead. Billing runs against
 * BillingClientImpl, whose static sale list decides whether the buy screen sells anything;
 * AccountManager's stored status drives the lapsed-subscription tip.
 */
package com.norvetra.flashbeats.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClientImpl;
import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.banner.BannerCarousel;
import app.billing.AccountManager;
import app.dialog.SubPressionDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SubscribeActivityTest extends AppTest {

    /**
     * Finds a dialog by the tag it was shown with; gives null once it is dismissed or if it never
     * showed.
     */
    public static DialogFragment dialog(SubscribeActivity activity, String name) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(name);
    }

    @Test
    public void carouselAdvancesWhileResumedAndCloseShowsAfter3s() {
        ActivityController<SubscribeActivity> screen = Robolectric.buildActivity(SubscribeActivity.class).setup();
        SubscribeActivity activity = screen.get();
        View close = activity.findViewById(R.id.sub_close);
        idle(2900);
        // At 2.9 s the close button is still hidden; at 3 s it shows.
        assertNotEquals(View.VISIBLE, close.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, close.getVisibility());
        idle(1900);
        assertEquals(0, activity.pager.getCurrentItem());
        idle(100);
        // The carousel turns at 5 s (2.9 + 0.1 + 1.9 + 0.1), from page 0 to page 1.
        assertEquals(1, activity.pager.getCurrentItem());
        screen.pause();
        idle(10000);
        // Ten paused seconds would have brought two more turns, yet the page stays at 1.
        assertEquals(1, activity.pager.getCurrentItem());
        screen.resume();
        idle(5000);
        // 5 s after resuming comes one more turn, to page 2.
        assertEquals(2, activity.pager.getCurrentItem());
        // A carousel made for a pager already laid out builds its pages at once.
        new BannerCarousel(activity.pager, true);
        // Page 0 of the new carousel shows flash_banner_1 right after construction, with no
        // further layout pass or idling.
        assertEquals(R.mipmap.flash_banner_1, shadowOf(((ImageView) activity.pager.getChildAt(0).findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backUnpaidGoesThroughLotteryAndRetentionThenFinishes() {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.onBackPressed();
        idle(100);
        // Clicking lin on the lottery opens the result dialog.
        dialog(activity, "LotteryDialog").getView().findViewById(R.id.lin).performClick();
        idle(100);
        View resultClose = dialog(activity, "LotteryResultDialog").getView().findViewById(R.id.lottery_result_close);
        idle(3000);
        // The result's close button shows after 3 s.
        assertEquals(View.VISIBLE, resultClose.getVisibility());
        resultClose.performClick();
        idle(100);
        assertNull(dialog(activity, "LotteryResultDialog"));
        // Closing the result dismisses it and the lottery behind it. The retention dialog then
        // opens at the stage matching the activity's selectedIndex.
        assertNull(dialog(activity, "LotteryDialog"));
        SubPressionDialog retention = (SubPressionDialog) dialog(activity, "SubPressionDialog");
        assertEquals(activity.selectedIndex, retention.stage);
        // Stage 1: close goes back to the first guide.
        retention.getView().findViewById(R.id.next).performClick();
        // After next is pressed, 3 s pass before close is pressed.
        idle(3000);
        retention.closeImage.performClick();
        idle(100);
        assertEquals(2, retention.stage);
        assertEquals(View.VISIBLE, retention.firstGuide.getVisibility());
        assertEquals(View.GONE, retention.secondGuide.getVisibility());
        assertEquals(View.GONE, retention.closeImage.getVisibility());
        // At stage 2, close has reset the guides instead of leaving, so the activity is still
        // running.
        assertFalse(activity.isFinishing());
        // Stage 2: close closes, and the screen finishes.
        retention.closeImage.performClick();
        idle(100);
        assertNull(dialog(activity, "SubPressionDialog"));
        // A second close dismisses the dialog and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithSlotShowsExitDialog() {
        // With mShowSlot set, back shows ExitDialog and skips the lottery.
        Intent intent = new Intent(app, SubscribeActivity.class).putExtra("mShowSlot", true);
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        activity.onBackPressed();
        idle(100);
        assertNotNull(dialog(activity, "ExitDialog"));
        assertNull(dialog(activity, "LotteryDialog"));
    }

    @Test
    public void lapsedSubscriptionShowsTip() {
        // A refresh that finds nothing owned turns a previous status 1 into 7.
        AccountManager.getInstance().setSubscriptionStatus(1);
        // Starting the screen refreshes the subscription. BillingClientImpl owns nothing here, so
        // the stored 1 becomes 7 and the google_tip_2 tip appears.
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        idle(100);
        assertEquals(7, AccountManager.getInstance().getSubscriptionStatus());
        TextView content = dialog(activity, "TipDialog").getView().findViewById(R.id.content);
        assertEquals(activity.getString(R.string.google_tip_2), content.getText().toString());
    }

    @Test
    public void payGoesBackUnpaidAndShowsTheTipWhenBought() throws Exception {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.findViewById(R.id.sub_pay).performClick();
        runBuyScreen(activity);
        idle(100);
        assertNotNull(dialog(activity, "LotteryDialog"));
        // sale is unset, so the buy screen sells nothing: the user is left unpaid, the lottery
        // follows, and no TRIAL1 event is logged.
        assertFalse(logs("BranchEvent").toString().contains("TRIAL1"));

        SubscribeActivity paying = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        // Puts one weekly purchase on sale, signed by signedPurchase with the key from storeKey().
        BillingClientImpl.sale = java.util.Collections.singletonList(signedPurchase(storeKey(), "{\"orderId\":\"GPA.2\",\"productId\":\"com.flashbeats_week.com\",\"purchaseToken\":\"t2\"}"));
        paying.findViewById(R.id.sub_pay).performClick();
        runBuyScreen(paying);
        // The purchase reaches the tip with no fixed delay, so the test waits for the dialog to
        // appear rather than idling a set time.
        waitFor(() -> dialog(paying, "TipDialog") != null);
        assertTrue(logs("BranchEvent").toString().contains("TRIAL1"));
        // The purchase has logged TRIAL1, and the tip shows google_tip_3.
        assertEquals(paying.getString(R.string.google_tip_3), ((TextView) dialog(paying, "TipDialog").getView().findViewById(R.id.content)).getText().toString());
        dialog(paying, "TipDialog").getView().findViewById(R.id.ok).performClick();
        idle(100);
        // OK on the tip goes on to the lottery.
        assertNotNull(dialog(paying, "LotteryDialog"));
    }
}
