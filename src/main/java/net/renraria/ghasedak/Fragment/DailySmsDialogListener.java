/*
 * Dialog callback that DailySmsSendTask attaches to its connection-failure dialog; it keeps the
 * task that showed the dialog and receives the button result code.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.CustomUI.CustomDialog;

final class DailySmsDialogListener implements DialogCallback {

	// instance variable
	final DailySmsSendTask task;

	// constructor
	DailySmsDialogListener(DailySmsSendTask dailySmsSendTask) {
		task = dailySmsSendTask;
	}

	// method
	@Override
	public final void onResult(int result) {
		int i = CustomDialog.RESULT_YES;
	}
}
