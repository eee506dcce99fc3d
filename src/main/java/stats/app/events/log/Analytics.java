package stats.app.events.log;

import android.graphics.Typeface;
import android.widget.TextView;

import com.norvetra.flashbeats.app.FlashApplication;

import io.branch.referral.util.BranchEvent;

/**
 * Reports the app's events, with the SKU they concern, through the attribution SDK, and sets the
 * app's emphasis typeface on texts.
 */
public class Analytics {

    public static void logEvent(String event, String sku) {
        new BranchEvent(event).setDescription(sku).logEvent(FlashApplication.context);
    }

    public static void setupTextView(TextView textView) {
        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
    }
}
