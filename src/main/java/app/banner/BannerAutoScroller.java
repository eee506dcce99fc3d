/*
 * Moves the carousel's pager forward one page, wrapping to 0 after the last index, and reposts
 * itself on the carousel's handler every five seconds until the carousel is paused.
 */
package app.banner;

public class BannerAutoScroller implements Runnable {

    public final BannerCarousel carousel;

    public BannerAutoScroller(BannerCarousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public void run() {
        if (carousel.paused) {
            // Returning without reposting ends the loop, and only onResume starts it again.
            return;
        }

        int nextItem = carousel.viewPager.getCurrentItem() + 1;
        // With getCount at 100, item 99 gives nextItem 100, which is above 99, so it wraps to 0.
        if (nextItem > carousel.getCount() - 1) {
            nextItem = 0;
        }

        carousel.viewPager.setCurrentItem(nextItem, true);
        carousel.handler.postDelayed(this, 5000L);
    }
}
