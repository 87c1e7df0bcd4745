/*
 * Completes the delete option of the category options dialog. On a yes answer it deletes the entry
 * at the stored list position through the categorised activity, then reloads the category list.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.model.ServerInfo;

/**
 * Listener for deleting category
 *
 */
final class CategoryDeleteConfirmListener implements DialogCallback {

	final CategoryOptionsItemClickListener listener;
	private final int position;
	CategoryDeleteConfirmListener(CategoryOptionsItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	public final void onResult(int result) {
		
		if (result == CustomDialog.RESULT_YES) {
			// The entry's code is read from the adapter before loadCategory runs, because the
			// stored position only matches the list as it was before reloading.
			listener.optionsDialog.activity.deleteSms(((ServerInfo) listener.optionsDialog.activity.listView.getAdapter()
					.getItem(position)).getCode());
			listener.optionsDialog.activity.loadCategory();

		}

		if (result == CustomDialog.RESULT_NO) {
		}
	}

}
