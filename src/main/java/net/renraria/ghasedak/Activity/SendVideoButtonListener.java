/*
 * Sends the chosen video on click by calling the static SendVideoActivity.sendVideo with the
 * stored activity.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendVideoButtonListener implements View.OnClickListener {

	final SendVideoActivity activity;
	SendVideoButtonListener(SendVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		SendVideoActivity.sendVideo(activity);
	}

}
