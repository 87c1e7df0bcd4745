/*
 * Sends the chosen photo on click by calling the static SendPhotoActivity.sendPhoto with the
 * stored activity.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendPhotoButtonListener implements View.OnClickListener {

	final SendPhotoActivity activity;
	
	SendPhotoButtonListener(SendPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		SendPhotoActivity.sendPhoto(activity);
	}

}
