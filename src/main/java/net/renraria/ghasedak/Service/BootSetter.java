/*
 * On its broadcast, starts a ContactObserverTask that registers an observer for changes to contact
 * phone numbers.
 */
package net.renraria.ghasedak.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootSetter extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ContactObserverTask task = new ContactObserverTask(this, context);
		task.execute(new String[0]);
	}
}
