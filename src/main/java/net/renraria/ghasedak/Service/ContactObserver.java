/*
 * Keeps a local contact table in step with the phone's contact provider whenever the observed
 * content changes. onChange reads a shared "compare" preference and, when it is false, starts a
 * ContactSyncTask, which sets the flag, runs syncContacts on a background thread, clears the flag
 * and sends refresh broadcasts. syncContacts first deletes local rows whose name and number are
 * gone from the phone, then inserts phone numbers missing locally. For each new number it asks the
 * web client for a server id, and it passes each removed or added contact's server id and number
 * to ContactManager's group methods.
 */
package net.renraria.ghasedak.Service;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.CategoryMemberColumns;
import net.renraria.ghasedak.model.ContactColumns;

public final class ContactObserver extends ContentObserver {

    Context                      context;
    /**
     * Latest task created by onChange; ContactSyncTask reads it back through observer.syncTask to
     * log its status.
     */
    ContactSyncTask              syncTask;
    /**
     * Default shared preferences; their "compare" flag is read here and written by
     * ContactSyncTask, and is true while a sync runs.
     */
    SharedPreferences            preferences;
    /**
     * Contact id and favorite flag of the last local row deleted by syncContacts, or -1 before any
     * deletion; they are never reset, so they survive into later syncs.
     */
    int                          lastContactId = -1;
    int                          lastFavoriteFlag = -1;

    ContactManager dataManager;

    /**
     * The handler sets the thread onChange is delivered on; the context serves the content
     * resolver, resources and broadcasts.
     */
    public ContactObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        dataManager = new ContactManager(this.context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Quotes the value as an SQL string literal with inner apostrophes doubled; String.valueOf
     * turns null into the text "null", so a missing value matches the literal 'null', not SQL
     * NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Two passes in a fixed order: first drop local rows with no matching phone entry, then add
     * phone entries missing locally. The delete pass must run first so lastContactId and
     * lastFavoriteFlag are set before the add pass reads them.
     */
    public final void syncContacts() {
        // Columns are read by index 0, 1 and 2 below, so the projection order matters.
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] {
                Phone.DISPLAY_NAME, Phone.NUMBER, Phone.RAW_CONTACT_ID }, null, null, null);
        DatabaseHelper dbHelper;
        Cursor cursorFromGhasedak;
        dbHelper = dataManager.getDatabase();
        // The second argument is the where clause, null here, so every local row is returned with
        // name, number, contact id and favorite flag at indexes 0 to 3.
        cursorFromGhasedak = dbHelper.query(
                context.getString(R.string.table_localcontact_name), null, new String[] {
                        ContactColumns.nameColumn, ContactColumns.phoneNumberColumn,
                        ContactColumns.contactIdColumn, ContactColumns.isFavoriteColumn });

        // remove local entries whose name and number no longer exist among the phone contacts
        while (cursorFromGhasedak.moveToNext()) {
            // Apostrophes are stripped from both sides before comparing names, so a name stored
            // with or without quotes still matches; a missing name is compared as "null" on both.
            Cursor phoneMatch = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[] { Phone.DISPLAY_NAME },
                    "ifnull(Replace(display_name,'''',''),'null')=?" + " and "
                            + Phone.NUMBER + " =?",
                    new String[] { String.valueOf(cursorFromGhasedak.getString(0)).replace("'", ""),
                            String.valueOf(cursorFromGhasedak.getString(1)) }, null);
            if (!phoneMatch.moveToFirst()) {
                // Only the last deleted row is remembered; if the same contact id comes back in
                // the add pass, for example after its number was edited, it keeps this favorite
                // flag.
                lastContactId = cursorFromGhasedak.getInt(2);
                lastFavoriteFlag = cursorFromGhasedak.getInt(3);
                String name = cursorFromGhasedak.getString(0);
                String number = cursorFromGhasedak.getString(1);
                DatabaseHelper db = dataManager.getDatabase();
                // The server id is read before the row is deleted, and stays 0 if no row is found.
                Cursor serverIdCursor = db.query(
                        context.getString(R.string.table_localcontact_name),
                        ContactColumns.nameColumn + "=" + sqlLiteral(name) + " and "
                                + ContactColumns.phoneNumberColumn + "=" + sqlLiteral(number),
                        new String[] { ContactColumns.serverIdColumn });
                int remoteContactId = 0;
                if (serverIdCursor.moveToFirst())
                    remoteContactId = serverIdCursor.getInt(0);
                // Deleting by name and number removes every duplicate row with that pair, while
                // category membership is removed by contact id.
                db.deleteRows(context.getString(R.string.table_localcontact_name),
                        ContactColumns.nameColumn + "=" + sqlLiteral(name) + " and "
                                + ContactColumns.phoneNumberColumn + "=" + sqlLiteral(number));
                db.deleteRows(context.getString(R.string.table_CategorizeMember),
                        CategoryMemberColumns.contactIdColumn + "=" + lastContactId);
                dataManager.replaceMemberInGroups(remoteContactId, number);
                dataManager.replaceRestoreMemberInGroups(remoteContactId, number);
                serverIdCursor.close();
            }
            phoneMatch.close();
        }

        while (cursor.moveToNext()) {
            String rawContactId = cursor.getString(2);
            Cursor existing = dbHelper.query(context.getString(R.string.table_localcontact_name), ContactColumns.contactIdColumn
                            + "=" + sqlLiteral(rawContactId) + " and "
                            + ContactColumns.phoneNumberColumn + "="
                            + sqlLiteral(cursor.getString(1)), null);
            // phone contact not yet in the local table
            if (!existing.moveToFirst()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                int contactId = cursor.getInt(2);
                DatabaseHelper db = dataManager.getDatabase();
                ContentValues values = new ContentValues();
                values.put(ContactColumns.nameColumn, name);
                values.put(ContactColumns.phoneNumberColumn, number);
                new SmsWebClient(context);
                TelephonyManager phoneMngr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The lookup uses the normalized number, but the raw number is what is stored.
                String normalized = ContactManager.normalizePhoneNumber(number);
                int id_remote = 0;
                // One blocking network call per new number; a null reply leaves id_remote at 0.
                String allContactInfo = SmsWebClient.getMemberInfo(
                        context.getString(R.string.url_memberIdList), AppSettings.userToken,
                        normalized, phoneMngr.getSimSerialNumber(), Build.BRAND, Build.DEVICE, "5");
                // The pattern ends in '#', digits, ',' and then no further '#' or ',', so the last
                // '#' and last ',' below bracket only digits.
                if (allContactInfo != null && allContactInfo.matches("(?s).*#\\d+,[^,#]*")) {
                    // The reply is read as text in which the server id sits between the last '#'
                    // (35) and the last ',' (44), and the image flag comes before the first '#'.
                    // For example, "1#...#42," gives id 42 and image flag "1". A reply without
                    // these marks, such as an error text, leaves the contact a non-member.
                    String contactId_Remot = allContactInfo.substring(allContactInfo.lastIndexOf(35) + 1, allContactInfo.lastIndexOf(44));
                    id_remote = Integer.parseInt(contactId_Remot);
                    values.put(ContactColumns.serverIdColumn, id_remote);
                    values.put(ContactColumns.hasImageColumn, allContactInfo.substring(0, allContactInfo.indexOf(35)));
                }
                boolean isMember = false;
                // A server id of 0 means not a member.
                if (id_remote != 0)
                    isMember = true;
                values.put(ContactColumns.isMemberedColumn,
                        isMember ? 1 : 0);
                values.put(ContactColumns.contactIdColumn, contactId);
                // Every other new row starts as not favorite.
                if (contactId == lastContactId)
                    values.put(ContactColumns.isFavoriteColumn,
                            lastFavoriteFlag);
                else {
                    values.put(ContactColumns.isFavoriteColumn,
                            0);
                }
                db.replaceRow(
                        context.getString(R.string.table_localcontact_name),
                        values);

                dataManager.replaceMemberInGroups(id_remote, number);
                dataManager.replaceRestoreMemberInGroups(id_remote, number);
            }
            existing.close();
        }

        cursor.close();
        cursorFromGhasedak.close();
    }

    /**
     * Returns true if the top activity of any running task, as its ComponentName string, equals
     * the given text ignoring case; an empty task list gives false.
     */
    public final boolean isTopActivity(String cmpNameToCheck) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean topactivity = false;

        for (int i = 0; i < runningTaskInfo.size(); i++) {
            if (runningTaskInfo.get(i).topActivity.toString().equalsIgnoreCase(cmpNameToCheck))
                topactivity = true;
        }

        return topactivity;
    }

    /**
     * True lets this observer also receive change notifications it caused itself.
     */
    @Override
    public final boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // While a sync runs the flag is true and the change is dropped, not queued, so edits made
        // mid-sync wait for a later notification.
        if (!preferences.getBoolean("compare", false)) {
            syncTask = new ContactSyncTask(this);
            System.out.println("onChange->status: " + syncTask.getStatus());
            // An AsyncTask may be executed only once, from the main thread.
            if (syncTask.isCancelled() || syncTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                syncTask.execute(new String[0]);
            }
        }
    }

}
