/*
 * Scroller that stretches every scroll's duration by a factor: 1 by default and 5 after
 * enableSlowScroll. Nothing resets the factor, so slow mode lasts for the life of the scroller.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class SpeedScroller extends Scroller {

    private double speedFactor = 1.0D;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public final void enableSlowScroll() {
        speedFactor = 5.0D;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // For example, 250 ms at factor 5 gives 1250 ms; the product is truncated to an int.
        int newDuration = (int) (speedFactor * (double) duration);
        super.startScroll(startX, startY, dx, dy, newDuration);
    }
}
