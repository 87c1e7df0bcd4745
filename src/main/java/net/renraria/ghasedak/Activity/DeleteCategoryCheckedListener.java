/*
 * Ties a select-all checkbox to DeleteCategoryGroup: checking it calls selectAll and unchecking
 * calls deselectAll.
 */
package net.renraria.ghasedak.Activity;

import android.widget.CompoundButton;

/**
 * Listener for on Check
 *
 */
final class DeleteCategoryCheckedListener implements CompoundButton.OnCheckedChangeListener{

	final DeleteCategoryGroup group;
	
	DeleteCategoryCheckedListener(DeleteCategoryGroup group){
		this.group = group;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs on every state change, including changes made from code through setChecked.
		if (isChecked) {
			DeleteCategoryGroup.selectAll(group);
		}

		else {
			DeleteCategoryGroup.deselectAll(group);
		}

	}

}
