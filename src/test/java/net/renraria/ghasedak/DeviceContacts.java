/*
 * Answers the device contacts authority from an in-memory SQLite table with one row per phone
 * number. insert copies the raw contact id into the contact id and builds the lookup key "lookup"
 * plus that id, so numbers sharing a raw id form one contact. query reads the whole table whatever
 * the uri, ordering by _id unless told otherwise. delete acts only on lookup uris, and update
 * changes nothing.
 */
package net.renraria.ghasedak;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * The device's contacts provider (authority com.android.contacts) for tests: one row per phone
 * number. Inserting on Phone.CONTENT_URI with DISPLAY_NAME, NUMBER and RAW_CONTACT_ID adds a number
 * to that contact; deleting on Contacts.CONTENT_LOOKUP_URI/<lookup> removes the contact.
 */
public class DeviceContacts extends ContentProvider {
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, which starts empty whenever the provider is
		// created.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Phone.DISPLAY_NAME + " TEXT, "
				+ Phone.NUMBER + " TEXT, " + Phone.RAW_CONTACT_ID + " INTEGER, " + Phone.CONTACT_ID + " INTEGER, "
				+ Phone.LOOKUP_KEY + " TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// RAW_CONTACT_ID is required: without it, getAsLong returns null and unboxing throws.
		long raw = values.getAsLong(Phone.RAW_CONTACT_ID);
		values.put(Phone.CONTACT_ID, raw);
		values.put(Phone.LOOKUP_KEY, "lookup" + raw);
		return Uri.withAppendedPath(uri, String.valueOf(db.insert("phones", null, values)));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The uri is ignored, so any contacts uri lists every number row; defaulting to _id keeps
		// rows in insertion order.
		return db.query("phones", projection, selection, args, null, null, order == null ? "_id" : order);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		if (!uri.toString().startsWith(ContactsContract.Contacts.CONTENT_LOOKUP_URI.toString()))
			return 0;
		// The last path segment is the lookup key, so every number row of that contact is deleted
		// and the row count is returned.
		return db.delete("phones", Phone.LOOKUP_KEY + "=?", new String[] { uri.getLastPathSegment() });
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
