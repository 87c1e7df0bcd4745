/*
 * Sends the same like request as LikeTask for rows held in HallRowViews of a HallUserAdapter, but
 * changes nothing before sending. After the reply, and only if it lacks the response_error text,
 * it adds one to the count, sets size to 1 and turns the icon green. Any other reply leaves the
 * item and row as they were.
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

public final class SmsLikeTask extends AsyncTask {
	String response;
	Context context;
	AppInfo item;
	HallRowViews views;
	final HallUserAdapter owner;

	public SmsLikeTask(HallUserAdapter owner, Context context, AppInfo item, HallRowViews views) {
		super();
		this.owner = owner;
		this.context = context;
		this.item = item;
		this.views = views;
	}

	private synchronized Void sendRequest() {
		String simSerial = "";
		String device = "";
		TelephonyManager telephonyManager = null;
		telephonyManager = (TelephonyManager) SmsLikeTask.this.context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		simSerial = telephonyManager.getSimSerialNumber();
		device = Build.DEVICE;
		String brand = "";
		brand = Build.BRAND;

		SmsWebClient client = new SmsWebClient(context);
		// The url comes from the owner adapter's context; the reply is stored in response for
		// specifyLikeState.
		response = client.sendTalarSmsStatus(
				owner.context.getString(R.string.url_like_talar_sms),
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
		// Expects a non-null response. Unlike LikeTask, an empty reply or the network-unavailable
		// text is not checked here.
		if (!response.contains(context.getString(R.string.response_error))) {
			item.setCount(item.getCount() + 1);
			item.setSize(1);

			views.likeIcon
					.setImageResource(R.drawable.emotion_smile_icon_green);
			views.likeCount.setText(String.valueOf(item.getCount()));
		}

	}

}
