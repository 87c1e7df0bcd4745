package net.renraria.ghasedak.Fragment;

import android.view.View;

/**
 * Tapping the cover returns the pager to page 0 and hides the cover.
 */
final class PageScrollHideClickListener implements View.OnClickListener {

	// instance variable
	final PageScrolledReceiver scrolled;

	// constructor
	PageScrollHideClickListener(
			PageScrolledReceiver onPageScrolled) {
		scrolled = onPageScrolled;
	}

	// method
	@Override
	public final void onClick(View view) {
		MainFragment.pager.setCurrentItem(0);
		scrolled.fragment.coverLayout.setVisibility(View.INVISIBLE);
	}
}
