/*
 * Collects the server ids of each stored message still marked as sending, asks the delivery-status
 * URL which of them were delivered, and handles every id the server echoes back. For each such id
 * it broadcasts a delivered notice and starts a SendDeliveryAckTask for the matching message. The
 * lookup runs in doInBackground, while matching, broadcasts and follow-up tasks run in
 * onPostExecute. The two steps share the result and smsList fields. ReceiveDeliveryTask launches
 * this task after its own request succeeds.
 */
package net.renraria.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Iterator;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.DetailedItem;

public final class DeliveryCheckTask extends AsyncTask {
	final SmsReceiverThread receiver;
	String result = "";
	ArrayList smsList;
	Context context;

	public DeliveryCheckTask(SmsReceiverThread r, Context ctx) {
		super();
		this.receiver = r;
		context = ctx;
	}

	@Override
	protected synchronized void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkDelivery();
	}

	@Override
	protected void onPostExecute(Object result) {
		checkDeliveryRespone();
	}

	private synchronized Void checkDelivery() {
		TelephonyManager tmm = (TelephonyManager) context
				.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		SmsWebClient smsWebClient = new SmsWebClient(context);
		// smsList is kept in a field because checkDeliveryRespone walks it again on the UI thread
		// to match the server reply.
		smsList = receiver.getSmsList();

		String remoteIds = "";

		if (smsList.size() != 0) {
			Iterator iteration = smsList.iterator();
			while (iteration.hasNext()) {
				DetailedItem smsItem = (DetailedItem) iteration.next();
				String remoteId = smsItem.getPath();
				// Rows with a null or empty server id are skipped. Ids 12 and 15, for example,
				// build "12,15,", and the trailing comma is cut below to give "12,15".
				if (remoteId != null && !remoteId.equals(""))
					remoteIds = remoteIds + remoteId + ",";
			}

			if (!remoteIds.equals("")) {
				remoteIds = remoteIds
						.substring(0, remoteIds.length() - 1);
			}

			// The request is only made when at least one message is sending. With an empty list,
			// result stays "" and the post step returns early.
			result = smsWebClient.syncServerSmsIds(
					context.getString(R.string.url_get_is_delivery_sms),
					remoteIds, String.valueOf(AppSettings.userId), AppSettings.userToken,
					tmm.getSimSerialNumber(), Build.BRAND, Build.DEVICE, "5");
		}
		return null;
	}

	private synchronized void checkDeliveryRespone() {
		// An empty reply, "0", the network-unavailable message or any reply containing the error
		// marker all mean there is nothing to acknowledge, so no broadcast or ack is sent.
		if (result.equals(null) || result.equals("") || result.equals("0")
				|| result.equals(SmsWebClient.networkUnavailableMessage) || result.contains(context.getString(R.string.response_error))) {
			return;
		}

		String[] splitResult = result.split(",");

		for (String rs : splitResult) {
			Iterator iteration = smsList.iterator();

			while (iteration.hasNext()) {
				DetailedItem smsItem = (DetailedItem) iteration.next();
				if (smsItem.getPath() == null)
					continue;
				// A stored path may itself hold several comma-separated ids, and any one of them
				// equal to the returned id counts as a match.
				String[] serverSmsId = smsItem.getPath().split(",");
				boolean matched = false;
				for (String sid : serverSmsId) {
					if (sid.equals(rs)) {
						matched = true;
						break;
					}
				}
				if (!matched)
					continue;

				Intent filterResponse = new Intent();
				filterResponse
						.setAction(context
								.getString(R.string.fltr_delivery_receive));
				filterResponse.putExtra("id",
						"de@+" + smsItem.getId());
				filterResponse.putExtra("SMS-notDelivery", false);
				context.sendBroadcast(filterResponse);
				System.out.println("call deliveryAck");

				new SendDeliveryAckTask(receiver, context, smsItem.getPath())
						.execute(new String[0]);
				// The inner loop stops at the first matching message, so each returned id causes
				// at most one broadcast and one ack.
				break;
			}
		}
	}
}
