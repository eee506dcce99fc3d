package app.banner;

import androidx.fragment.app.Fragment;

import b.j.d.q;
import b.j.d.v;

import java.util.List;

public class BannerFragmentAdapter extends v {

    public final List<Fragment> fragments;

    public BannerFragmentAdapter(q fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int c() {
        // The page count always matches the current size of the supplied list.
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
