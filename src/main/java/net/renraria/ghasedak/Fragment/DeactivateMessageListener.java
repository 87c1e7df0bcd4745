/*
 * Callback for the network error dialog shown by DeactivateAccountTask; it keeps the task but
 * takes no action for any result, including RESULT_YES.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.CustomUI.CustomDialog;

final class DeactivateMessageListener implements DialogCallback {
    final DeactivateAccountTask task;

    DeactivateMessageListener(DeactivateAccountTask deactivateAccountTask) {
        task = deactivateAccountTask;
    }

    @Override
    public final void onResult(int i) {
        if (i == CustomDialog.RESULT_YES) {
        }
    }
}
