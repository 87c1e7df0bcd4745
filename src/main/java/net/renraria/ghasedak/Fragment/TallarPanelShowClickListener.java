/*
 * Opens the second pager page. It shows the fragment's cover layout, gives the cover a
 * TallarPanelHideClickListener that moves back to page 0 and hides the cover on tap, then moves
 * the shared MainFragment.pager to page 1.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;

final class TallarPanelShowClickListener implements View.OnClickListener {

	// instance variable
	final TallarFragment fragment;

	// constructor
	TallarPanelShowClickListener(TallarFragment tallarFragment) {
		fragment = tallarFragment;
	}

	// method
	@Override
	public final void onClick(View view) {
		fragment.coverLayout.setVisibility(View.VISIBLE);
		fragment.coverLayout.setOnClickListener(new TallarPanelHideClickListener(
				this));
		MainFragment.pager.setCurrentItem(1);
	}
}
