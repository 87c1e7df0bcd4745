/*
 * Watches the post input of SendTextActivity and restyles the screen as the user types. The send
 * button turns gray when the text is empty and black otherwise, and the input's alignment follows
 * the first character.
 */
package net.renraria.ghasedak.Activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

final class SendTextWatcher implements TextWatcher {
	 
	 final SendTextActivity activity;
	 
	 SendTextWatcher(SendTextActivity activity) {
		 this.activity = activity;
	 }
	
	 @Override
	 public final void afterTextChanged(Editable editable) {
	 }

	 @Override
	 public final void beforeTextChanged(CharSequence charSequence, int start,int count, int after) {
	 }

	 @Override
	 public final void onTextChanged(CharSequence charSequence, int start, int before,int count) {
		 
	  	// Only onTextChanged acts, and it checks the whole new text, so deleting everything turns
	  	// the button gray again.
	  	if (charSequence.length() == 0) {
			activity.sendButton.setTextColor(Color.GRAY);

		} else {
			activity.sendButton.setTextColor(Color.BLACK); 

			// Latin text is aligned left, any other script right
			if (Character.UnicodeBlock.of(charSequence.charAt(0)) == Character.UnicodeBlock.BASIC_LATIN) {
				// Only the first character decides, and a leading digit or space also counts as
				// basic Latin, so such text aligns left whatever follows.
				activity.postInput.setGravity(Gravity.LEFT);
			} else {
				activity.postInput.setGravity(Gravity.RIGHT);
			}

		}
	 }
}
