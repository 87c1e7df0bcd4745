package net.renraria.ghasedak.Activity;

import android.content.Intent;

/**
 * Runs after the splash delay: opens the main screen and closes the splash.
 */
final class SplashRunnable implements Runnable {
	final SplashActivity activity;

	SplashRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		// finish takes the splash off the back stack, so Back from the main screen does not return
		// to it.
		activity.finish();
	}
}
