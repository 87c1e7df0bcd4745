/*
 * Downloads a URL into an external-storage folder as a file named after the notification id with
 * an .apk suffix, showing a status-bar notification while it runs. onPreExecute shows the
 * notification. The background step streams the bytes and publishes percent steps, and
 * onProgressUpdate refreshes the notification. onPostExecute cancels the notification, removes
 * this task's entry from the shared DBConnection.downloads list and, if the file exists, opens it
 * as an Android package. cancelDownload lets another caller drop the notification and delete the
 * file.
 */
package net.renraria.ghasedak.Download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import net.renraria.ghasedak.DBConnection;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.DownloadState;

public final class DownloadTask extends AsyncTask {

	/**
	 * Highest percent published so far, so progress is sent only when a new whole percent is
	 * reached.
	 */
	int lastPercent = 0;
	boolean alreadyDownloaded = false;

	Context context;
	String url;
	int notiId;
	long elapsedTime;
	long speed;
	int progress;
	int percent;
	File file;
	DatabaseHelper db;
	/**
	 * Total bytes written so far, used to compute percent.
	 */
	long bytesRead = 0;
	long startTime;
	private DownloadNotifier notifier;

	/**
	 * create a new {@link DownloadTask} object
	 * 
	 * @param mContext
	 *            a current context
	 * @param mUrl
	 *            a url to download file
	 * @param notificationId
	 *            the notification id
	 * @param fileName
	 *            the name of file
	 */
	public DownloadTask(Context mContext, String mUrl, int notificationId,
			String fileName) {
		// The notifier starts with a fixed speed text that the first progress update replaces.
		notifier = new DownloadNotifier(mContext, "net.renraria.ghasedak",
				fileName, "-----");

		url = mUrl;
		notiId = notificationId;
		context = mContext;
		db = DatabaseHelper.getInstance();

	}

	private Void download() {
		int count;
		try {

			// Backslashes become slashes and spaces become %20 before parsing, so a\b c.apk turns
			// into a/b%20c.apk.
			url = url.replace('\\', '/');
			url = url.replace(" ", "%20");

			URL mUrl = new URL(url);

			System.out.println("Url--------------------" + url);

			// The folder name is the file_path string with its slashes removed. If the folder is
			// missing and mkdir fails, the task returns without downloading.
			File folder = new File(Environment.getExternalStorageDirectory(),
					context.getString(R.string.file_path).replace("/", ""));
			boolean success = true;
			if (!folder.exists()) {

				success = folder.mkdir();
			}
			if (success) {

				file = new File(Environment.getExternalStorageDirectory(),
						context.getString(R.string.file_path) + "/" + notiId
								+ ".apk");

			} else {
				return null;
			}

			if (file.exists()) {
				file.delete();
				file = new File(Environment.getExternalStorageDirectory(),
						context.getString(R.string.file_path) + "/" + notiId
								+ ".apk");

			}

			if (file.exists() && file.length() != 0) {
				alreadyDownloaded = true;

			} else {

				alreadyDownloaded = false;

				FileOutputStream output = new FileOutputStream(file);

				System.out.println("url.getProtocol()--------------------"
						+ mUrl.getProtocol());

				URLConnection conection = mUrl.openConnection();
				conection.setDoInput(true);
				conection.connect();
				int lenghtOfFile = conection.getContentLength();
				InputStream inputData = conection.getInputStream();

				byte data[] = new byte[1024];

				while ((count = inputData.read(data)) > 0) {
					// Each chunk checks that the file still exists, so a deletion by
					// cancelDownload ends the loop at the next read.
					if (file.exists()) {
						bytesRead += count;
						// For example, 51200 bytes read of a reported 102400 gives 50.
						percent = (int) ((bytesRead * 100) / lenghtOfFile);
						if (percent > lastPercent) {

							if (file.exists()) {
								lastPercent = percent;
								publishProgress(new Integer[] { percent, lenghtOfFile });
							} else {
								break;
							}
						}
						output.write(data, 0, count);

					} else {
						break;

					}

				}

				output.flush();
				output.close();
				inputData.close();

			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Deleting the partial file here also makes onPostExecute skip the install step.
			file.delete();
		}

		return null;
	}

	public void cancelDownload() {
		notifier.cancelNotification();
		file.delete();

	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return download();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifier.cancelNotification();

		// Matches this task's entry by notification id and removes it from the shared list.
		for (int i = 0; i < DBConnection.downloads.size(); i++) {
			if (notiId == ((DownloadState) DBConnection.downloads.get(i)).getNotificationId()) {
				if (file != null && file.exists()) {

				}
				DBConnection.downloads.remove(i);
			}
		}
		if (file == null || !file.exists())
			return;

		// The file is handed to the system with the package-archive MIME type so an installer can
		// open it.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@Override
	protected void onPreExecute() {

		int mNotiId = notiId;
		String fileName = url;
		startTime = System.currentTimeMillis();

		notifier.showNotification(mNotiId);

	}

	@Override
	protected void onProgressUpdate(Object... values) {

		// The values are the Integer array published by download: index 0 is the percent and index
		// 1 the content length.
		Integer[] inValue = (Integer[]) values;
		elapsedTime = System.currentTimeMillis() - startTime;

		progress = inValue[0];
		speed = progress / elapsedTime;

		notifier.updateProgress(progress + " / 100", percent);

	}

}
