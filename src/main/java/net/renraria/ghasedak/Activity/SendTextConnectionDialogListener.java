/*
 * Receives the result of the no-connection notice from SendTextButtonListener, a CustomDialog with
 * only an OK button, and holds that listener.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class SendTextConnectionDialogListener implements DialogCallback {

	final SendTextButtonListener listener;
	
	SendTextConnectionDialogListener(SendTextButtonListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onResult(int result) {
		
		if (result == CustomDialog.RESULT_YES) {
		}

	}

}
