/*
 * Dialog callback that, once the user confirms, removes a device contact and its stored image. On
 * RESULT_YES it walks the phone data rows of the given raw contact and deletes the contact behind
 * each row's lookup key. It then calls ContactManager.deleteImage with the server id. Any other
 * result leaves everything untouched.
 */
package net.renraria.ghasedak.web;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DialogCallback;

final class ContactDeleteListener  implements DialogCallback {
	private final Context context;
	private final int contactId;
	private final String serverId;

	ContactDeleteListener(final Context context,  final int contactId, final String serverId) {
	    this.context = context;
		this.contactId = contactId;
		this.serverId = serverId;
	}

	@Override
	public final void onResult(final int dialogResult) {
		if (dialogResult == net.renraria.ghasedak.CustomUI.CustomDialog.RESULT_YES) {
				
				ContentResolver _cr = this.context.getContentResolver();

				Cursor cursor = _cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "raw_contact_id=" + contactId, null, null);
				
				while(cursor.moveToNext()) {

					// Errors are caught per row, so one failed delete does not stop the remaining
					// rows or the image removal below.
					try{
					String lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));

					Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
					System.out.println("The uri is " + uri1.toString());
					_cr.delete(uri1, "raw_contact_id=" + contactId, null);
				}
					catch(Exception e){
						System.out.println(e.getStackTrace());
					}
				}
				ContactManager.deleteImage(serverId);
	    }
    }
}
