/*
 * Click handler that closes the owning UserPostFragment through its static closeFragment helper.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final UserPostFragment fragment;

	BackClickListener(UserPostFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		UserPostFragment.closeFragment(fragment);
	}
}
