/*
 * Handles long clicks for an SMSActivity view by returning false, which leaves the event
 * unconsumed.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class BlankLongClickListener implements View.OnLongClickListener {

	 
	final SMSActivity activity;
	
	BlankLongClickListener(SMSActivity activity) {

		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		return false;
	}

}
