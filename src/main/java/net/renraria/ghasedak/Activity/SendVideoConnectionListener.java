/*
 * Receives the result code of a CustomDialog through DialogCallback and holds the
 * SendVideoActivity that the dialog belongs to.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class SendVideoConnectionListener implements DialogCallback {

	final SendVideoActivity activity;
	SendVideoConnectionListener(SendVideoActivity activity) {
		this.activity = activity;
	}
	
	
	public final void onResult(int result) {
		 
		if(result == CustomDialog.RESULT_YES){
			 
		 }
		
		 if(result ==  CustomDialog.RESULT_NO){ 
		 }
	}

}
