/*
 * Finishes the held SendAudioActivity when the attached view is clicked, without calling sendFile.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendAudioCloseListener implements View.OnClickListener {

	final SendAudioActivity activity;
	
	SendAudioCloseListener(SendAudioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}


}
