/*
 * Interpolator that turns smooth progress into a staircase of equal steps; with 4 steps, an input
 * of 0.6 gives floor(2.4)/4 = 0.5.
 */
package net.renraria.ghasedak.CustomUI;

import android.view.animation.Interpolator;

final class StepInterpolator implements Interpolator {

    final GifView view;
    private final int steps;

    StepInterpolator(GifView gifView, int steps) {
        this.view = gifView;
        this.steps = steps;
    }

    @Override
    public final float getInterpolation(float input) {
        // An input of 1.0 returns exactly 1.0. steps must be positive, because 0 turns the
        // division into 0/0, which is NaN.
        return (float) Math.floor(this.steps * input) / this.steps;
    }
}
