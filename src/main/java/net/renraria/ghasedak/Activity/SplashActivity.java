/*
 * Startup screen that makes sure the personal info table has the show-image column, then loads the
 * saved user profile into AppSettings' static fields. If no local contacts are stored, it imports
 * the device contacts. It then posts a SplashRunnable to run after 200 ms.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.UserColumns;

public class SplashActivity extends Activity {
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Inflates the splash layout again for the new configuration.
		setContentView(R.layout.splash);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// region Add showImageColumn to the personal info table
		DatabaseHelper dbHelper=DatabaseHelper.getInstance();

		// Must run before the query below, which selects this column.
		dbHelper.addColumnIfMissing(getString(R.string.table_personalinfo_name), UserColumns.showImageColumn);
		// endregion

		Cursor cursor = DatabaseHelper.getInstance().query(getString(R.string.table_personalinfo_name),
				null, new String[]{
						UserColumns.idColumn,
						UserColumns.countryCodeColumn,
						UserColumns.phoneNumberColumn,
						UserColumns.nameColumn,
						UserColumns.emailColumn,
						UserColumns.imageColumn,
						UserColumns.hashCodeColumn,
						UserColumns.nicknameColumn,
						UserColumns.showImageColumn,
						UserColumns.allowRestoreColumn
				});
		// Only the first row is read; with no row, AppSettings keeps its current values. The
		// indexes follow the projection order, and index 5 (the image column) is selected but not
		// copied.
		if (cursor.moveToFirst()) {
			AppSettings.userId=cursor.getInt(0);
			AppSettings.countryCode=cursor.getString(1);
			AppSettings.phoneNumber=cursor.getString(2);
			AppSettings.name=cursor.getString(3);
			AppSettings.email=cursor.getString(4);
			AppSettings.userToken=cursor.getString(6);
			AppSettings.nickname=cursor.getString(7);
			AppSettings.showImage=cursor.getInt(8);
			AppSettings.allowRestore=cursor.getInt(9);
		}

		// region Contact sync
		ContactManager contactManager = new ContactManager(SplashActivity.this);
		if (!contactManager.hasLocalContacts()) {
			// The sync runs synchronously inside onCreate, before the delayed runnable is posted.
			contactManager.syncLocalContacts();
		}
		// endregion

        SplashRunnable splashRunnable = new SplashRunnable(
                SplashActivity.this);
        // Handler() binds to the looper of the calling thread, here the main thread, so the
        // runnable runs on it after 200 ms.
        new Handler().postDelayed(splashRunnable, 200);

    }
}
