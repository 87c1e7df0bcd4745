/*
 * Dialog callback that SubjectFetchTask attaches to its connection-failure dialog; it keeps the
 * task that showed the dialog and receives the button result code.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.CustomUI.CustomDialog;

final class SubjectFetchDialogListener implements DialogCallback {

	// instance variable
	final SubjectFetchTask task;

	// constructor
	SubjectFetchDialogListener(SubjectFetchTask subjectFetchTask) {
		task = subjectFetchTask;
	}

	// method
	@Override
	public final void onResult(int result) {
		int i = CustomDialog.RESULT_YES;
	}
}
