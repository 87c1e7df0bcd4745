/*
 * Sends the server ids of all messages still marked as sending to the receive-delivery URL on a
 * background thread. If the reply carries no error marker, it then starts a DeliveryCheckTask to
 * fetch which of those messages were delivered. The reply passes from doInBackground to
 * onPostExecute through the response field.
 */
package net.renraria.delivery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Iterator;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.DetailedItem;

public final class ReceiveDeliveryTask extends AsyncTask {
	final SmsReceiverThread receiver;
	String response = "";
	ArrayList messages;
	Context context;

	public ReceiveDeliveryTask(SmsReceiverThread r, Context ctx) {
		super();
		this.receiver = r;
		context = ctx;
	}

	@Override
	protected synchronized void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return receiveDelivery();
	}

	@Override
	protected void onPostExecute(Object result) {
		checkSendResponse();
	}

	private synchronized Void receiveDelivery() {
		TelephonyManager tmm = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);

		SmsWebClient smsWebClient = new SmsWebClient(context);
		// Fetches a fresh snapshot of sending messages from the database; each item carries its
		// server SMS id in path.
		messages = receiver.getSmsList();

		String serverSmsId = "";

		if (messages.size() != 0) {
			Iterator iterator = messages.iterator();
			while (iterator.hasNext()) {
				DetailedItem item = (DetailedItem) iterator.next();

				// Empty or null ids are skipped, so the joined string holds only real ids, e.g.
				// "7,9" after the trailing comma is removed.
				if (item.getPath() != null && !item.getPath().equals(""))
					serverSmsId = serverSmsId + item.getPath() + ",";
			}

			if (!serverSmsId.equals(""))
				serverSmsId = serverSmsId.substring(0,
						serverSmsId.length() - 1);

			// With no sending messages, no request is made and response stays "", which contains
			// no error marker, so the delivery check still starts.
			response = smsWebClient.sendServerSmsIds(context.getString(
					R.string.url_receive_delivery_message),
					String.valueOf(AppSettings.userId), AppSettings.userToken, serverSmsId,
					tmm.getSimSerialNumber(), Build.BRAND, Build.DEVICE, "5");
		}
		return null;
	}

	private synchronized void checkSendResponse() {
		if (!response.contains(context.getString(R.string.response_error))) {
			DeliveryCheckTask deliveryCheckTask = new DeliveryCheckTask(receiver, context);
			// On Honeycomb and later the task goes to the thread-pool executor so it runs in
			// parallel rather than queueing behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				deliveryCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				deliveryCheckTask.execute(new String[0]);
			}
		}
	}
}
