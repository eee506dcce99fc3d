package b.j.d;

import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for androidx's FragmentManager under its obfuscated name: it hands on the activity's
 * real fragment manager.
 */
public class q {
    public final FragmentManager manager;

    public q(FragmentManager manager) {
        this.manager = manager;
    }
}
