/*
 * Timer job that polls the local SMS table for a sent message, matched by remote id and date, and
 * acts on its delivery status. Each run copies the status and id of matching rows into the owning
 * SmsDeliveryTimer, which also supplies the Timer to cancel.
 */
package net.renraria.ghasedak.web;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.TimerTask;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.SmsColumns;

final class DeliveryCheckTask extends TimerTask {
	final SmsDeliveryTimer deliveryTimer;
	private final Context context;
	private final String remoteId;
	private final String date;
	private final long startTime;

	DeliveryCheckTask(final SmsDeliveryTimer t,
			final Context context, final String remoteId, final String date,
			final long startTime) {
		super();
		this.deliveryTimer = t;
		this.context = context;
		this.remoteId =remoteId;
		this.date =date;
		this.startTime=startTime;
	}

	@Override
	public final void run() {

		long endTime = System.currentTimeMillis();

		DatabaseHelper _db = DatabaseHelper.getInstance();

		Cursor _cursor = _db.query(context.getString(R.string.table_sms),
				SmsColumns.remoteIdColumn + "='" + remoteId + "'" + " and "
						+ SmsColumns.dateColumn + "='" + date + "'",
				new String[] { SmsColumns.textColumn,
						SmsColumns.statusColumn, SmsColumns.dateColumn,
						SmsColumns.ownerColumn, SmsColumns.idColumn, SmsColumns.senderIdColumn });

		while (_cursor.moveToNext()) {

			this.deliveryTimer.status = _cursor.getInt(1);
			this.deliveryTimer.smsId = _cursor.getInt(4);

			// If more than 30 seconds have passed since startTime and status is still 0, a
			// delivery broadcast with the message id is sent; as the timer fires every second, it
			// repeats until the status changes. Any other status, or 30 seconds or less elapsed,
			// cancels the timer.
			if (endTime - startTime > 30000) {

				if (this.deliveryTimer.status == 0) {

					Intent _intent = new Intent();
					_intent
							.setAction(context
									.getString(R.string.fltr_delivery_receive));
					_intent.putExtra("id", String
							.valueOf(this.deliveryTimer.smsId));
					_intent.putExtra("SMS-notDelivery", false);
					context.sendBroadcast(_intent);

				} else {
					this.deliveryTimer.timer.cancel();

				}

			} else {

				this.deliveryTimer.timer.cancel();

			}

		}
	}
}
