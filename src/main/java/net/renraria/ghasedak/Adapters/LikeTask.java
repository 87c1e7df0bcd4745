/*
 * Sends one like for an item on a background thread, then settles the row on the UI thread. A
 * usable reply adds one to the count and keeps the green icon. Any other reply sets size back to 0
 * and restores the plain icon. LikeClickListener sets size to 1 before starting the task, so size
 * marks a like as pending or done.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppInfo;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.web.SmsWebClient;

public final class LikeTask extends AsyncTask {
	String response;
	Context context;
	AppInfo item;
	HallViewHolder holder;
	final HallAdapter adapter;

	public LikeTask(HallAdapter adapter, Context context, AppInfo item, HallViewHolder holder) {
		super();
		this.adapter = adapter;
		this.context = context;
		this.item = item;
		this.holder = holder;
	}

	private synchronized Void sendRequest() {
		String simSerial = "";
		String device = "";
		TelephonyManager telephonyManager = null;
		telephonyManager = (TelephonyManager) LikeTask.this.context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		simSerial = telephonyManager.getSimSerialNumber();
		device = Build.DEVICE;
		String brand = "";
		brand = Build.BRAND;
		SmsWebClient client = new SmsWebClient(context);

		// The user id, token, item position, SIM serial, brand and device name go to the like url;
		// the result is kept in response for specifyLikeState.
		response = client.sendTalarSmsStatus(
				adapter.context.getString(R.string.url_like_talar_sms),
				String.valueOf(AppSettings.userId), AppSettings.userToken,
				String.valueOf(item.getPosition()), simSerial, brand, device, "5");
		return null;
	}

	@Override
	public synchronized void onPreExecute() {
	}

	@Override
	public Object doInBackground(Object... params) {
		return sendRequest();
	}

	@Override
	public void onPostExecute(Object result) {
		specifyLikeState();
	}

	private synchronized void specifyLikeState() {
		// Failure is a null or empty reply, one containing the response_error text, or exactly the
		// network-unavailable text.
		if (response != null
				&& !response.equals("")
				&& !response.contains(context
						.getString(R.string.response_error))
				&& !response.equals(context
						.getString(R.string.result_network_is_not_available)))

		{
			// The count rises only after the server replies, so the tap itself shows the old
			// count.
			item.setCount(item.getCount() + 1);
			holder.rateIcon
					.setImageResource(R.drawable.emotion_smile_icon_green);
			holder.rateView.setText(String.valueOf(item.getCount()));
		} else {
			// Resetting size to 0 lets a later tap on LikeClickListener send the like again.
			item.setSize(0);
			holder.rateIcon.setImageResource(R.drawable.emotion_smile);
			holder.rateView.setText(String.valueOf(item.getCount()));
		}

	}

}
