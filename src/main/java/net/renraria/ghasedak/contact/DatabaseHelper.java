/*
 * Opens the app's SQLite database as a process-wide instance, first copying a prebuilt file from
 * the assets when none can be opened at the data path. init chooses the path and builds the
 * instance that getInstance returns, which is null before init. Most methods wrap the read-write
 * handle opened in the constructor; queryWithOrder and queryDistinctReadOnly use a read-only
 * handle that only reopen sets. Creation and upgrade hooks are empty, so the schema comes from the
 * asset file plus addColumnIfMissing.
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

public final class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;
	int dbVersion;
	SQLiteDatabase database, readOnlyDatabase;
	boolean ready;
	String dbName;
	/**
	 * Static, so each constructor overwrites it for every instance.
	 */
	static String dbPath;
	Context context;

	public static DatabaseHelper getInstance() {
		return instance;
	}

	public static void init(Context context) {
		double sdkVersion= Double.valueOf(Build.VERSION.SDK_INT);
		if(sdkVersion>= 4.2)
			dbPath = context.getApplicationInfo().dataDir+ "/databases/";
		else
			dbPath = "/data/data/"+ context.getPackageName()+ "/databases/";
		instance = new DatabaseHelper(context, dbPath, context.getString(R.string.database_name));
	}

	public DatabaseHelper(Context context, String dbPath, final String dbName) {
		// The version is parsed from a string resource, so that resource must hold an integer or
		// Integer.valueOf throws.
		super(context, dbName, null, Integer.valueOf(context.getResources().getString(R.string.databaseVersion)));
		this.dbVersion = Integer.valueOf(context.getResources().getString(R.string.databaseVersion));
		ready = true;
		this.context = context;
		this.dbName = dbName;
		DatabaseHelper.dbPath = dbPath;

		// Only an IOException is caught; a failed asset copy throws Error, which passes through
		// this catch.
		try {
			copyDatabaseFromAssets();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// database is opened read-write, and every write method in this
		// class goes through it.
		database = SQLiteDatabase.openDatabase(DatabaseHelper.dbPath
				+ this.dbName, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Creates nothing, so tables exist only if the copied asset file has them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	/**
	 * Does nothing, so raising databaseVersion migrates no data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Copies only when databaseExists finds no openable file; an existing file is kept even if the
	 * asset is newer.
	 */
	private void copyDatabaseFromAssets() throws IOException {

		if (!databaseExists()) {

			// By calling this method, the empty database will be created into
			// the default system path of your application so we can overwrite
			// that database with our database.
			this.getReadableDatabase().close();

			try {

				InputStream dbInput = context.getAssets().open(dbName);
				String oupPutFileName = dbPath + dbName;
				OutputStream dbOutput = new FileOutputStream(oupPutFileName);
				int length = 0;
				byte[] buffer = new byte[1024];
				// Copies in 1024-byte chunks until read reports end of stream.
				while ((length = dbInput.read(buffer)) > 0)
					dbOutput.write(buffer, 0, length);
				// Close the streams
				dbOutput.flush();
				dbOutput.close();
				dbInput.close();
			} catch (IOException e) {
				// Error is not an Exception, so callers that catch IOException do not see it.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Opening read-write without the create flag fails on a missing file, and any SQLiteException,
	 * including one from an unreadable file, counts as missing.
	 */
	private boolean databaseExists() {

		SQLiteDatabase db = null;
		try {

			String databasePath = dbPath + dbName;
			db = SQLiteDatabase.openDatabase(databasePath, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.getVersion();
		} catch (SQLiteException e) {
			// database doesn't exist yet.

		}
		
		// db is non-null only when openDatabase succeeded, so after closing it still serves as the
		// result.
		if (db != null)
			db.close();

		return db != null;

	}

	public int update(String table, ContentValues values, String where) {
		return database.update(table, values, where, null);
	}

	public int update(String table, ContentValues values, String where, String... whereArgs) {
		return database.update(table, values, where, whereArgs);
	}

	/**
	 * Here where comes before columns, unlike SQLiteDatabase.query; the three-argument query uses
	 * the same order.
	 */
	public Cursor query(String table, String where, String[] whereArgs, String[] columns, String orderBy, String limit) {
		return database.query(table, columns, where, whereArgs, null, null, orderBy, limit);
	}

	/**
	 * SQLite REPLACE removes any row that conflicts on a unique or primary key before inserting;
	 * returns the new row id or -1 on error.
	 */
	public long replaceRow(String table, ContentValues data) {
		return database.replace(table, null, data);
	}

	public Cursor query(String table, String where, String[] columns) {
		return database.query(table, columns, where, null, null, null, null, null);
	}

	public Cursor queryDistinct(String table, String[] columns) {
		return database.query(true, table, columns, null, null, null, null, null, null);
	}

	/**
	 * readOnlyDatabase is set only by reopen, so this method and queryDistinctReadOnly throw until
	 * reopen has been called.
	 */
	public Cursor queryWithOrder(String table, String where, String[] columns, String orderby) {
		return readOnlyDatabase.query(table, columns, where, null, null, null, orderby);
	}

	public void execute(String sql) {
		database.execSQL(sql);
	}

	/**
	 * The copy check uses the name given to the constructor, while the read-only handle opens the
	 * name passed here, so the two can differ.
	 */
	public void reopen(final String dbName) {
		try {
			copyDatabaseFromAssets();
		} catch (IOException e) {
			e.printStackTrace();
		}

		readOnlyDatabase = SQLiteDatabase.openDatabase(DatabaseHelper.dbPath+ dbName, null, SQLiteDatabase.OPEN_READONLY);
	}

	public Cursor queryOrdered(String table, String[] distinct, String orderby) {
		return database.query(table, distinct, null, null, null, null, orderby);
	}

	/**
	 * Reads the column names from a cursor over the whole table and adds the column as TEXT only
	 * when its name is absent.
	 */
	public void addColumnIfMissing(String table, String column) {
		Cursor c= query(table, null, null);
		if(c.getColumnIndex(column)==-1)
			database.execSQL("ALTER TABLE "+table+ " ADD COLUMN "+column+ " TEXT");
	}

	/**
	 * Columns and values are paired by index; values must be at least as long as columns.
	 */
	public void insertRow(String tableName, String[] columns, String[] values) {
		ContentValues rowValue= new ContentValues();
		for(int i=0; i< columns.length; i++)
			rowValue.put(columns[i], values[i]);
		database.insert(tableName, null, rowValue);
	}

	public Cursor rawQuery(String sql) {
		return database.rawQuery(sql, null);
	}

	public Cursor queryRows(String table, String whereClause, String[] columns) {
		return database.query(table, columns, whereClause, null, null, null, null, null);
	}

	public Cursor queryDistinctReadOnly(String table, String[] columns) {
		return readOnlyDatabase.query(true, table, columns, null, null, null, null, null, null);
	}

	public void deleteRows(String table, String where) {
		database.delete(table, where, null);
	}

	/**
	 * Returns at most 100 rows, in no set order.
	 */
	public Cursor queryLimited(String table, String where, String[] distinct) {
		return database.query(table, distinct, where, null, null, null, null, "100");
	}
}
