/*
 * Opens a CategoryOptionsDialog for the long-pressed row of a SMSCategorisedActivity list, passing
 * the activity both as owner and as the dialog's context.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for long click on categorised list
 *
 */
final class CategoryLongClickListener implements AdapterView.OnItemLongClickListener{

	final SMSCategorisedActivity activity;
	
	CategoryLongClickListener(SMSCategorisedActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, final int positon,
			long id) {
		new CategoryOptionsDialog(activity,activity, positon).show();
		// Returns false, so the long click is not consumed.
		return false;
	}

}
