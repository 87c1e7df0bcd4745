/*
 * A ViewPager whose internal scroller is replaced through reflection by a SpeedScroller built with
 * the pager's own default interpolator, so slowDownScroll can call enableSlowScroll on it.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {
	private SpeedScroller scroller = null;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		replaceScroller();
	}

	public MyViewPager(Context context) {
		super(context);
		replaceScroller();
	}

	// Swaps the pager's internal scroller through reflection
	private void replaceScroller() {
		try {
			// mScroller and sInterpolator are looked up by name on the support ViewPager class,
			// and any exception from the lookup is swallowed.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);

			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			this.scroller = new SpeedScroller(getContext(),
					((Interpolator) interpolator.get(null)));
			scroller.set(this, this.scroller);
		} catch (Exception ex) {
		}
	}

	/**
	 * If the replacement failed during construction, scroller is still null and this call throws
	 * NullPointerException.
	 */
	public final void slowDownScroll() {
		scroller.enableSlowScroll();
	}
}
