package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class SendTextConnectionDialogListener implements DialogCallback {

	final SendTextButtonListener listener;
	
	SendTextConnectionDialogListener(SendTextButtonListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onResult(int i) {
		
		// Acknowledging the no-connection notice takes no further action.
		if (i == CustomDialog.RESULT_YES) {
		}

	}

}
