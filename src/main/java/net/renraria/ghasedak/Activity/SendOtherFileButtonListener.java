/*
 * Sends the chosen file on click by calling the static SendOtherFileActivity.sendFile with the
 * stored activity.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SendOtherFileButtonListener implements View.OnClickListener {

	final SendOtherFileActivity activity;
	
	SendOtherFileButtonListener(SendOtherFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		SendOtherFileActivity.sendFile(activity);
	}

}
