/*
 * An ImageView that starts the progress_anim animation as soon as it is created. A
 * StepInterpolator steps the animation through a set number of frames. The view restarts the
 * animation when it is made visible and clears it when hidden.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.ThemeAttrs;

public class GifView extends ImageView {
	Animation animation;

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation(attrs);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation(attrs);
	}

	private void initAnimation(AttributeSet attrs) {
		// A null attrs set, as passed by the single-argument constructor, yields the defaults
		// below.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				ThemeAttrs.attrs);

		// Index 0 of ThemeAttrs.attrs is the frame count (default 12) and index 1 the duration in
		// milliseconds (default 1000). Both are read before recycle, which makes the array
		// unusable.
		int frameCount = a.getInt(0, 12);
		int duration = a.getInt(1, 1000);
		a.recycle();

		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.progress_anim);
		anim.setDuration(duration);
		anim.setInterpolator(new StepInterpolator(this, frameCount));

		startAnimation(anim);
		animation = anim;
	}

	/**
	 * With no attributes the animation takes the default frame count and duration.
	 */
	public GifView(Context context) {
		super(context);
		initAnimation(null);
	}

	/**
	 * The animation object is kept in a field so it can be restarted each time the view becomes
	 * visible. INVISIBLE and GONE both clear it.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (visibility == View.VISIBLE)
			startAnimation(animation);
		else
			clearAnimation();
	}
}
