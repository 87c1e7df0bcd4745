package net.renraria.ghasedak.Service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.SmsColumns;

/**
 * Stores the status changes of sent messages (fltr_delivery_receive) for the whole app, so that
 * one arriving while its conversation is closed is kept. Status: 0 pending, 1 on the server,
 * 2 delivered and acked, 3 not sent, 4 delivered with the ack pending.
 */
public class SmsStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A message for the open conversation is stored by that screen.
		if (intent.getBooleanExtra("SMS-notDelivery", false))
			return;
		// A missing id makes status() throw; every id is read by its prefix.
		String id = intent.getStringExtra("id");
		ContentValues values = new ContentValues();
		values.put(SmsColumns.statusColumn, status(id));
		// Accepted by the server: its id is kept so the delivery poll can ask for it.
		if (id.startsWith("s@+"))
			values.put(SmsColumns.serverSmsIdColumn, id.substring(3));
		// Example: "s@+57" stores the sending status and server id 57 on the row whose local id is
		// the senderSmsId extra.
		String[] rows = where(intent);
		DatabaseHelper.getInstance().update(context.getString(R.string.table_sms), values, rows[0], rows[1]);
	}

	/**
	 * Any id without a known prefix counts as not sent (3).
	 */
	public static int status(String id) {
		if (id.startsWith("s@+"))
			return SmsColumns.statusSending;
		if (id.startsWith("de@+"))
			return 4;
		if (id.startsWith("ak@+"))
			return 2;
		// "ns@+": the server refused it; a bare id: still pending when the delivery timer fired.
		return 3;
	}

	/** The rows the status is for: a where clause and its one argument. */
	public static String[] where(Intent intent) {
		String id = intent.getStringExtra("id");
		if (id.startsWith("s@+"))
			return new String[] { SmsColumns.idColumn + "=?", String.valueOf(intent.getIntExtra("senderSmsId", 0)) };
		// An ack names the server's id, so the row is found by serverSmsId: "ak@+57" matches 57.
		if (id.startsWith("ak@+"))
			return new String[] { SmsColumns.serverSmsIdColumn + "=?", id.substring(4) };
		// Other ids hold the local id after the first '+': "de@+12" gives 12, and a bare "12"
		// gives 12 because indexOf returns -1. A non-number throws NumberFormatException.
		return new String[] { SmsColumns.idColumn + "=?", String.valueOf(Integer.parseInt(id.substring(id.indexOf('+') + 1))) };
	}
}
