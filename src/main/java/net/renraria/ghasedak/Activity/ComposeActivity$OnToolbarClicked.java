package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.renraria.ghasedak.R;

class OnToolbarClicked extends BroadcastReceiver {
	final ComposeActivity activity;

	public OnToolbarClicked(final ComposeActivity argActivity) {
		this.activity = argActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Sets where MainActivity goes back to, then closes this screen and asks for the more
		// screen via broadcast.
		MainActivity.backTarget = 4;
		activity.finish();
		Intent rgstrIntent = new Intent(activity
				.getString(R.string.rgstr_broad_more_called));
		activity.sendBroadcast(rgstrIntent);

	}
}
