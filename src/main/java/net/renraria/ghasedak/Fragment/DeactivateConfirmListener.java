/*
 * Confirmation callback for the deactivate dialog: a yes starts a new DeactivateAccountTask, whose
 * background step ignores the single empty-string argument, and a no does nothing.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.CustomUI.CustomDialog;

final class DeactivateConfirmListener implements DialogCallback {
    final MoreOptionsFragment owner;

    DeactivateConfirmListener(MoreOptionsFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onResult(int i) {
        if (i == CustomDialog.RESULT_YES) {
            DeactivateAccountTask deactivateAccountTask = new DeactivateAccountTask(owner, owner.getActivity());
            deactivateAccountTask.execute(new String[]{""});
        } else if (i == CustomDialog.RESULT_NO) {
        }
    }

}
