/*
 * Handles a choice in the spinner that files a contact into a group. Each call first refreshes the
 * tab's group lists, then acts by position. The first entry only records its group id and the last
 * opens AddGroupDialog. Any other entry inserts a membership row pairing selectedGroupIds[0] with
 * the contact id in selectedGroupIds[1], then shows that group's members. All state lives on the
 * shared GhasedakContactsTab.
 */
package net.renraria.ghasedak.Fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.ContactPhotoListAdapter;
import net.renraria.ghasedak.CustomUI.AddGroupDialog;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategoryMemberColumns;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.ContactDetails;

 final class ContactsTabCategoryListener implements AdapterView.OnItemSelectedListener {
     final  GhasedakContactsTab tab;

         ContactsTabCategoryListener( GhasedakContactsTab tab) {

             this.tab = tab;
         }

      @Override
            public final void onItemSelected(final AdapterView adapterView, final View view, final int position, final long l) {
                // Reloads groupNames and groupIds before they are indexed, so position and
                // numOfGroups refer to the current lists.
                tab.loadGroups();
                int numOfGroups = tab.groupNames.size();
                if (position == 0) {
                    tab.selectedGroupIds[0] = tab.groupIds.get(position) + "";
                } else if (position == numOfGroups - 1) {
                    // The last entry records its group id and opens AddGroupDialog;
                    // setEditListeners gets addToGroupSpinner first and groupSpinner second, the
                    // reverse of the order ContactsTabSelectionListener passes to setAddListeners.
                    tab.selectedGroupIds[0] = tab.groupIds.get(position) + "";
                    AddGroupDialog addGroupDialog = new AddGroupDialog(tab.getActivity());
                    addGroupDialog.setEditListeners(tab.addToGroupSpinner, tab.groupSpinner);
                    addGroupDialog.show();
                } else if (position == 0 && position == numOfGroups - 1) {
                    return;
                } else {
                    tab.selectedGroupIds[0] = tab.groupIds.get(position) + "";
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance();
                    // Looks for an existing membership row for this group and contact; a row is
                    // inserted only when the cursor is empty, so choosing the same group twice
                    // adds no duplicate.
                    Cursor cursor = dbHelper.queryRows(tab.getString(R.string.table_CategorizeMember),
                            CategoryMemberColumns.ctgMIdColumn + "=" + tab.selectedGroupIds[0] +
                                    " and " + CategoryMemberColumns.contactIdColumn + "=" + tab.selectedGroupIds[1], null);
                    if (!cursor.moveToNext()) {
                        // The values come straight from selectedGroupIds, so index 0 must be the
                        // group id and index 1 the contact id to match the column order given
                        // here.
                        DatabaseHelper.getInstance().insertRow(
                                tab.getString(R.string.table_CategorizeMember),
                                new String[]{CategoryMemberColumns.ctgMIdColumn, CategoryMemberColumns.contactIdColumn}, tab.selectedGroupIds);
                    }
                    cursor.close();
                    // Joins local contacts to membership rows for the chosen group; the selected
                    // columns are name, phone, membered flag, contact id and server id, in that
                    // order, and rows come in no set order.
                    Cursor contacts = DatabaseHelper.getInstance().rawQuery("SELECT " + ContactColumns.nameColumn +
                            ",lc." + ContactColumns.phoneNumberColumn +
                            "," + ContactColumns.isMemberedColumn +
                            ",lc." + ContactColumns.contactIdColumn +
                            ",lc." + ContactColumns.serverIdColumn +
                            " FROM " + tab.getString(R.string.table_localcontact_name) +
                            " lc INNER JOIN " + tab.getString(R.string.table_CategorizeMember) +
                            " cm ON lc." + ContactColumns.contactIdColumn +
                            " = cm." + CategoryMemberColumns.contactIdColumn +
                            " WHERE cm." + CategoryMemberColumns.ctgMIdColumn + "=" + tab.selectedGroupIds[0]);
                    List<ContactDetails> tempContactList = new ArrayList<ContactDetails>();
                    while (contacts.moveToNext()) {
                        ContactDetails contactDetail = new ContactDetails();
                        // Columns land in setters by index: phone gets the name, email the phone
                        // number, score the membered flag, level the contact id and address the
                        // server id, and the loop below reads them back through those fields.
                        contactDetail.setPhone(contacts.getString(0));
                        contactDetail.setEmail(contacts.getString(1));
                        contactDetail.setScore(contacts.getInt(2));
                        contactDetail.setLevel(contacts.getInt(3));
                        contactDetail.setAddress(contacts.getString(4));
                        // one entry per contact id; a membered row replaces an earlier one
                        boolean exists = false;
                        for (int i = 0; i < tempContactList.size(); i++) {
                            if (tempContactList.get(i).getLevel() == contactDetail.getLevel()) {
                                exists = true;
                                if (contactDetail.getScore() == 1) {
                                    tempContactList.remove(i);
                                    tempContactList.add(i, contactDetail);
                                    break;
                                }
                            }
                        }
                        // Only membered rows start an entry: if contact 7 comes first with flag 0
                        // and then with flag 1, the first row is dropped and the second added,
                        // while flag 1 then flag 0 keeps the first.
                        if (!exists && contacts.getInt(2) == 1) {
                            tempContactList.add(contactDetail);
                        }
                    }
                    contacts.close();
                    tab.adapter = new ContactPhotoListAdapter(tab.getActivity(), tempContactList);
                    tab.contactList.setAdapter(tab.adapter);

                    // Moves groupSpinner to the same position, so the list shown matches the group
                    // the contact was just added to.
                    tab.groupSpinner.setSelection(position);
                }
            }
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
