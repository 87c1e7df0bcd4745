/*
 * Handles the answer to the delete-groups dialog. On yes, it collects the rows checked in
 * ContactGroupFragment's delete-mode list, removes each group's member rows and its messages, then
 * reloads the groups and puts the screen back into normal mode. A no answer leaves the list and
 * the checks as they were.
 */
package net.renraria.ghasedak.Fragment;

import android.database.DatabaseUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.model.GroupColumns;
import net.renraria.ghasedak.model.ListItem;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.Adapters.ContactGroupListAdapter;
import net.renraria.ghasedak.R;

final class DeleteGroupConfirmListener implements DialogCallback {

	private final ContactGroupFragment fragment;

	DeleteGroupConfirmListener(ContactGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int result) {
		if(result == CustomDialog.RESULT_YES){
		ArrayList selectedGroups = new ArrayList();
		// The array can also hold positions that were checked and later unchecked, hence the
		// valueAt test; its keys are positions in selectableAdapter.
		SparseBooleanArray checkedItems = fragment.groupList.getCheckedItemPositions();
		int counter = checkedItems.size();
		for (int i = 0; i < counter; ++i) {
			if (checkedItems.valueAt(i)) {
				int index = checkedItems.keyAt(i);
				selectedGroups.add(fragment.selectableAdapter.getItem(index));
			}
		}

		for (int j = 0; j < selectedGroups.size(); ++j) {
			// Member rows are matched by the numeric group id, and message rows by the remote id
			// quoted with sqlEscapeString, so a name containing a quote stays a single literal.
			fragment.database.deleteRows(fragment.getString(R.string.table_groupmember_name),
							GroupColumns.groupIdColumn
							+ "="
							+ ((ListItem) selectedGroups
							.get(j)).getId());
			fragment.database.deleteRows(fragment.getString(R.string.table_sms),
							SmsColumns.remoteIdColumn
							+ "= "
							+ DatabaseUtils.sqlEscapeString(String.valueOf(((ListItem) selectedGroups
							.get(j)).getName())));
		}
		
		// The groups are reloaded before the new adapter is built, so deleted groups no longer
		// appear.
		fragment.loadGroupMembers();
		fragment.selectAllBox.setVisibility(View.GONE);
		fragment.selectAllText.setVisibility(View.GONE);

		fragment.actionButton.setBackgroundResource(R.drawable.btn_add);
		fragment.composeText
				.setText(fragment.getString(R.string.txt_add_contact_group));
		fragment.composeText.setTypeface(fragment.typeface);
		// The new adapter is built in normal mode, as initViews builds it; selectMode is reset
		// afterwards.
		ContactGroupListAdapter adapter = new ContactGroupListAdapter(
				fragment.getActivity(), fragment.groupMembers, false);
		fragment.groupList.setAdapter(adapter);
		fragment.groupList.setOnItemClickListener(fragment);
		fragment.selectMode = false;
		fragment.composeLayout.setOnClickListener(fragment);
		// The saved delete flag is cleared last, after the views are back in normal mode.
		fragment.saveDeleteState(false);
	}
	else if(result == CustomDialog.RESULT_NO){
	}
	}

}
