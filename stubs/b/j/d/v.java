package b.j.d;

import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Stand-in for androidx's FragmentPagerAdapter under its obfuscated name: c() is its page count.
 */
public abstract class v extends FragmentPagerAdapter {

    public v(q fragmentManager) {
        super(fragmentManager.manager);
    }

    public abstract int c();

    @Override
    public int getCount() {
        return c();
    }
}
