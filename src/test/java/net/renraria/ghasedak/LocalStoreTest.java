/*
 * Checks the app's local SQLite stores under Robolectric. One test finds both database files
 * present once the application object exists, then checks the tables the splash screen reads on a
 * first start. The other shows that the personal-info table keeps a single row however often it is
 * written. Both reach the data through the DatabaseHelper and AppDatabase singletons and open
 * nothing themselves.
 */
package net.renraria.ghasedak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;

import net.renraria.ghasedak.contact.AppDatabase;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategorizationColumns;
import net.renraria.ghasedak.model.CategoryKeys;
import net.renraria.ghasedak.model.UserColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	@Test
	public void firstStartCopiesBothDatabasesAndAnswersTheSplashQueries() {
		// The cast holds only when the runner builds the manifest's DBConnection application, and
		// the file checks pass only if that application has already created both database files by
		// this point.
		DBConnection app = (DBConnection) RuntimeEnvironment.getApplication();
		assertTrue(new File(app.getDatabasePath(app.getString(R.string.database_name)).getPath()).exists());
		assertTrue(new File(app.getDatabasePath(app.getString(R.string.database_name_hall)).getPath()).exists());

		DatabaseHelper db = DatabaseHelper.getInstance();
		String personalInfo = app.getString(R.string.table_personalinfo_name);
		// The column is added first because the query below names it, and a table without it could
		// not answer that select.
		db.addColumnIfMissing(personalInfo, UserColumns.showImageColumn);
		Cursor user = db.query(personalInfo, null, new String[] { UserColumns.idColumn,
				UserColumns.hashCodeColumn, UserColumns.showImageColumn, UserColumns.allowRestoreColumn });
		// A first start has no registered user, so the personal-info table must be empty.
		assertFalse(user.moveToFirst());

		Cursor category = db.query(app.getString(R.string.table_CategorizationInfo), null,
				new String[] { CategorizationColumns.idColumn, CategorizationColumns.englishNameColumn });
		// Unlike personal info, the categorization table comes with rows: the first has id 1 and
		// the English name checked below.
		assertTrue(category.moveToFirst());
		assertEquals(1, category.getInt(0));
		assertEquals("All contacts", category.getString(1));

		Cursor halls = AppDatabase.getInstance().queryRows(app.getString(R.string.table_category_hall), null,
				new String[] { CategoryKeys.categoryIdKey, CategoryKeys.categoryNameKey });
		// The hall category table in the second database starts with no rows.
		assertEquals(0, halls.getCount());
	}

	@Test
	public void personalInfoKeepsOneRowAcrossRegistrations() {
		DatabaseHelper db = DatabaseHelper.getInstance();
		String personalInfo = RuntimeEnvironment.getApplication().getString(R.string.table_personalinfo_name);
		// Two writes in turn, and replaceRow must replace rather than add, so one row is left and
		// it holds the later name.
		for (String name : new String[] { "first", "second" }) {
			ContentValues values = new ContentValues();
			values.put(UserColumns.nameColumn, name);
			db.replaceRow(personalInfo, values);
		}
		Cursor user = db.query(personalInfo, null, new String[] { UserColumns.nameColumn });
		assertEquals(1, user.getCount());
		user.moveToFirst();
		assertEquals("second", user.getString(0));
	}
}
