/*
 * Dialog callback for the connection-error dialog shown by TalarSmsTask; it holds that task but
 * takes no action for any result.
 */
package net.renraria.ghasedak.web;

import net.renraria.ghasedak.contact.DialogCallback;

final class TalarSmsListener implements DialogCallback {
	final TalarSmsTask task;

	TalarSmsListener(final TalarSmsTask t) {
		this.task = t;
	}

	@Override
	public final void onResult(final int dialogResult) {
		if (dialogResult == net.renraria.ghasedak.CustomUI.CustomDialog.RESULT_YES) {
			// the dialog only informs; nothing happens on confirmation
		}
	}
}
