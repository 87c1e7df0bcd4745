/*
 * Receives the answer to the incorrect Iran number dialog shown by GetPhoneNumberTask; neither the
 * yes nor the no result triggers any action, and other values are ignored too.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

/**
 * Callback for the incorrect Iran number dialog; takes no action.
 */
final class GetPhoneNumberIranListener implements DialogCallback {
   final GetPhoneNumberTask task;

   GetPhoneNumberIranListener(GetPhoneNumberTask task) {
      this.task = task;
   }

   @Override
   public final void onResult(int result) {
      if(result == CustomDialog.RESULT_YES) {
      } else if (result == CustomDialog.RESULT_NO) {
      }

   }
}
