package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norvetra.flashbeats.widget.BarrageLayout;

/**
 * When an item has crossed the barrage, it leaves the layout and goes back to the pool for reuse.
 */
public class BarrageAnimatorListener extends AnimatorListenerAdapter {
    public final BarrageLayout.BarrageViewHolder holder;

    public BarrageAnimatorListener(BarrageLayout.BarrageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BarrageLayout layout = (BarrageLayout) holder.itemView.getParent();
        if (layout != null) {
            layout.removeView(holder.itemView);
            layout.holderPool.add(holder);
        }
    }
}
