/*
 * Receives the result code of a CustomDialog through DialogCallback and holds the
 * SendPhotoActivity that the dialog belongs to.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class SendPhotoConnectionListener implements DialogCallback {

	final SendPhotoActivity activity;
	SendPhotoConnectionListener(SendPhotoActivity activity) {
		this.activity = activity;
	}
	
	
	public final void onResult(int result) { 
		
		if(result == CustomDialog.RESULT_YES){
			 

		}
		
		if(result == CustomDialog.RESULT_NO){
			 
		}
	}

}
