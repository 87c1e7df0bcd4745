/*
 * Receives the result of the no-connection dialog that SendSmsListener shows, keeping that
 * listener and comparing the result with CustomDialog's yes code.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.contact.DialogCallback;

import net.renraria.ghasedak.CustomUI.CustomDialog;

final class ConnectionDialogListener implements DialogCallback {
    final SendSmsListener sender;

    ConnectionDialogListener(SendSmsListener sender) {
        this.sender = sender;
    }


    @Override
    public final void onResult(int result) {
        if (result == CustomDialog.RESULT_YES) {
        }
    }

}
