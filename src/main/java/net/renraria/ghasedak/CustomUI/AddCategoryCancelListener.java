/*
 * Click handler for the cancel button of AddCategoryDialog: it closes the dialog and saves
 * nothing.
 */
package net.renraria.ghasedak.CustomUI;

import android.view.View;

final class AddCategoryCancelListener implements
		android.view.View.OnClickListener {
	final AddCategoryDialog dialog;

	AddCategoryCancelListener(AddCategoryDialog dialogwithcombos) {
		dialog = dialogwithcombos;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
