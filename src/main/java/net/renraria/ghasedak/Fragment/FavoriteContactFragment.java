/*
 * Shows the contacts flagged as favorites. loadFavorites() rebuilds the list from the local
 * contacts table on every onResume and whenever FavoriteReceiver gets a true flag. onCreateView
 * inflates the shared contact list layout and registers that receiver, and onDestroyView
 * unregisters it. The list given to the adapter is also given to FavoriteClickListener, so click
 * positions index that list.
 */
package net.renraria.ghasedak.Fragment;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import net.renraria.ghasedak.contact.ContactTabListener;

import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.ContactPhotoListAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.SmsFunctionDialog;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.ContactDetails;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.web.ArrayUtils;

/**
 * Fragment that shows the favorite contacts.
 */
public final class FavoriteContactFragment extends Fragment implements AdapterView.OnItemLongClickListener {
			
	ListView contactList;
	View rootView;
	ContactPhotoListAdapter adapter;
	ContactTabListener listener;
	FavoriteReceiver receiver ;

	
	/**
	 * The rows come back unordered and the phone number is kept raw, not reduced to digits.
	 * Columns 3 and 4 are the favorite flag and the contact id, and columns 5 and 6 go to
	 * setAddress and setName.
	 */
	final void loadFavorites(){
		contactList = (ListView) rootView.findViewById(R.id.lst_contactlist);
		List favorites = new ArrayList();
		
		DatabaseHelper db = DatabaseHelper.getInstance();
		
		Cursor localContacts;
		
		String tableName = getString(R.string.table_localcontact_name);
	    String[] columnNames = {ContactColumns.nameColumn,ContactColumns.phoneNumberColumn,
	    						ContactColumns.isMemberedColumn,ContactColumns.isFavoriteColumn,ContactColumns.contactIdColumn,
	    						ContactColumns.serverIdColumn,ContactColumns.idColumn};
	    
	    localContacts = db.query(tableName, null , columnNames);
		
		while(localContacts.moveToNext()){
			
			String contactName =localContacts.getString(0) ;
			String plainLocalPhoneNumber = localContacts.getString(1);
			int isMember = localContacts.getInt(2);
			int isFavorite = localContacts.getInt(3);
			int contactId = localContacts.getInt(4);
			
			ContactDetails tempContact = new ContactDetails();	

			tempContact.setPhone(contactName);
			tempContact.setEmail(plainLocalPhoneNumber);
			tempContact.setScore(isMember);
			tempContact.setLevel(contactId);
			tempContact.setAddress(localContacts.getString(5));
			tempContact.setName(localContacts.getString(6));
		
			boolean flag = false;

			// Duplicates are found by contact id only. A row replaces an earlier entry only when
			// getScore() and getRank() both return 1, and a replacing row is taken without
			// checking its own favorite flag.
			for (int i=0;i<favorites.size();i++){
				if(((ContactDetails)favorites.get(i)).getLevel() == tempContact.getLevel()){
					if(tempContact.getScore() == 1 && tempContact.getRank() == 1){
						favorites.remove(i);
						favorites.add(i, tempContact);
						flag = true;
						break;
					}
					flag = true;
					continue;
				}
			}

			// A new entry needs a favorite flag of 1 and a contact id that is not already listed.
			if( 	!flag && 
					isFavorite == 1){

				favorites.add(tempContact);
			}

		}
		localContacts.close();
				
		contactList.setOnItemClickListener(new FavoriteClickListener(FavoriteContactFragment.this, favorites));		
		contactList.setOnItemLongClickListener(this);
		
		adapter = new ContactPhotoListAdapter(getActivity(), favorites);
		
		contactList.setAdapter(adapter);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LocaleUpdater updater = new LocaleUpdater(getActivity());
		updater.updateLocale();
		rootView = inflater.inflate(R.layout.contactlist,
				container, false);
		
		receiver = new FavoriteReceiver(FavoriteContactFragment.this);
	    IntentFilter filter = new IntentFilter(getString(R.string.rgstr_broad_favorite));	      
	    getActivity().registerReceiver(receiver, filter);

		return rootView;
	}	

	@Override
	public void onDestroyView() {
		// There is no catch here, unlike in AllContactFragment, so this relies on onCreateView
		// having registered the receiver for this view.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	public void setListener(ContactTabListener listener) {
		this.listener = listener;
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
		helpes = ArrayUtils.toArrayList(getActivity().getResources().getStringArray(R.array.array_dialog_contact));
	
		// Non-members lose the first three dialog entries, as in the other contact lists.
		if(selectedItem.getScore() == 0){
			for(int k=0;k<3;k++)
				helpes.remove(0);
		}
				
		SmsFunctionDialog dialog = new SmsFunctionDialog(getActivity(),helpes,getString(R.string.txt_title_sms_dialog),selectedItem,listener,2);
		dialog.show();
		
		return true;
	}

	@Override
	public void onResume() {
		// Runs before super.onResume, so the list is rebuilt from the table each time the fragment
		// resumes.
		loadFavorites();
		super.onResume();
	}
}
