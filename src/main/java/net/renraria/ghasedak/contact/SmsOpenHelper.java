/*
 * Creates a separate SQLite database with a single table of restored messages, named by a string
 * resource and built from MessageFlagColumns names. The version is fixed at 1 and upgrade does
 * nothing, so the table is built only when the database file is first created.
 */
package net.renraria.ghasedak.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.MessageFlagColumns;

public final class SmsOpenHelper extends SQLiteOpenHelper {

	private static int dbVersion = 1;
	Context context;

	public SmsOpenHelper(Context context, String dbName) {
		super(context, dbName, null, dbVersion);
		this.context = context;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// The id column is AUTOINCREMENT, so ids of deleted rows are not reused.
		db.execSQL("CREATE TABLE "+ context.getString(R.string.table_NewRestoredSMS)+ "("
				+ MessageFlagColumns.idColumn+ " integer primary key autoincrement, "
				+ MessageFlagColumns.isSenderColumn+ " Numeric, "
				+ MessageFlagColumns.isReceiveColumn+ " Numeric,"
				+ MessageFlagColumns.dateInColumn+ " Text,"
				+ MessageFlagColumns.remoteIdColumn+ " Text,"
				+ MessageFlagColumns.smsColumn+ " Text,"
				+ MessageFlagColumns.ownerIdColumn+ " Numeric);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
