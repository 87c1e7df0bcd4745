/*
 * Receives the answer to the incorrect mobile number dialog shown by GetPhoneNumberTask; the yes
 * branch is an empty statement and the no branch is empty, so every result leaves state unchanged.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

/**
 * Callback for the incorrect mobile number dialog; takes no action.
 */
final class GetPhoneNumberMobileListener implements DialogCallback {
   final GetPhoneNumberTask task;

   GetPhoneNumberMobileListener(GetPhoneNumberTask task) {
      this.task = task;
   }

   @Override
   public final void onResult(int result) {
      if(result == CustomDialog.RESULT_YES) {
         ;
      } else if (result == CustomDialog.RESULT_NO) {
      }

   }
}
