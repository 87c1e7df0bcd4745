package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class SendOtherFileDeleteConfirmListener implements DialogCallback {

	final SendOtherFileActivity activity;
	
	SendOtherFileDeleteConfirmListener(SendOtherFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(int i) {
		// Both outcomes currently do nothing.
		if(i == CustomDialog.RESULT_YES){
		}
		
		if (i ==  CustomDialog.RESULT_NO) {
		}	
	}

}
