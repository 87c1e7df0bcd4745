package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.model.AppInfo;

/**
 * Opens the poster's page for the tapped message, passing its rank and title taken from appItems
 * at that position.
 */
final class TallarItemClickListener implements AdapterView.OnItemClickListener {

	// instance variable
	final TallarFragment fragment;

	// constructor
	TallarItemClickListener(TallarFragment tallarFragment) {
		fragment = tallarFragment;
	}

	// method
	@Override
	public final void onItemClick(AdapterView<?> item, View view, int position,
			long id) {
		TallarFragment.showUserPosts(fragment, ((AppInfo) fragment.appItems.get(position))
				.getRank(), ((AppInfo) fragment.appItems.get(position)).getTitle());
	}
}
