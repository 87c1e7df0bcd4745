/*
 * Finishes the held SendVideoActivity when the attached view is clicked, without calling
 * sendVideo.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendVideoCloseListener implements View.OnClickListener { 

	final SendVideoActivity activity;
	SendVideoCloseListener(SendVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
