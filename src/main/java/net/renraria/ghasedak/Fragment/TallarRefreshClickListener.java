package net.renraria.ghasedak.Fragment;

import android.view.View;

/**
 * Reloads the hall messages through the fragment's refresh().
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
		fragment.refresh();
	}
}
