package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

/**
 * Callback for the connection error dialog in the GetPassword flow; takes no action.
 */
final class GetPasswordDialogListener implements DialogCallback {
   final GetPasswordTask task;

   GetPasswordDialogListener(GetPasswordTask task) {
      this.task = task;
   }

   @Override
   public final void onResult(int result) {
      // Both buttons only close the dialog; no retry is started from here.
      if(result == CustomDialog.RESULT_YES) {
      } else if(result == CustomDialog.RESULT_NO) {
      }

   }
}
