/*
 * Page-change listener for the main screen's pager that reacts only to page 1 being selected, and
 * then schedules the activity's periodic ad task on the activity's handler. Scroll and
 * scroll-state events are ignored.
 */
package app.ui.events;

import androidx.viewpager.widget.ViewPager;

import com.norvetra.flashbeats.activity.MainActivity;

public class ViewPagerPageListener implements ViewPager.OnPageChangeListener {

    public final MainActivity mainActivity;

    public ViewPagerPageListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Both the selected position and the pager's current item must be 1, so a selection the
        // pager has already moved away from is ignored.
        if (position != 1 || mainActivity.viewPager.getCurrentItem() != 1) {
            return;
        }
        // Starts the periodic ad task one second after page 1 is shown; one task however often.
        mainActivity.handler.removeCallbacks(mainActivity.periodicAdTask);
        mainActivity.handler.postDelayed(mainActivity.periodicAdTask, 1000L);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
