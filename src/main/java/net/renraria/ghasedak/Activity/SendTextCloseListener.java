/*
 * Finishes the held SendTextActivity when the attached view is clicked, without sending the typed
 * text.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendTextCloseListener implements View.OnClickListener{

	final SendTextActivity activity;
	
	SendTextCloseListener(SendTextActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		activity.finish();
	}

}
