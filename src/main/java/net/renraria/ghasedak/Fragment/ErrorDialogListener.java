/*
 * Dialog callback that ServiceDataTask attaches to its connection-error dialog. It keeps the
 * owning task, and onResult returns without side effects for every result.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.CustomUI.CustomDialog;

final class ErrorDialogListener implements DialogCallback {
    ErrorDialogListener(ServiceDataTask task) {
        owner = task;
    }

    @Override
    public final void onResult(int result) {
        if (result == CustomDialog.RESULT_YES) {
            return;
        }
    }

    final ServiceDataTask owner;
}
