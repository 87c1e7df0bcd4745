/*
 * Shows the local contacts table as a pull-to-refresh list with one entry per contact id. onCreate
 * marks the data stale, and onCreateView registers AllContactReceiver and calls setupList(), which
 * rereads the table through loadLocalContacts() only while reloadContacts is set and otherwise
 * reuses the cached list. The same rebuild runs from reload(), from onActivityResult with request
 * code 1 and from the receiver. When the table is empty, setupList() starts AllContactLoadTask
 * instead of binding an adapter.
 */
package net.renraria.ghasedak.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import net.renraria.ghasedak.contact.ContactTabListener;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.ContactPhotoListAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.SmsFunctionDialog;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.ContactDetails;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.web.ArrayUtils;

/**
 * Fragment that shows all local contacts.
 */
public final class AllContactFragment extends Fragment implements AdapterView.OnItemLongClickListener {

	PullToRefreshListView contactList;
	/**
	 * Result of the last loadLocalContacts() call; it is handed to the adapter as is and reused
	 * while reloadContacts is false.
	 */
	List contacts;
	View rootView;
	AllContactReceiver receiver ;
	ContactManager dbHelper;
	ImageView giftImage;
	/**
	 * Passed unchanged to SmsFunctionDialog; FavoriteContactFragment passes 2 and
	 * GhasedakContactsTab passes 1.
	 */
	int dialogType = 0;
	/**
	 * Set by onCreate, onActivityResult and the receiver; setupList() clears it after querying, so
	 * only the next rebuild rereads the table.
	 */
	boolean reloadContacts;
	ContactPhotoListAdapter adapter;
	ContactTabListener listener;
	LinearLayout giftLayout;
	static String NETWORK_UNAVAILABLE_RESULT = "result_network_is_not_available";
	static String NETWORK_AVAILABLE_RESULT =  "result_network_is_available";
	TabHost tabHost;
	
	public AllContactFragment(){
		super();
	}
	
	public AllContactFragment(TabHost tabHost){
		super();
		this.tabHost = tabHost;
	}
	
	/**
	 * Reads the table ordered by name and maps each row into a ContactDetails: name through
	 * setPhone, extracted digits through setEmail, member flag through setScore, contact id
	 * through setLevel, server id through setAddress and row id through setName.
	 */
	final List loadLocalContacts(){
		List localContactList = new ArrayList();
		
		DatabaseHelper db = DatabaseHelper.getInstance();
		
		Cursor localContacts;
		
		 String tableName = getString(R.string.table_localcontact_name);
	     String[] columnNames = {ContactColumns.nameColumn,ContactColumns.phoneNumberColumn,ContactColumns.isMemberedColumn, ContactColumns.contactIdColumn,ContactColumns.serverIdColumn,ContactColumns.idColumn};
	     localContacts = db.queryOrdered(tableName, columnNames , ContactColumns.nameColumn);
		
		while (localContacts.moveToNext() ){	
			
			String contactName =localContacts.getString(0) ;
			String plainLocalPhoneNumber = localContacts.getString(1);
			// Concatenates every digit run and keeps a minus sign that directly precedes one, so
			// "(021) 555-12" becomes "021555-12".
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
			tempContact.setName(localContacts.getString(5));
			
			
			// A row is dropped when an earlier entry has the same contact id, unless this row is a
			// member, in which case it takes that entry's place. It is also dropped when an entry
			// with another contact id has the same digits. Example: contact id 7 read first as a
			// non-member and then as a member leaves the member row at the first row's position.
			boolean flag = false;
		
			for(int index=0 ;index<localContactList.size();index++){
				
				if(((ContactDetails)localContactList.get(index)).getLevel() == tempContact.getLevel()){
					if(tempContact.getScore() == 1){
						localContactList.remove(index);
						localContactList.add(index, tempContact);
						flag = true;
						break;
					}
					flag = true;
					continue;
				}
				if (((ContactDetails)localContactList.get(index)).getEmail().equals(tempContact.getEmail())){
						flag = true;
				}
			}
		
			if(!flag)
				localContactList.add(tempContact);
			}
		
		if (localContacts != null && ! localContacts.isClosed())
			 localContacts.close();

		return localContactList;		
	}
	
	/**
	 * Rebuilds the list of a fragment whose view exists; fromDatabase reads the contacts again.
	 */
	public final void reload(boolean fromDatabase){
		// setupList() looks its views up through rootView, so there is nothing to rebuild before
		// onCreateView has set it.
		if (rootView == null)
			return;
		reloadContacts = fromDatabase;
		setupList();
	}
	
	final void setupList(){			
		dbHelper = new ContactManager(getActivity());		

		giftImage = (ImageView) rootView.findViewById(R.id.gift_item);
		giftLayout = (LinearLayout) rootView.findViewById(R.id.layout_contain_gifview);
		
		contactList = (PullToRefreshListView) rootView.findViewById(R.id.lst_contactlist);

		// With reloadContacts false, the list from the previous load is bound again unchanged.
		if (reloadContacts){
			contacts = loadLocalContacts();
			reloadContacts = false;
		}
		
		contactList.setOnRefreshListener(new AllContactRefreshListener(AllContactFragment.this));
		contactList.setOnItemClickListener(new AllContactItemClickListener(AllContactFragment.this));
		
		contactList.setOnItemLongClickListener(this);
		
		// An empty table starts AllContactLoadTask with a single empty-string argument and binds
		// no new adapter; otherwise the cached contacts are bound.
		if (!dbHelper.hasLocalContacts()){
			AllContactLoadTask all = new AllContactLoadTask(AllContactFragment.this , getActivity(), true);
			String []temp = {""};
			all.execute(temp);			
		}
		else{
			adapter = new ContactPhotoListAdapter(getActivity(),contacts);
			contactList.setAdapter(adapter);
		}	
	}
	
	/**
	 * Sets the favorite flag of every local contact whose server id is read from the cursor.
	 */
	static void updateFavoriteFlags(AllContactFragment fragment, Context context, Cursor cursor) {
		// Reads from the cursor's current position to its end and leaves the cursor open for the
		// caller. Column 0 is taken as the server id, and each row opens a new ContactManager for
		// its update.
		while (cursor.moveToNext()) {
			DatabaseHelper db = new ContactManager(context).getDatabase();
			ContentValues values = new ContentValues();
			values.put(ContactColumns.isFavoriteColumn, Integer.valueOf(1));
			db.update(fragment.getString(R.string.table_localcontact_name), values,
					ContactColumns.serverIdColumn + "=" + cursor.getInt(0));
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		LocaleUpdater updater = new LocaleUpdater(getActivity());
		updater.updateLocale();
		rootView = inflater.inflate(R.layout.contactlist,
				container, false);

		// The receiver is registered here on every view creation and unregistered in onDestroyView(),
		// which swallows the failure if it was never or already unregistered.
		receiver = new AllContactReceiver(AllContactFragment.this);
	    IntentFilter filter = new IntentFilter(getString(R.string.rgstr_broad_allcontact));	      
	    getActivity().registerReceiver(receiver, filter);
		
		setupList();
		setHasOptionsMenu(true);
		
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 triggers a reload; the result code and data are not read.
		if (requestCode == 1){
			reloadContacts = true;
			setupList();
		}
	}
	
	public void setListener(ContactTabListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Item id 1 here is handled in onOptionsItemSelected(MenuItem) by starting a contact reload.
		menu.add(0,1,0,getString(R.string.mnu_txt_update_contact)).setIcon(R.drawable.ic_menu_refresh);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case 1:
			// Same load task as setupList() starts for an empty table; super's result is still
			// returned for every item.
			AllContactLoadTask task = new AllContactLoadTask(AllContactFragment.this,getActivity(), true);
			task.execute("");
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the first setupList() after the view is created reads the
		// table.
		reloadContacts = true;
		super.onCreate(savedInstanceState);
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
	
		// Non-members lose the first three entries of the dialog array, so the array needs at
		// least three entries. Example: six entries leave the last three.
		if(selectedItem.getScore() == 0){
			for(int k=0;k<3;k++)
				helpes.remove(0);
		}
		
		SmsFunctionDialog dialog = new SmsFunctionDialog(getActivity(),helpes,getString(R.string.txt_title_sms_dialog),selectedItem,listener,dialogType);
		dialog.show();
		// Returning true consumes the long click, so the item click listener does not also fire.
		return true;
	}
	
	@Override
	public void onDestroyView() {
		try{
			getActivity().unregisterReceiver(receiver);
		}catch(Exception e){
			System.out.println("fragmentReceiverAllContact has been unregistered!");
		}
	
		super.onDestroyView();
	}
}
