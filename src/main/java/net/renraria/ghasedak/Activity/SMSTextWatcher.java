package net.renraria.ghasedak.Activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

/**
 * Watches the SMS body: greys out the send control while the text is empty and
 * aligns the text left for Latin input and right otherwise.
 */
final class SMSTextWatcher implements TextWatcher {
   final SMSActivity activity;

   SMSTextWatcher(SMSActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      // Empty text greys out the send control; any text makes it black.
      if(s.length() == 0) {
         this.activity.sendButton.setTextColor(Color.GRAY);
      } else {
         this.activity.sendButton.setTextColor(Color.BLACK);
         // Alignment follows only the first character: Basic Latin gets gravity 3 (left), anything
         // else gets 5 (right).
         if(Character.UnicodeBlock.of(s.charAt(0)) == Character.UnicodeBlock.BASIC_LATIN) {
            this.activity.messageInput.setGravity(Gravity.LEFT);
         } else {
            this.activity.messageInput.setGravity(Gravity.RIGHT);
         }
      }

   }

   @Override
   public final void afterTextChanged(Editable s) {
   }
}
