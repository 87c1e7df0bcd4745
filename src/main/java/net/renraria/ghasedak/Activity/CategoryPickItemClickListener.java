/*
 * Handles a pick in the SelectSMSCategory list. The picked StatusInfo's code decides between
 * opening a new-category dialog and saving the message text under an existing category through
 * ContactManager.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.CustomUI.AddCategoryDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.model.StatusInfo;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * Listener for Category item pick click
 *
 */
final class CategoryPickItemClickListener implements AdapterView.OnItemClickListener{

	final SelectSMSCategory category;
	private final ContactManager contactManager;
	
	CategoryPickItemClickListener(SelectSMSCategory category,ContactManager contactManager) {
		this.category = category;
		this.contactManager = contactManager;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,long id) {
		
		final int categoryId = ((StatusInfo) category.listView.getAdapter().getItem(position))
				.getCode();

		// A code of -1 marks the add-category row: AddCategoryDialog receives the message text,
		// and the screen stays open.
		if (categoryId == -1) {
			new AddCategoryDialog(category, category.messageText, 0, null).show();
		} else {
			// The text is saved before the screen finishes, and a localized toast then confirms
			// the addition.
			contactManager.saveSubjectiveCategory(category.messageText,categoryId);
			category.finish();

			CustomToast.makeCustomToast(category, StringLocalizer.getLocalizedString(category, R.string.rep_add_sms_to_category))
					.show();
		}
	}

}
