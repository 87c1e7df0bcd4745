package net.renraria.ghasedak.Fragment;

import android.view.View;

/**
 * Opens the dialog for posting to the hall.
 */
final class TallarPostClickListener implements View.OnClickListener {

	// instance variable
	final TallarFragment fragment;

	// constructor
	TallarPostClickListener(TallarFragment tallarFragment) {
		fragment = tallarFragment;
	}

	// method
	@Override
	public final void onClick(View view) {
		// The clicked view is not used; the dialog always belongs to the fragment given at
		// construction.
		TallarFragment.showFileTypeDialog(fragment);
	}
}
