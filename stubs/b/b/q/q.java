package b.b.q;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for androidx's AppCompatTextView under its obfuscated name, over the platform TextView.
 */
public class q extends TextView {

    public q(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
