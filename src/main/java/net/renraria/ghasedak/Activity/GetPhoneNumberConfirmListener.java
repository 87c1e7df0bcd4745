package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

/**
 * Responds to user confirmation of a phone number and starts the backend request to finalize it.
 */
final class GetPhoneNumberConfirmListener implements DialogCallback {
   final GetPhoneNumberTask task;

   GetPhoneNumberConfirmListener(GetPhoneNumberTask task) {
      this.task = task;
   }

   @Override
   public final void onResult(int result) {
      if (result == CustomDialog.RESULT_YES) {
         // On OK a fresh task is started, since an AsyncTask instance can only be executed once.
         // It reuses the original activity and context.
         new GetPhoneNumberTask(task.activity, task.context).execute(new String[]{GetPhoneNumberActivity.FLAG_FROM_CUSTOMIZE_DIALOG});
      } else if (result == CustomDialog.RESULT_NO) {
      }

   }
}
