/*
 * Rebuilds the tabs of the MainActivity it was built with when the language-changed broadcast
 * arrives. It does so only when the resources locale is not MainActivity.currentLocale or the
 * farsi support preference differs from MainActivity.lastFasriSupport.
 */
package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.renraria.ghasedak.R;

public class LanguageChangedReceiver extends BroadcastReceiver {

	final MainActivity activity;

	public LanguageChangedReceiver(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Boolean isChanged = false;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The preference is stored as a string with default "1"; a non-numeric value throws
		// NumberFormatException.
		int fasriSupportValue = Integer.parseInt(preferences
				.getString(activity
						.getString(R.string.key_fasriSupport), "1"));
		if (MainActivity.currentLocale != activity.getResources()
				.getConfiguration().locale
				|| fasriSupportValue != MainActivity.lastFasriSupport) {
			isChanged = true;
		}

		if (isChanged) {
			activity.setupTabs();
		}
	}

}
