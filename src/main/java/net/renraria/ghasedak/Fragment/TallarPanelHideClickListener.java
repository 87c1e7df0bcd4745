package net.renraria.ghasedak.Fragment;

import android.view.View;

/**
 * Returns the pager to page 0 and hides the cover that the show listener displayed.
 */
final class TallarPanelHideClickListener implements View.OnClickListener {

	// instance variable
	final TallarPanelShowClickListener listener;

	// constructor
	TallarPanelHideClickListener(
			TallarPanelShowClickListener showClickListener) {
		listener = showClickListener;
	}

	// method
	@Override
	public final void onClick(View view) {
		MainFragment.pager.setCurrentItem(0);
		// INVISIBLE, so the cover keeps its layout space.
		listener.fragment.coverLayout.setVisibility(View.INVISIBLE);
	}
}
