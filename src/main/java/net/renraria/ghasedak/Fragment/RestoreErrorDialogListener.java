/*
 * Callback that RestoreTask attaches to its connection-error dialog. It holds the task, but
 * onResult returns without acting for every result.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class RestoreErrorDialogListener implements DialogCallback {
  
  final RestoreTask task;
  
  RestoreErrorDialogListener(RestoreTask restoreTask)
  {
    task = restoreTask;
  }
  
  
  
  @Override
  public final void onResult(int result)
  {
    if(result==CustomDialog.RESULT_YES)


      return;
  }
}
