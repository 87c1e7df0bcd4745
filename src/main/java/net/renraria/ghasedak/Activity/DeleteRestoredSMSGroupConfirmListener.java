package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

/**
 * Listens for confirmation when deleting selected groups; removes them and returns to the previous screen on approval.
 */
final class DeleteRestoredSMSGroupConfirmListener implements DialogCallback {
   final DeleteRestoredSMSGroup owner;

   DeleteRestoredSMSGroupConfirmListener(DeleteRestoredSMSGroup owner) {
      this.owner = owner;
   }

   @Override
   public final void onResult(int result) {
      // Only RESULT_YES deletes; any other result, including RESULT_NO, leaves the groups
      // untouched and the screen open.
      if(result == CustomDialog.RESULT_YES) {
         // Deletion runs before finish so the removal is done while this screen still exists.
         DeleteRestoredSMSGroup.deleteSelected(this.owner);
         this.owner.finish();
      } else if(result == CustomDialog.RESULT_NO) {
      }

   }
}
