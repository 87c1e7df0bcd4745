/*
 * Finishes the held SendPhotoActivity when the attached view is clicked, without calling
 * sendPhoto.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendPhotoCloseListener implements View.OnClickListener {

	final SendPhotoActivity activity;
	SendPhotoCloseListener(SendPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
