/*
 * Feeds a pager from a caller-owned list of fragments, reading the count and each page straight
 * from that list. The list is held by reference, so after the caller changes it, refresh must be
 * called before the pager reflects the change.
 */
package app.banner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BannerFragmentAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments;

    public BannerFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The list has changed: the pager shows it anew.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
