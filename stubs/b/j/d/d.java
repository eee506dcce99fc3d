package b.j.d;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for androidx's FragmentActivity under its obfuscated name: g() is its fragment manager
 * and f.a() its default back handling.
 */
public class d extends FragmentActivity {
    public final Back f = new Back();

    public q g() {
        return new q(getSupportFragmentManager());
    }

    public class Back {
        public void a() {
            d.super.onBackPressed();
        }
    }
}
