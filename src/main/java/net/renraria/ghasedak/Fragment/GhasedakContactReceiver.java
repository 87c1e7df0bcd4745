/*
 * Rebuilds GhasedakContactsTab's views on every broadcast it receives, without reading the intent.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GhasedakContactReceiver extends BroadcastReceiver{

	final GhasedakContactsTab ghasedakContactsTab;
	
	public GhasedakContactReceiver(GhasedakContactsTab contactsTab) {
		super();
		this.ghasedakContactsTab = contactsTab;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ghasedakContactsTab.setupViews();
	}

}
