/*
 * Handles the sms alert broadcast that MainActivity registers, reaching directly into its tab
 * widget, its icons and its sms fragment.
 */
package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Fragment.ContactGroupFragment;

// shows or clears the star on the sms tab icon and refreshes the sms tab
// when it is the current one

public class SmsAlertReceiver extends BroadcastReceiver {

	final MainActivity activity;

	public SmsAlertReceiver(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing bndl_has_sms extra reads as 0 and clears the star.
		Bundle extras = intent.getExtras();
		int receiveSms = extras
				.getInt(activity
						.getString(R.string.bndl_has_sms));

		// Child 1 of the tab widget is the sms tab's indicator, and its first child is taken as
		// the icon view.
		RelativeLayout tabsms = (RelativeLayout) activity.tabHost
				.getTabWidget().getChildAt(1);
		//sms-tab
		
		if (receiveSms == 1) {
			ImageView image = (ImageView) tabsms.getChildAt(0);
			image.setImageDrawable(activity.smsStarIcon);

			// The sms list is refreshed only while the sms tab, index 1, is showing; otherwise
			// only the icon changes.
			if (activity.tabHost.getCurrentTab() == 1) {

				android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
				activity.smsFragment = (ContactGroupFragment) fm
						.findFragmentByTag(activity.smsTabTag);
				activity.smsFragment.refresh();

			}

		} else {
			ImageView image = (ImageView) tabsms.getChildAt(0);
			image.setImageDrawable(activity.smsIcon);
		}

	}
}
