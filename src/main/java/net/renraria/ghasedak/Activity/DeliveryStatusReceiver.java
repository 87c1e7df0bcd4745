package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Service.SmsStatusReceiver;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.SmsColumns;

/**
 * Receives fltr_delivery_receive for the open conversation: stores and shows a message that
 * arrived for it, and shows the status changes of sent ones.
 */
final class DeliveryStatusReceiver extends BroadcastReceiver {

	final SMSActivity activity;

	DeliveryStatusReceiver(SMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		DatabaseHelper database = DatabaseHelper.getInstance();
		String table = activity.getString(R.string.table_sms);
		if (intent.getBooleanExtra("SMS-notDelivery", false)) {
			// The socket thread leaves the storing to this screen when the conversation is open.
			String remoteId = intent.getStringExtra(activity.getString(R.string.bndl_remoteId));
			String body = intent.getStringExtra(activity.getString(R.string.bndl_message));
			String date = intent.getStringExtra(activity.getString(R.string.bndl_date));
			int senderId = intent.getIntExtra(activity.getString(R.string.bndl_senderId), 0);
			String serverSmsId = intent.getStringExtra(activity.getString(R.string.bndl_server_sms_id));
			String filePath = intent.getStringExtra(activity.getString(R.string.bndl_file_path));
			String fileType = intent.getStringExtra(activity.getString(R.string.bndl_file_type));
			ContentValues values = new ContentValues();
			values.put(SmsColumns.textColumn, body);
			values.put(SmsColumns.ownerColumn, 1);
			values.put(SmsColumns.dateColumn, date);
			values.put(SmsColumns.remoteIdColumn, remoteId);
			values.put(SmsColumns.statusColumn, -1);
			values.put(SmsColumns.senderIdColumn, senderId);
			values.put(SmsColumns.filePathColumn, filePath);
			values.put(SmsColumns.fileTypeColumn, fileType);
			values.put(SmsColumns.serverSmsIdColumn, serverSmsId);
			String where = SmsColumns.serverSmsIdColumn + "=?";
			long rowId;
			if (serverSmsId == null || database.update(table, values, where, serverSmsId) == 0) {
				rowId = database.replaceRow(table, values);
			} else {
				Cursor c = database.query(table, where, new String[] { serverSmsId }, new String[] { SmsColumns.idColumn }, null, null);
				rowId = c.moveToFirst() ? c.getLong(0) : 0;
				c.close();
			}
			activity.contactManager.updateGroupTime(remoteId);

			DetailedItem item = new DetailedItem();
			item.setTitle(body);
			item.setPriority(-1);
			item.setUrl(date);
			item.setCount(1);
			item.setId(rowId);
			item.setRank(senderId);
			item.setSummary(remoteId);
			item.setName(activity.contactManager.queryContactNumber(String.valueOf(senderId)));
			item.setThumbnail(filePath);
			item.setDescription(fileType);
			SMSActivity.messageList.add(item);
			activity.messageAdapter.notifyDataSetChanged();
			activity.listView.post(new ScrollToBottomTask(activity));
			return;
		}

		// The status itself is stored by SmsStatusReceiver; this screen shows it on its rows.
		int status = SmsStatusReceiver.status(intent.getStringExtra("id"));
		String[] statusWhere = SmsStatusReceiver.where(intent);
		ArrayList<Long> rowIds = new ArrayList<Long>();
		Cursor c = database.query(table, statusWhere[0], new String[] { statusWhere[1] }, new String[] { SmsColumns.idColumn }, null, null);
		while (c.moveToNext()) {
			rowIds.add(c.getLong(0));
		}
		c.close();
		for (DetailedItem item : SMSActivity.messageList) {
			if (rowIds.contains(item.getId())) {
				item.setPriority(status);
			}
		}
		activity.messageAdapter.notifyDataSetChanged();
	}
}
