/*
 * Starts the activity's VideoView and hides the play button, which SendVideoTouchListener shows
 * again when a touch pauses playback.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendVideoPlayClickListener implements View.OnClickListener{

	final SendVideoActivity activity;
	SendVideoPlayClickListener(SendVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.playButton.setVisibility(View.GONE);
		activity.videoView.start();
	}

}
