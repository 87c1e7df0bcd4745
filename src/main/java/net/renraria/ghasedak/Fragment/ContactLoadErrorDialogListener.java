/*
 * Callback for the one-button dialog that AllContactLoadTask shows when the network is
 * unavailable; it keeps the task that created it.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class ContactLoadErrorDialogListener implements DialogCallback
{
	final AllContactLoadTask task;

	ContactLoadErrorDialogListener(final AllContactLoadTask loadTask)
	{
		this.task = loadTask;
	}

	@Override
	public final void onResult(int result)
	{
		int i = CustomDialog.RESULT_YES;
	}
}
