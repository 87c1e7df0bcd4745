package net.renraria.ghasedak.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Opens a scanned hall file in the viewer for its MIME type; a null uri does nothing.
 */
public final class MediaViewListener implements MediaScannerConnection.OnScanCompletedListener {

	final Context context;
	final String mimeType;

	public MediaViewListener(Context context, String mimeType) {
		this.context = context;
		this.mimeType = mimeType;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, mimeType);
			// NEW_TASK lets startActivity work when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If no app handles the MIME type, the exception is caught and nothing is shown.
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
