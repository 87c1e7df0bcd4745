package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class SendVideoDeleteConfirmListener implements DialogCallback {

	final SendVideoActivity activity;
	SendVideoDeleteConfirmListener(SendVideoActivity activity) {
		this.activity = activity;
	}
	
	
	public final void onResult(int i) {
		 
		// Both outcomes currently do nothing.
		if(i == CustomDialog.RESULT_YES){
			 
		 }
		
		 if(i ==  CustomDialog.RESULT_NO){ 
		 }
	}

}
