/*
 * Pager adapter that shows one or two banner images across 100 virtual pages and recycles page
 * views. instantiateItem maps each position to an image by position modulo the image count, and
 * reuses a view queued by destroyItem before inflating a new one. onResume and onPause start and
 * stop the BannerAutoScroller loop through the shared handler and the paused flag.
 */
package app.banner;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvetra.flashbeats.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerCarousel extends PagerAdapter {

    /**
     * Views released by destroyItem, reused oldest first by instantiateItem, so paging does not
     * inflate a new layout each time.
     */
    public LinkedList<ViewGroup> recycledViews = new LinkedList<>();
    /**
     * Starts true so the scroller does nothing until onResume is called.
     */
    public boolean paused = true;
    public ViewPager viewPager;
    public boolean singleBanner;
    public Runnable scrollRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the carousel, so that
     * thread must have one.
     */
    public Handler handler = new Handler();
    public List<Integer> bannerImages = new ArrayList<>();

    public BannerCarousel(ViewPager viewPager, boolean singleBanner) {
        this.viewPager = viewPager;
        this.singleBanner = singleBanner;
        scrollRunnable = new BannerAutoScroller(this);

        // default banner image
        bannerImages.add(R.mipmap.flash_banner_1);
        if (!singleBanner) {
            bannerImages.add(R.mipmap.flash_banner_2);
        }
        // Set last: a pager already laid out builds its pages at once, from the images.
        viewPager.setAdapter(this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.add((ViewGroup) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup recycledView = this.recycledViews.poll();
        // With two images, page 5 gives 5 % 2 = 1, the second image. With one image, every page
        // gives 0.
        position %= bannerImages.size();
        if (recycledView == null) {
            recycledView = (ViewGroup) View.inflate(container.getContext(), R.layout.item_flash_pay_view_pager, null);
            // Inflating with a null parent drops the root's XML layout params, so match-parent
            // params are set here instead.
            recycledView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageView imageView = recycledView.findViewById(R.id.imageView2);
        imageView.setImageResource(bannerImages.get(position));
        container.addView(recycledView);
        return recycledView;
    }

    @Override
    public int getCount() {
        // A fixed count larger than the image list lets images repeat by modulo.
        return 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Scrolls to the next banner every five seconds from now on.
     */
    public void onResume() {
        paused = false;
        // Removing the queued callback first means repeated onResume calls still keep only one
        // loop pending.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 5000L);
    }

    public void onPause() {
        paused = true;
        // Nothing stays queued after this, and the paused flag makes any run already executing
        // return without reposting.
        handler.removeCallbacks(scrollRunnable);
    }
}
