/*
 * Receives the result code of a CustomDialog through DialogCallback and holds the
 * SendAudioActivity that the dialog belongs to.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class SendAudioConnectionListener implements DialogCallback {

	final SendAudioActivity activity;
	
	SendAudioConnectionListener(SendAudioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(int result) { 
		if(result == CustomDialog.RESULT_YES){ 
			 
		}
		 
		if(result ==  CustomDialog.RESULT_NO){ 
		}
	} 

}
