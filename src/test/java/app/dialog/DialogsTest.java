/*
 * Robolectric tests that show each dialog on a bare FragmentActivity and drive it by clicks and by
 * advancing main-looper time with the helpers inherited from AppTest. show() sets the dialog up
 * and returns its built view. The subscription dialog is checked by the event names it logs under
 * the BranchEvent tag. The tip and features dialogs are checked by whether they are still added
 * after a button press. Two countdown dialogs are checked by the text of their seconds and
 * millisecond fields after a known amount of looper time.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import app.billing.TipDialog;
import app.lifecycle.ActivityStack;

import static org.junit.Assert.*;

public class DialogsTest extends AppTest {

    /** Shows the dialog on the top activity and builds its views now. */
    public static View show(BaseDialog dialog) {
        dialog.show();
        ((FragmentActivity) ActivityStack.instance.getTopActivity()).getSupportFragmentManager().executePendingTransactions();
        return dialog.getView();
    }

    @Test
    public void subPressionLogsItsStageEvents() {
        // show() finds its host through ActivityStack's top activity, so each test first sets up
        // an activity to be that host.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        for (int stage : new int[]{1, 3}) {
            ShadowLog.clear();
            show(new SubPressionDialog(stage)).findViewById(R.id.next).performClick();
            // Each logged message is cut at its first space, so only the leading event name is
            // compared.
            List<String> names = logs("BranchEvent").stream().map(m -> m.split(" ")[0]).collect(Collectors.toList());
            // Stage 3 must log view66 then view77, and stage 1 view44 then view55, in that order.
            assertEquals(stage == 3 ? List.of("view66", "view77") : List.of("view44", "view55"), names);
        }
    }

    @Test
    public void tipShowsItsMessageAndOkCloses() {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        TipDialog tip = new TipDialog();
        tip.messageResId = R.string.google_tip_3;
        View view = show(tip);
        assertEquals(app.getString(R.string.google_tip_3), ((TextView) view.findViewById(R.id.content)).getText().toString());
        view.findViewById(R.id.ok).performClick();
        idle(100);
        assertFalse(tip.isAdded());
    }

    @Test
    public void closeShowsAfter3sAndCountdownsTick() {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        FeaturesDialog features = new FeaturesDialog();
        View close = show(features).findViewById(R.id.features_close);
        View[] countdowns = {show(new LotteryResultDialog()), show(new ExitDialog())};
        // The close button must still be hidden at 2900 ms and visible by 3100 ms, which pins its
        // delay to about 3 s within these steps.
        idle(2900);
        assertNotEquals(View.VISIBLE, close.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle(100);
        assertFalse(features.isAdded());
        // 3.2 s into the 60 s countdowns.
        for (View view : countdowns) {
            // 60 − 3.2 = 56.8 s remain, shown as 56 in the seconds field and 80 in the millisecond
            // field.
            assertEquals("56", ((TextView) view.findViewById(R.id.tv_second)).getText().toString());
            assertEquals("80", ((TextView) view.findViewById(R.id.tv_millisecond)).getText().toString());
        }
    }
}
