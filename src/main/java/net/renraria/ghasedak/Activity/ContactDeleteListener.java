/*
 * Deletes the contact shown by an ActionContactActivity after the user answers a yes/no dialog. On
 * a yes result it finds the phone rows of the activity's raw contact and deletes the contact
 * through its lookup URI. It then removes the stored image keyed by the primary number, shows a
 * toast and closes the activity. Any other result does nothing.
 */
package net.renraria.ghasedak.Activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.web.StringLocalizer;

final class ContactDeleteListener implements DialogCallback {
    /**
     * Supplies the content resolver, the raw contact id and the primary number used in the delete,
     * and is finished once the delete steps have run.
     */
    final ActionContactActivity activity;

    ContactDeleteListener(ActionContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int result) {
        if (result == CustomDialog.RESULT_YES) {

            ContentResolver cr = activity.getContentResolver();
            // Selects the phone data rows whose raw_contact_id equals the activity's contactId.
            // Each row carries the contact's lookup key, so the loop body runs once per phone row.
            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "raw_contact_id=" + activity.contactId, null, null);
            while (cur.moveToNext()) {
                try {
                    String lookupKey = cur.getString(cur
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

                    // A lookup URI names the whole aggregated contact by its lookup key, so the
                    // delete below addresses the contact and not just one phone row.
                    Uri uri = Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                            lookupKey);
                    System.out.println("The uri is " + uri.toString());
                    cr.delete(uri, "raw_contact_id=" + activity.contactId, null);
                    ContactManager.deleteImage(activity.primaryNumber);
                    CustomToast.makeCustomToast(
                            activity.getApplicationContext(),
                            StringLocalizer.getLocalizedString(activity,
                                    R.string.txt_delete_contact_message))
                            .show();
                    activity.finish();
                } catch (Exception e) {
                    System.out.println(e.getStackTrace());
                }

            }

        } else if (result == CustomDialog.RESULT_NO) {
        }
    }
}
