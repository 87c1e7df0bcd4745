/*
 * Static helpers for acting on one contact: flipping its favorite flag in the app's local contact
 * table, asking before deleting a device contact, opening the message thread, and opening the
 * system contact editor. Deletion takes two steps: confirmDeleteContact only shows a dialog, and
 * ContactDeleteListener does the work when the user answers yes.
 */
package net.renraria.ghasedak.web;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import net.renraria.ghasedak.Activity.SMSActivity;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.ContactDetails;

public final class ContactFavorites {

	public static String toggleFavorite(int contactId, Context context){
		String _usage=null;
		ContactManager _contactManager = new ContactManager(context);
        DatabaseHelper _db = _contactManager.getDatabase();
        DatabaseHelper _dbApplication = DatabaseHelper.getInstance();
	    	
	    	// Reads the current flag through the DatabaseHelper singleton, limited to rows marked
	    	// as members; the code expects at least one such row, as it reads the first row
	    	// directly.
	    	Cursor _cursor = _dbApplication.query(context.getString(R.string.table_localcontact_name),ContactColumns.contactIdColumn + "=" + contactId +
					" and "+ContactColumns.isMemberedColumn+"=1",new String[]{ContactColumns.isFavoriteColumn});
	    	
			_cursor.moveToFirst();

			int _isFavoriteIndex = _cursor.getInt(0);

			// Only a stored 1 counts as favorite; 0 or any other value is treated as not favorite,
			// so the toggle then sets it to 1.
			boolean _isFavorite = _isFavoriteIndex == 0 ? false : _isFavoriteIndex == 1 ? true : false;
			
			if(_isFavorite){
				ContentValues _v = new ContentValues();
				_v.put(ContactColumns.isFavoriteColumn, 0);
				// The write goes through the ContactManager's database rather than the singleton
				// used for the read, with the same contact and member filter.
				_db.update(context.getString(R.string.table_localcontact_name), _v, ContactColumns.contactIdColumn + "=" + contactId +
	        			" and "+ContactColumns.isMemberedColumn+"=1");
				
				_usage = context.getString(R.string.txt_remove_from_favorite);
			}else{

				ContentValues _v = new ContentValues();
				_v.put(ContactColumns.isFavoriteColumn, 1);
				_db.update(context.getString(R.string.table_localcontact_name), _v, ContactColumns.contactIdColumn + "=" + contactId +
	        			" and "+ContactColumns.isMemberedColumn+"=1");
		        
		        _usage = context.getString(R.string.txt_add_to_favorite);
	        }
	    
		// Returns the localized text for the action just taken, e.g. the remove-from-favorites
		// text when the flag went from 1 to 0.
		return _usage;
	}
	
	public static void confirmDeleteContact (final Context context, final int contactId, final String serverId) {
		
		CustomDialog _dialog = new CustomDialog(context, context.getString(R.string.txt_delete_contact), context.getString(R.string.txt_yes), context.getString(R.string.txt_no));
        _dialog.setListener(new ContactDeleteListener(context,contactId,serverId));
        _dialog.show();
		
	}
	
	public static void openSmsThread (Context context, String localNumber, ContactDetails contactDetails){

        String _remoteId=contactDetails.getAddress();
        // Both numbers must parse as int; Integer.valueOf throws NumberFormatException for
        // non-digits or values beyond the int range.
        int _senderid=Integer.valueOf(localNumber);
        int _remotetid=Integer.valueOf(_remoteId);
        
        // the smaller number always comes first in the group id
        String _newRemoteId="";
        // Example: local "12" and remote "7" compare as numbers, giving "7,12"; equal numbers fall
        // to the else branch.
        if (_senderid < _remotetid){
        	_newRemoteId=localNumber+","+_remoteId;
        	
        }else{
        	_newRemoteId=_remoteId+","+localNumber;
        	
        }
        
        ContactManager _contactManager = new ContactManager(context);
        _contactManager.recordGroupMember(_newRemoteId, -1);
        Intent _smsIntent = new Intent();
        // Needed because context may not be an Activity, and Android requires a new task to start
        // an activity from such a context.
        _smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _smsIntent.setClass(context, SMSActivity.class);
        
        _smsIntent.putExtra(context.getString(R.string.bndl_remoteId),_newRemoteId );
        context.startActivity(_smsIntent);
	
	}
	
	public static void openContactEditor(Context context, int contactId){
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		ContentResolver _cr = context.getContentResolver();
		Cursor cursor = _cr.query(uri, null, "raw_contact_id=" + contactId, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

		// Takes the first phone row, sorted by display name, to find the aggregate contact id; if
		// the raw contact has no phone rows, no editor opens.
		if(cursor.moveToNext()) {

			long _cid = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

			Intent intent = new Intent(Intent.ACTION_EDIT);
			Uri uri1 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _cid);
			intent.setData(uri1);
			context.startActivity(intent);
			
		}
		
	}

}
