/*
 * Keeps one read-write connection to a SQLite database file that ships in the app's assets.
 * initialize(context) sets the static folder path and builds the single instance. The constructor
 * copies the asset file into that folder when no openable database is there, then opens it and
 * keeps the handle that replaceRow, updateRows and queryRows use. getInstance returns null until
 * initialize has run. onCreate and onUpgrade are empty, so the tables come only from the asset
 * file.
 */
package net.renraria.ghasedak.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.renraria.ghasedak.R;

public final class AppDatabase extends SQLiteOpenHelper {
	String databaseName;
	/**
	 * Static, and set by initialize before the constructor sets it again. Every file path here is
	 * databasePath + databaseName, so the value must end with "/".
	 */
	static String databasePath;
	int version;
	boolean initialized;
	private SQLiteDatabase db;
	Context context;

	private static AppDatabase instance;

	private AppDatabase(Context context, String path, String dbname) {
		// The version comes from a string resource and throws NumberFormatException if it is not
		// numeric. onUpgrade is empty, so raising it runs no migration.
		super(context, dbname, null, Integer.valueOf(context.getResources()
				.getString(R.string.databaseVersionHall)));

		this.version = Integer.valueOf(context.getResources().getString(
				R.string.databaseVersionHall));
		this.initialized = true;
		this.context = context;
		databaseName = dbname;
		databasePath = path;
		try {
			// Only an IOException is caught here; a failed copy throws Error from
			// copyDatabaseFromAssets and passes through.
			copyDatabaseFromAssets();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The database is opened after the copy, so this handle sees the asset contents.
		db = SQLiteDatabase.openDatabase(
				(databasePath + databaseName), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public static AppDatabase getInstance() {
		return instance;
	}

	public static void initialize(Context context) {
		if (Build.VERSION.SDK_INT >= 4.2) {
			// Both branches give a folder ending in "/databases/", which the path concatenations
			// rely on.
			databasePath = context.getApplicationInfo().dataDir
					+ "/databases/";
		} else {
			databasePath = "/data/data/" + context.getPackageName()
					+ "/databases/";
		}

		instance = new AppDatabase(context,
				databasePath,
				context.getString(R.string.database_name_hall));
	}

	private void copyDatabaseFromAssets() throws IOException {
		if (!databaseExists()) {

			// The helper creates the empty database file and its folder, so the FileOutputStream
			// below has somewhere to write. The copy then overwrites that file.
			this.getReadableDatabase().close();

			try {
				InputStream myInput;
				myInput = context.getAssets().open(databaseName);
				String outFileName = databasePath + databaseName;
				OutputStream myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (IOException e) {
				// Turns copy I/O failures into an Error.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Counts the database as present only if it opens read-write and its version can be read. Any
	 * SQLiteException counts as absent, and the probe handle is closed before returning.
	 */
	private boolean databaseExists() {
		SQLiteDatabase checkDB = null;

		try {
			String myPath = databasePath + databaseName;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			checkDB.getVersion();
		} catch (SQLiteException e) {
		}

		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	public long replaceRow(String table, ContentValues cc) {
		return db.replace(table, null, cc);
	}

	public void onCreate(SQLiteDatabase db) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void updateRows(String tableName, ContentValues cv, String whereClause) {
		db.update(tableName, cv, whereClause, null);
		System.out.println("DBclass.Update()");
	}

	public Cursor queryRows(String tableName, String whereClause,
			String[] columns) {
		return db.query(tableName, columns, whereClause, null, null, null,
				null, null);
	}

}
