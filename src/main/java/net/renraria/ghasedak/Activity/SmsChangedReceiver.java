/*
 * On each broadcast it receives, it tells the SMSActivity message adapter that its data changed
 * and sets the list to stack from the bottom, so rows are laid out from the last one upward.
 */
package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	/**
	 * receiver for reload data in list
	 *
	 */

	final class SmsChangedReceiver extends BroadcastReceiver {

		final SMSActivity activity;
		
		SmsChangedReceiver(SMSActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			activity.messageAdapter.notifyDataSetChanged();
			activity.listView.setStackFromBottom(true);
			System.out.println("2");

		}
}
