/*
 * Checks or unchecks every row of ContactGroupFragment's list when the select-all box changes; the
 * box is shown only in delete mode, where the list allows multiple choice.
 */
package net.renraria.ghasedak.Fragment;

import android.widget.CompoundButton;

final class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Handles selection of all group items.
	 */

	private final ContactGroupFragment fragment;

	SelectAllCheckListener(ContactGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The loop bound comes from groupMembers, the list the delete-mode adapter shows, so
			// each index matches a row.
			for (int i = 0; i < fragment.groupMembers.size(); ++i) {
				fragment.groupList.setItemChecked(i, true); 
			}
		} else {
			for (int i = 0; i < fragment.groupMembers.size(); ++i) {
				fragment.groupList.setItemChecked(i, false);
			}
		}
	}

}
