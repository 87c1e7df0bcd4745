package net.renraria.ghasedak.Activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * Listener for clicks on messages that carry a file
 *
 */
final class SmsFileClickListener implements AdapterView.OnItemClickListener {

	
	final SMSActivity activity;
	
	SmsFileClickListener(SMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Index into the shared static message list; position must match the adapter order, as the
		// thumbnail holds the file path and the description holds the media type.
		final String filePath = SMSActivity.messageList.get(position).getThumbnail();
		final String fileType = SMSActivity.messageList.get(position).getDescription();
		// A null or empty path means the message carries no file, so the click does nothing at
		// all.
		if (filePath != null && !filePath.equals("")) {
			final File imageFile = new File(filePath);
			// Each media type is scanned first so the system assigns a content Uri, which the
			// viewer intent then opens.
			if (imageFile.isFile() && fileType.equals(SmsColumns.imageType )) {
				MediaScannerConnection
						.scanFile(
								activity, // the context
								new String[] { imageFile.toString() }, // the
																		// new
																		// file
																		//
								null, // mime type
								new MediaScannerConnection.OnScanCompletedListener() {
									// implementing an anonymous listener object
									// when the scan is completed, it is
									// automatically called!
									public void onScanCompleted(String path,
											Uri uri) {
										// The callback can run off the main thread and uri may be
										// null if the scan failed; any launch failure, including
										// no matching viewer, is swallowed silently.
										try {
											// A new intent which will handle
											// image viewing
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(uri);
											activity.startActivity(intent);
										} catch (Exception e) {
										}
									}
								});
			} else if (imageFile.isFile() && fileType.equals(SmsColumns.videoType)) {

				// the following is for media scanning
				MediaScannerConnection
						.scanFile(
								activity, // the context
								new String[] { imageFile.toString() }, // the
																		// new
																		// file
																		//
								null, // mime type
								new MediaScannerConnection.OnScanCompletedListener() {
									// implementing an anonymous listener object
									// when the scan is completed, it is
									// automatically called!
									public void onScanCompleted(String path,
											Uri uri) {
										// Same pattern as the image branch: the scan supplies the
										// Uri and any failure to start the player is ignored.
										try {
											// A new intent which will handle
											// video viewing
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(uri);
											activity.startActivity(intent);
										} catch (Exception e) {
										}
									}
								});
			} else if (imageFile.isFile() && fileType.equals(SmsColumns.audioType)) {

				// the following is for media scanning
				MediaScannerConnection
						.scanFile(
								activity, // the context
								new String[] { imageFile.toString() }, // the
																		// new
																		// file
																		//
								null, // mime type
								new MediaScannerConnection.OnScanCompletedListener() {
									// implementing an anonymous listener object
									// when the scan is completed, it is
									// automatically called!
									public void onScanCompleted(String path,
											Uri uri) {
										// Same pattern for audio; no toast or log is shown when no
										// app can play the file.
										try {
											// A new intent which will handle
											// audio playing
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(uri);
											activity.startActivity(intent);
										} catch (Exception e) {
										}
									}
								});
			} else
				CustomToast.makeCustomToast(activity,
						StringLocalizer.getLocalizedString(activity,R.string.rep_file_saved) + "\n"
								+ filePath).show();
		}

	}
}
