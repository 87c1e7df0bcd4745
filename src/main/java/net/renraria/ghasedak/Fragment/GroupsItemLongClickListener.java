/*
 * Opens CategoryActionDialog for a long-pressed group row, passing the StatusInfo code as the
 * category id and its text as the name. Returning true marks the long press as consumed, so the
 * list does not also deliver a normal item click.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.CustomUI.CategoryActionDialog;
import net.renraria.ghasedak.model.StatusInfo;

final class GroupsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupsFragment fragment;


        GroupsItemLongClickListener(GroupsFragment fragment) {

            this.fragment = fragment;
        }
        @Override
        public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

            int Category_id = ((StatusInfo) this.fragment.listView.getItemAtPosition(i)).getCode();
            String Category_name = ((StatusInfo) this.fragment.listView.getItemAtPosition(i)).getText();
            CategoryActionDialog categoryActionDialog = new CategoryActionDialog(this.fragment.getActivity(), Category_id, Category_name);
            categoryActionDialog.show();
            return true;
        }
}
