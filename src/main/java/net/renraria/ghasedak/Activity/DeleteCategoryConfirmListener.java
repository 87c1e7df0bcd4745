/*
 * Answers the delete confirmation for DeleteCategoryGroup. A yes answer deletes the selected
 * entries through the static deleteSelected method and then closes the screen.
 */
package net.renraria.ghasedak.Activity;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

/**
 * Listener for Delete confirm dialog
 *
 */
final class DeleteCategoryConfirmListener implements DialogCallback {

	final DeleteCategoryGroup group; 
	DeleteCategoryConfirmListener(DeleteCategoryGroup group) {
		this.group = group;
	}
	
	@Override  
	public final void onResult(int result) {
		
		if (result == CustomDialog.RESULT_YES) {
			DeleteCategoryGroup.deleteSelected(group);
			// The screen finishes only after deleteSelected has returned.
			group.finish();

		}

		if (result == CustomDialog.RESULT_NO) {
		}
	}

}
