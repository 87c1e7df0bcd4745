/*
 * Sends the chosen audio on click by calling the static SendAudioActivity.sendFile with the stored
 * activity.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendAudioButtonListener implements View.OnClickListener {

	final SendAudioActivity activity;
	
	SendAudioButtonListener(SendAudioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		SendAudioActivity.sendFile(activity);
	}
}
