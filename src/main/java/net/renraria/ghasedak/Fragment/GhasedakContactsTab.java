/*
 * Shows the contacts marked as members next to two spinners over the contact categories. onResume
 * and GhasedakContactReceiver call setupViews(), which rereads members through loadContacts() and
 * categories through loadGroups(), then binds both spinners to one shared adapter. The public
 * static selectedGroupIds array holds the group id that removeFromGroup() reads and the contact id
 * that onGroupSelected() stores. groupPickerPending defers opening the picker to the next
 * setupViews() call. removeFromGroup() deletes one membership and shows what remains of that
 * group.
 */
package net.renraria.ghasedak.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import net.renraria.ghasedak.contact.ContactTabListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Activity.DeleteCategoryGroup;
import net.renraria.ghasedak.Adapters.ContactPhotoListAdapter;
import net.renraria.ghasedak.Adapters.MySpinner;
import net.renraria.ghasedak.Adapters.StringSpinnerAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.SmsFunctionDialog;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategorizationColumns;
import net.renraria.ghasedak.model.CategoryMemberColumns;
import net.renraria.ghasedak.model.ContactDetails;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.web.ArrayUtils;

/**
 * Fragment that shows the member contacts and the contact groups.
 */
public final class GhasedakContactsTab 
extends Fragment 
implements 		ContactTabListener , 
				AdapterView.OnItemLongClickListener
{

	/**
	 * groupNames and groupIds are parallel lists: index i names and identifies the same category,
	 * and the last index is the add-new-group entry with id -1.
	 */
	ArrayList groupNames;
	ArrayList groupIds;
	Handler handler;
	View rootView;
	GhasedakContactReceiver receiver;
	ContactTabListener listener;
	StringSpinnerAdapter groupSpinnerAdapter;
	ListView contactList;
	ContactPhotoListAdapter adapter;
	MySpinner groupSpinner;
	MySpinner addToGroupSpinner;
	/**
	 * Passed unchanged to SmsFunctionDialog; AllContactFragment passes 0 and
	 * FavoriteContactFragment passes 2.
	 */
	int dialogType = 1;
	
	/*Parameters used in the group member queries. */
	public static String[] selectedGroupIds = new String[2];	
	
	/*When set, the next setup opens the group picker. */
	public static boolean groupPickerPending = false;
	
	/**
	 * Reads every category row in query order. The language preference picks the column: 1, which
	 * is also the default, selects the name column, and any other number selects the English name.
	 * The preference must parse as an integer, or parseInt throws. Example: three categories give
	 * four entries, with the add-new entry at index 3.
	 */
	final void loadGroups(){
				
		groupNames = new ArrayList();
		groupIds = new ArrayList();
				
		DatabaseHelper db ;
		
		Cursor c;
		
		int langCode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.key_language), "1"));
		boolean isPersian;
		
		if(langCode == 1)
			isPersian = true;
		else  isPersian = false;
		
		db = DatabaseHelper.getInstance();
		String[] tb = {CategorizationColumns.nameColumn,CategorizationColumns.idColumn,CategorizationColumns.englishNameColumn };
		c = db.query(getString(R.string.table_CategorizationInfo), null, tb);
		
		while(c.moveToNext()){
			
			if (isPersian)
				groupNames.add(c.getString(0));
			else
				groupNames.add(c.getString(2));
				
			groupIds.add(c.getInt(1));
		}
		
		groupNames.add(getString(R.string.spnr_add_new_group));
		groupIds.add(-1);
		
		if (c != null && ! c.isClosed())
			c.close();
	}
	
	/**
	 * Extracts digits and collapses rows per contact id as AllContactFragment does, but reads no
	 * row id.
	 */
	final List loadContacts(){
		List contacts = new ArrayList();
		DatabaseHelper db = DatabaseHelper.getInstance();
		Cursor localContacts;
		
		 String tableName = getString(R.string.table_localcontact_name);
	     String[] columnNames = {ContactColumns.nameColumn,ContactColumns.phoneNumberColumn,ContactColumns.isMemberedColumn,ContactColumns.contactIdColumn,ContactColumns.serverIdColumn};
	     
	     localContacts = db.queryOrdered(tableName, columnNames , ContactColumns.nameColumn);
		
		while (localContacts.moveToNext() ){	
			
			String contactName =localContacts.getString(0) ;
			String plainLocalPhoneNumber = localContacts.getString(1);
			Pattern p = Pattern.compile("-?\\d+");
	        Matcher m = p.matcher(plainLocalPhoneNumber);
	        String value = "";
	        while (m.find()) {
	            value += m.group();
	        }	          
	        int isMember = localContacts.getInt(2);
			
			ContactDetails tempContact = new ContactDetails();
		
			tempContact.setPhone(contactName);
			tempContact.setEmail(value);
			tempContact.setScore(isMember);
			tempContact.setLevel(localContacts.getInt(3));
			tempContact.setAddress(localContacts.getString(4));
			
			boolean flag = false;
		
			for(int index=0 ;index<contacts.size();index++){
				
				if(((ContactDetails)contacts.get(index)).getLevel() == tempContact.getLevel()){
					if(tempContact.getScore() == 1){
						contacts.remove(index);
						contacts.add(index, tempContact);
						flag = true;
						break;
					}
					flag = true;
					continue;
				}
				if (((ContactDetails)contacts.get(index)).getEmail().equals(tempContact.getEmail())){
						flag = true;
				}
			}
		
			// Only member rows are added, and a replacement also needs a member row, so non-member
			// rows never change the list.
			if(!flag && isMember==1)
				contacts.add(tempContact);
			}
		
		if (localContacts != null && ! localContacts.isClosed())
			 localContacts.close();

		return contacts;
	}

	@Override
	public void onItemSelected(int contactId) {
		
	}
	
	/**
	 * Rebuilds the list and spinners of a tab whose view exists; openGroupPicker opens the category
	 * picker for the contact in selectedGroupIds[1].
	 */
	public final void reload(boolean openGroupPicker){
		// setupViews() looks its views up through rootView, so nothing is rebuilt before
		// onCreateView has set it, and the picker request is dropped as well.
		if (rootView == null)
			return;
		if (openGroupPicker)
			groupPickerPending = true;
		setupViews();
	}
	
	/**
	 * Each call starts a new thread running ContactsTabDelayedClickTask, so the caller returns at
	 * once.
	 */
	private void openGroupPickerLater(){
		Thread pickerThread = new Thread(new ContactsTabDelayedClickTask(GhasedakContactsTab.this));
		pickerThread.start();
	}
	
	public void setListener(ContactTabListener listener){
		this.listener = listener;
	}
	
	/**
	 * Initializes the list, the group spinners and their listeners.
	 */
	final void setupViews(){
		
		contactList = (ListView) rootView.findViewById(R.id.lst_contactlist);		
		
		groupSpinner = (MySpinner) rootView.findViewById(R.id.spnr_choosegrope);

		addToGroupSpinner = (MySpinner) rootView.findViewById(R.id.spnr_choosegrope2);

		
		contactList.setOnCreateContextMenuListener(this);
		contactList.setOnItemLongClickListener(this);
		
		// A new Handler on each call, bound to the looper of the calling thread.
		handler = new Handler();
		
		// Contacts are reread on every call; nothing is cached between rebuilds.
		List contacts = loadContacts();
		
		adapter = new ContactPhotoListAdapter(getActivity(), contacts);
		contactList.setAdapter(adapter);
		// The click listener gets the same list as the adapter, so a click position indexes that
		// list.
		contactList.setOnItemClickListener(new GhasedakClickListener(this,contacts));
		
		loadGroups();
		
		groupSpinnerAdapter = new StringSpinnerAdapter(getActivity(), groupNames);
		groupSpinnerAdapter.setDropDownViewResource(R.layout.layout_textview);
		
		groupSpinnerAdapter.notifyDataSetChanged();
		
		// Both spinners share one adapter and so show the same entries, including the add-new
		// entry.
		groupSpinner.setAdapter(groupSpinnerAdapter);
		
		addToGroupSpinner.setAdapter(groupSpinnerAdapter);
		
		// Checked after the spinners have their adapters and cleared right after the thread
		// starts, so one request opens the picker once.
		if(groupPickerPending){
			openGroupPickerLater();
			groupPickerPending = false;
		}
		groupSpinner.setSelectionListener(new ContactsTabSelectionListener(GhasedakContactsTab.this));
		
		addToGroupSpinner.setSelectionListener(new ContactsTabCategoryListener(GhasedakContactsTab.this));
	
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LocaleUpdater updater = new LocaleUpdater(getActivity());
		updater.updateLocale();
	
		rootView = inflater.inflate(R.layout.fragment_ghasedak_contact,
				container, false);
		
		
		receiver = new GhasedakContactReceiver(GhasedakContactsTab.this);
	    IntentFilter filter = new IntentFilter(getString(R.string.rgstr_broad_ghasedakcontact));	      
	    getActivity().registerReceiver(receiver, filter);
		
		setHasOptionsMenu(true);
		
		// The group lists start empty until setupViews() fills them on resume.
		groupNames = new ArrayList();
		groupIds = new ArrayList();

		return rootView;
	}

	
	@Override
	public void showDeleteDialog(Context context , final int contactId) {
		AlertDialog dialog;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);	
		builder.setMessage(context.getString(R.string.txt_delete_contact_from_group));
		// Yes hands contactId to ContactsTabDialogConfirmListener; the No listener is built with
		// the tab alone.
		builder.setPositiveButton(context.getString(R.string.txt_yes), new ContactsTabDialogConfirmListener(GhasedakContactsTab.this,contactId));
		builder.setNegativeButton(context.getString(R.string.txt_no), new ContactsTabDialogNoopListener(GhasedakContactsTab.this));

		dialog = builder.create();
		dialog.show();
	
		
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		menu.add(0,1,0,getString(R.string.mnu_txt_delete_contact_group)).setIcon(R.drawable.ic_menu_delete);
		
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case 1:					
			// tempList is a copy of groupNames, so the trailing add entry and the first group are
			// removed from the copy only and the spinners keep their entries.
			final ArrayList tempList = new ArrayList(groupNames);
			// Needs at least one category besides the add-new entry; with none, the copy is
			// already empty when remove(0) runs, and it throws.
			tempList.remove(groupNames.size()-1);
			tempList.remove(0);
	
			
			Intent deleteGroup = new Intent();
			deleteGroup.setClass(getActivity(), DeleteCategoryGroup.class);
			deleteGroup.putStringArrayListExtra(getActivity().getString(R.string.bndl_category_list), tempList);
			getActivity().startActivity(deleteGroup);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onGroupSelected(int contactId) {
		
		// The ContactDetails only passes the id through setLevel and getLevel; the stored value is
		// the id as a string, so 12 becomes "12", and the picker then opens on a background
		// thread.
		ContactDetails c = new ContactDetails();
		
		c.setLevel(contactId);
		
		selectedGroupIds[1] = String.valueOf(c.getLevel());
		
		openGroupPickerLater();
		
	}
	
	/**
	 * Removes the given contact from the current group and shows the
	 * remaining members of that group.
	 */
	public void removeFromGroup(final int contactId) {

		DatabaseHelper data = DatabaseHelper.getInstance();
		// selectedGroupIds[0] must already hold the group id.
		data.deleteRows(getString(R.string.table_CategorizeMember), CategoryMemberColumns.contactIdColumn + "=" + contactId + " and " + CategoryMemberColumns.ctgMIdColumn+ "=" + selectedGroupIds[0]);
		
		// Rereads the remaining members of the same group by joining the local contacts with the
		// membership table; unlike in loadContacts(), the phone number is kept raw here.
		String querySql = "SELECT Name, lc.PhoneNumber, IsMembered, lc.ContactId FROM LocalContact lc INNER JOIN " + getString(R.string.table_CategorizeMember)+ " cm ON lc.ContactId = cm.ContactId WHERE cm.CtgM_id=" + selectedGroupIds[0];
		Cursor c = data.rawQuery(querySql);
		
		List contacts = new ArrayList();
		
		while (c.moveToNext()){
			ContactDetails contactHolder = new ContactDetails();
			contactHolder.setPhone(c.getString(0));
			contactHolder.setEmail(c.getString(1));
			contactHolder.setScore(c.getInt(2));
			contactHolder.setLevel(c.getInt(3));
			contacts.add(contactHolder);
		}
		
			adapter = new ContactPhotoListAdapter(getActivity(), contacts);
			contactList.setAdapter(adapter);
					
			// Selects the spinner entry of the group, found by its id.
			groupSpinner.setSelection(groupIds.indexOf(Integer.valueOf(selectedGroupIds[0])));
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleUpdater updater = new LocaleUpdater(getActivity());
		updater.updateLocale();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		ContactDetails selectedItem = (ContactDetails)parent.getItemAtPosition(position);
		ArrayList helpes = new ArrayList();
		
		// If the first group is selected, the dialog is shown without the delete option
		int selectedGroup = ((Integer)groupIds.get(0))-1;
			
		// Example: if the first category has id 1, the reduced menu shows while spinner position 0
		// is selected; with id 5 it would need position 4.
		if (selectedGroup == groupSpinner.getSelectedItemPosition()){
			helpes = ArrayUtils.toArrayList(getActivity().getResources().getStringArray(R.array.array_dialog_contact_except_delete));	
		}else{
			helpes = ArrayUtils.toArrayList(getActivity().getResources().getStringArray(R.array.array_dialog_contact));
		}
	
		// Non-members lose the first three entries of whichever array was chosen.
		if(selectedItem.getScore() == 0){
			for(int k=0;k<3;k++)
				helpes.remove(0);
		}
		
		SmsFunctionDialog dialog = new SmsFunctionDialog(getActivity(),helpes,getString(R.string.txt_title_sms_dialog),selectedItem,listener,dialogType);
		dialog.show();
		
		return true;
	}

	
	@Override
	public void onResume() {
		// Runs before super.onResume, so the list and spinners are rebuilt each time the tab
		// resumes.
		setupViews();
		super.onResume();
	}



	@Override
	public void onPause() {
		// Example: with three categories the add-new entry sits at position 3, and if
		// addToGroupSpinner is left there, groupSpinner goes back to position 0.
		if (addToGroupSpinner.getSelectedItemPosition() == groupNames.size() - 1)
			groupSpinner.setSelection(0);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Called without a catch, so this relies on the registration done in onCreateView for this
		// view.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
}
