/*
 * Toggles playback of the activity's MediaPlayer from one control. When the player is not playing,
 * it prepares and starts it and shows a pause icon; otherwise it pauses it and shows a play icon.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

import java.io.IOException;

import net.renraria.ghasedak.R;

final class SendAudioPlayClickListener implements View.OnClickListener {

	final SendAudioActivity activity;
	
	SendAudioPlayClickListener(SendAudioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The icon always shows the action the next click will take.
		if (!activity.player.isPlaying()) {
			try {
				activity.player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			activity.player.start();
			activity.audioImage.setImageResource(R.drawable.pause);
		} else {
			activity.player.pause();
			activity.audioImage.setImageResource(R.drawable.play);
		}
	}

}
