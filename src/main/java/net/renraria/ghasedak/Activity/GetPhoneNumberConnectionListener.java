package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

/**
 * Callback for the connection error dialog in the phone validation flow; takes no action.
 */
final class GetPhoneNumberConnectionListener implements DialogCallback {
   final GetPhoneNumberTask task;

   GetPhoneNumberConnectionListener(GetPhoneNumberTask task) {
      this.task = task;
   }

   @Override
   public final void onResult(int result) {
      // The dialog is informational only; nothing is retried on either button.
      if(result == CustomDialog.RESULT_YES) {
         ;
      } else if (result == CustomDialog.RESULT_NO) {
      }

   }
}
