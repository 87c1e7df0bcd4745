/*
 * On each broadcast it receives, hands the fragment's current appItems to messageAdapter. This
 * relies on messageAdapter already existing, which TallarMessageFetchTask ensures when it shows
 * page 1.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TallarRefreshReceiver extends BroadcastReceiver {

	// instance variable
	final TallarFragment fragment;

	// constructor
	TallarRefreshReceiver(TallarFragment tallarFragment) {
		fragment = tallarFragment;
	}

	// method
	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.messageAdapter.setItems(fragment.appItems);
	}
}
