/*
 * Fetches a file's bytes from the server through SmsWebClient on a background thread, writes them
 * to a local path, then reports the result. The background step sets the shared failed flag when
 * no bytes came back or when the bytes, read as UTF-8, contain the server's error response text.
 * The UI step reads that flag to show an error toast. It asks the media scanner to index the saved
 * file for image, video or audio types, and always sends a file-downloaded broadcast.
 */
package net.renraria.ghasedak.Download;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;

import net.renraria.ghasedak.Adapters.MediaViewListener;
import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * AsyncTask for Downloading files
 * 
 */
public final class FileDownloadTask extends AsyncTask {

	Context context;
	String url;
	String filePath;
	String mimeType;
	byte[] fileData;
	/**
	 * Set in downloadFile and read in notifyFileDownloaded. It stays false if the UTF-8 decode
	 * throws.
	 */
	boolean failed;

	/**
	 * create a new {@link FileDownloadTask} object
	 * 
	 * @param context
	 *            current context in which file download is occured.
	 * @param url
	 *            url of file in Talar server
	 * @param filePath
	 *            the path in which file is saved on phone
	 * @param mimeType
	 *            the mime type of file
	 */
	public FileDownloadTask(Context context, String url, String filePath,
			String mimeType) {
		this.context = context;
		this.url = url;
		this.filePath = filePath;
		this.mimeType = mimeType;
	}

	private synchronized Void downloadFile() {
		final TelephonyManager telephonyManager = (TelephonyManager) context
				.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		final SmsWebClient smsWebClient = new SmsWebClient(context);
		// The request carries the user id as text, the user token, the SIM serial, the device
		// brand and name, and a fixed "5" as the last argument.
		fileData = smsWebClient.downloadTalarBytes(context
				.getString(R.string.url_get_file_talar), url, AppSettings.userId
				+ "", AppSettings.userToken, telephonyManager.getSimSerialNumber(),
				Build.BRAND, Build.DEVICE, "5");

		String responseText = null;
		try {
			failed = fileData == null || new String(fileData, "UTF-8").contains(context.getString(R.string.response_error));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Bytes are saved only when the download did not fail.
		if (!failed) ChatUtils.saveBytesToFile(fileData, filePath);

		return null;
	}

	private synchronized void notifyFileDownloaded() {
		if (failed)
			CustomToast.makeCustomToast(
					context,
					StringLocalizer.getLocalizedString(context,
							R.string.rep_app_error_in_server)).show();
		File decodedFile = new File(filePath);
		// Scanning depends only on a file being present at filePath, not on the failed flag.
		if (decodedFile.exists()) {
			// Types other than image, video and audio are not scanned. Each scan passes a matching
			// wildcard type to MediaViewListener.
			if (mimeType.equals(SmsColumns.imageType)) {
				MediaScannerConnection.scanFile(context,
						new String[] { decodedFile.toString() }, null,
						new MediaViewListener(context, "image/*"));
			} else if (mimeType.equals(SmsColumns.videoType)) {
				MediaScannerConnection.scanFile(context,
						new String[] { decodedFile.toString() }, null,
						new MediaViewListener(context, "video/*"));

			} else if (mimeType.equals(SmsColumns.audioType)) {
				MediaScannerConnection.scanFile(context,
						new String[] { decodedFile.toString() }, null,
						new MediaViewListener(context, "audio/*"));
			}

		}
		// The broadcast is sent after both success and failure, so listeners are told either way.
		Intent intent = new Intent(context
				.getString(R.string.rgstr_broad_file_downloaded));
		context.sendBroadcast(intent);
	}

	@Override
	public Object doInBackground(Object... params) {
		return downloadFile();
	}

	@Override
	public synchronized void onPreExecute() {
		// Runs on the UI thread before the background work starts.
		Toast.makeText(context,
				context.getString(R.string.rep_is_downloading), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onPostExecute(Object result) {
		notifyFileDownloaded();
	}
}
