/*
 * Downloads one contact's profile picture off the main thread by passing the second execute
 * argument, the server id, to GetUserImageService.downloadUserImage.
 */
package net.renraria.ghasedak.Service;

import android.content.Context;
import android.os.AsyncTask;

public final class ImageDownloadTask extends AsyncTask {
	final GetUserImageService service;
	Context context;

	public ImageDownloadTask(GetUserImageService service,Context context) {
		this.service = service;
		this.context = context;
	}

	private synchronized Void downloadImage(String... objParam) {
		GetUserImageService.downloadUserImage(context, objParam[1]);
		return null;
	}

	private synchronized void onDownloadFinished() {
	}

	@Override
	protected Object doInBackground(Object[] objParam) {
		// execute must be given a String array, since the argument array is cast to String[].
		return downloadImage((String[]) objParam);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloadFinished();
	}

	@Override
	protected synchronized void onPreExecute() {
	}
}
