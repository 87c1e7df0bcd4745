/*
 * Toggles the video on touch: a playing video is paused and the play button is shown; otherwise
 * playback starts and the button is hidden.
 */
package net.renraria.ghasedak.Activity;

import android.view.MotionEvent;
import android.view.View;

final class SendVideoTouchListener implements View.OnTouchListener{

	final SendVideoActivity activity;
	SendVideoTouchListener(SendVideoActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		if(activity.videoView.isPlaying()){
			activity.playButton.setVisibility(View.VISIBLE);
			activity.videoView.pause();
		} else {
			activity.playButton.setVisibility(View.GONE);
			activity.videoView.start();
		}
		// Returning false leaves the touch event unconsumed for other handlers.
		return false;
	}

}
