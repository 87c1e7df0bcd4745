/*
 * Responds to a choice in the tab's group filter spinner by rebuilding the contact list. After
 * refreshing the group lists, the first entry shows every contact from tab.loadContacts. The last
 * entry opens AddGroupDialog, and any other entry shows that group's members sorted by name. Each
 * branch that fills the list replaces tab.adapter with a new ContactPhotoListAdapter and attaches
 * it to contactList.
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

final class ContactsTabSelectionListener implements AdapterView.OnItemSelectedListener {
    final  GhasedakContactsTab tab;

      ContactsTabSelectionListener( GhasedakContactsTab tab) {

          this.tab = tab;
      }

    @Override
    public final void onItemSelected(final AdapterView adapterView, final View view, int position, final long l) {
        tab.loadGroups();
        int numOfGroups = tab.groupNames.size();
        if (position == 0) {
            tab.selectedGroupIds[0] = tab.groupIds.get(position) + "";
            List<ContactDetails> contactDetailsList = tab.loadContacts();
            tab.adapter = new ContactPhotoListAdapter(tab.getActivity(), contactDetailsList);
            tab.contactList.setAdapter(tab.adapter);
        } else if (position == numOfGroups - 1) {
            // The last entry only opens AddGroupDialog; selectedGroupIds[0] and the shown list
            // stay as they were while the dialog is open.
            AddGroupDialog addGroupDialog = new AddGroupDialog(tab.getActivity());
            addGroupDialog.setAddListeners(tab.groupSpinner, tab.addToGroupSpinner);
            addGroupDialog.show();
        } else if (position == 0 && position == numOfGroups - 1) {
            return;
        } else {
            tab.selectedGroupIds[0] = tab.groupIds.get(position) + "";
            // Same join as the category listener, but ordered by name ascending, so the list
            // follows names and a replaced entry keeps the slot of the contact's first row.
            Cursor contacts = DatabaseHelper.getInstance().rawQuery("SELECT " + ContactColumns.nameColumn +
                    ",lc." + ContactColumns.phoneNumberColumn +
                    "," + ContactColumns.isMemberedColumn +
                    ",lc." + ContactColumns.contactIdColumn +
                    ",lc." + ContactColumns.serverIdColumn +
                    " FROM " + tab.getString(R.string.table_localcontact_name) +
                    " lc INNER JOIN " + tab.getString(R.string.table_CategorizeMember) +
                    " cm ON lc." + ContactColumns.contactIdColumn +
                    " = cm." + CategoryMemberColumns.contactIdColumn +
                    " WHERE cm." + CategoryMemberColumns.ctgMIdColumn + "= " + tab.selectedGroupIds[0] +
                    " ORDER BY " + ContactColumns.nameColumn + " ASC ");
            List<ContactDetails> tempContactList = new ArrayList<ContactDetails>();
            while (contacts.moveToNext()) {
                ContactDetails contactDetail = new ContactDetails();
                // The column-to-setter mapping matches the other listener: score holds the
                // membered flag and level holds the contact id, which the duplicate check
                // compares.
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
                // Non-membered rows never start an entry, so a contact whose only rows have flag 0
                // does not appear in the group list at all.
                if (!exists && contacts.getInt(2) == 1) {
                    tempContactList.add(contactDetail);
                }
            }
            contacts.close();
            tab.adapter = new ContactPhotoListAdapter(tab.getActivity(), tempContactList);
            tab.contactList.setAdapter(tab.adapter);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
