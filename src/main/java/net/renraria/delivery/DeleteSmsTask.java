/*
 * Asks the server, on a background thread, to delete the messages whose ids are given, then, back
 * on the UI thread, shows a localized server-error toast if the reply contains the error marker
 * string. The request carries the user id and token from AppSettings together with the SIM serial,
 * the brand and the device. FileSendTask starts this task once an attachment download has
 * finished.
 */
package net.renraria.delivery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.model.AppSettings;

/**
 * This class is responsible for deleting SMS on the server.
 */
public final class DeleteSmsTask extends AsyncTask {
	final SmsReceiverThread receiver;
	Context context;
	String response;
	String ids;

	public DeleteSmsTask(SmsReceiverThread r, Context ctx, String ids) {
		super();
		this.receiver = r;
		context = ctx;
		this.ids = ids;
	}

	@Override
	protected synchronized void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return deleteSms();
	}

	@Override
	protected void onPostExecute(Object result) {
		showErrorIfAny();
	}

	/**
	 * Runs inside doInBackground and stores the reply in response, so that showErrorIfAny can read
	 * it later on the UI thread. It returns null because the task has no result value.
	 */
	private synchronized Void deleteSms() {
		TelephonyManager tmm = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		SmsWebClient smsWebClient = new SmsWebClient(context);

		response = smsWebClient.fetchServerSmsText(
				context.getString(R.string.url_delete_multi), ids,
				String.valueOf(AppSettings.userId), AppSettings.userToken,
				tmm.getSimSerialNumber(), Build.BRAND, Build.DEVICE, "5");

		return null;
	}
	private synchronized void showErrorIfAny() {
		// The reply is matched by substring, so an error marker anywhere in the text triggers the
		// toast.
		if (response.contains(context.getString(R.string.response_error))) {
			CustomToast ct = CustomToast.makeCustomToast(context,
					StringLocalizer.getLocalizedString(context,
							R.string.rep_app_error_in_server));
			ct.show();
		}
	}
}
