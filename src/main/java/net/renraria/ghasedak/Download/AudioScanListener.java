package net.renraria.ghasedak.Download;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

/** Opens the scanned audio file in a viewer once the media store has given it a uri. */
final class AudioScanListener implements MediaScannerConnection.OnScanCompletedListener {
	final FileDownloadTask task;

	AudioScanListener(FileDownloadTask task) {
		this.task = task;
	}

	public void onScanCompleted(String path, Uri uri) {
		try {
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "audio/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				task.context.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}
}
