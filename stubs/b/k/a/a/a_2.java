package b.k.a.a;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Stand-in for an androidx interpolator under its obfuscated name: the real FastOutSlowInInterpolator.
 */
public class a_2 extends FastOutSlowInInterpolator {
}
