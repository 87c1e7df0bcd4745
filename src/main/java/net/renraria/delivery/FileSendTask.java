/*
 * Downloads a message attachment by its remote id and writes it under a per-type folder on
 * external storage. Back on the UI thread it reports any server error, tells the SMS screen to
 * refresh if that screen is on top, and starts a DeleteSmsTask for the same id. The background
 * step and the post step share state only through fileBytes and serverError. Image, video and
 * audio types are saved in a folder named after the type, and every other type goes into "Other".
 */
package net.renraria.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.SmsColumns;

public final class FileSendTask extends AsyncTask {
	final SmsReceiverThread receiver;
	Context context;
	String remoteId;
	String fileName;
	String folderName;
	byte[] fileBytes;
	boolean serverError;

	public FileSendTask(SmsReceiverThread r, Context ctx, String remoteId,
			String fileName, String folderName) {
		super();
		this.receiver = r;
		context = ctx;
		this.remoteId = remoteId;
		this.fileName = fileName;
		this.folderName = folderName;
	}

	@Override
	protected synchronized void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendFile();
	}

	@Override
	protected void onPostExecute(Object result) {
		onFileSend();
	}

	private synchronized Void sendFile() {
		TelephonyManager tmm = (TelephonyManager) context
				.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		SmsWebClient smsWebClient = new SmsWebClient(context);
		fileBytes = smsWebClient.fetchServerSmsBytes(
				context.getString(R.string.url_get_file_sms), remoteId,
				String.valueOf(AppSettings.userId), AppSettings.userToken,
				tmm.getSimSerialNumber(), Build.BRAND, Build.DEVICE, "5");

		// The bytes are decoded as UTF-8 only to test for the server's error marker. The raw
		// bytes, not this string, are what get written to disk.
		String value = null;
		try {
			value = new String(fileBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A reply containing the error marker is not saved. It sets serverError instead, so that
		// onFileSend shows a toast.
		if (!value.contains(context.getString(R.string.response_error))) {
			File root = Environment.getExternalStorageDirectory();
			if (folderName.equals(SmsColumns.imageType)
					|| folderName.equals(SmsColumns.videoType)
					|| folderName.equals(SmsColumns.audioType)) {
				String path = folderName;
				File dir = new File(root, "Ghasedak/" + path);
				// The folder was made by SmsReceiverThread.storeSms when the message was stored.
				if (isInside(dir, fileName)) {
					ChatUtils.saveBytesToFile(fileBytes, dir + "/" + fileName);
				}
			} else {
				String path = "Other";
				File dir = new File(root, "Ghasedak/" + path);
				if (isInside(dir, fileName)) {
					ChatUtils.saveBytesToFile(fileBytes, dir + "/" + fileName);
				}
			}
		} else {
			serverError = true;
		}
		return null;
	}

	/**
	 * Resolves both paths canonically and requires the target to start with the directory path
	 * plus a separator. Any name that resolves to dir itself or outside it gives false, and an
	 * IOException also gives false.
	 */
	private static boolean isInside(File dir, String name) {
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private synchronized void onFileSend() {
		if (serverError) {
			CustomToast ct = CustomToast.makeCustomToast(context, StringLocalizer.getLocalizedString(
					context, R.string.rep_app_error_in_server));
			ct.show();
		}

		// The refresh broadcast is sent only while the SMS activity is the top activity of some
		// running task.
		if (receiver.isComponentOnTop("ComponentInfo{net.renraria.ghasedak/net.renraria.ghasedak.Activity.SMSActivity}")) {
			Intent filterResponse = new Intent(context
					.getString(R.string.fltr_file_sending));
			context.sendBroadcast(filterResponse);
			System.out.println("1");
		}

		// The delete request is issued every time, whether the download succeeded, failed or hit a
		// server error.
		new DeleteSmsTask(receiver, context, remoteId).execute(new String[0]);

	}
}
