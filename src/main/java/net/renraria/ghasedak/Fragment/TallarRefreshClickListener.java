package net.renraria.ghasedak.Fragment;

import android.view.View;

/**
 * Opens the dialog for posting to the hall.
 */
final class TallarRefreshClickListener implements View.OnClickListener {

	// instance variable
	final TallarFragment fragment;

	// constructor
	TallarRefreshClickListener(TallarFragment tallarFragment) {
		fragment = tallarFragment;
	}

	// method
	@Override
	public final void onClick(View view) {
		TallarFragment.showHallDialog(fragment);
	}
}
