/*
 * Marks AllContactFragment's data stale and rebuilds its list when a broadcast carries a true
 * flag.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.renraria.ghasedak.R;

public class AllContactReceiver extends BroadcastReceiver{

	final AllContactFragment fragment;
	
	public AllContactReceiver(AllContactFragment allContactFragment) {
		super();
		this.fragment = allContactFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras() must be non-null; a false or missing flag leaves the fragment untouched.
		boolean value = intent.getExtras().getBoolean(context.getString(R.string.bndl_broadCast_allContact));
		
		if (value){
			fragment.reloadContacts = value;
			fragment.setupList();
		}
	}

}
