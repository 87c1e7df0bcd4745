/*
 * Handles taps on a hall row's download icon for items with a non-empty path. The file lives under
 * external storage at Ghasedak/Talar/<media type>/<path>, where the media type is the url's text
 * before its first slash. An existing file goes to MediaScannerConnection, and the content Uri it
 * reports is opened with an ACTION_VIEW intent for image, video or audio. A missing file is handed
 * to FileDownloadTask instead. isInside checks both the type folder and the file against their
 * parent folders first.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;

import net.renraria.ghasedak.Download.FileDownloadTask;
import net.renraria.ghasedak.model.AppInfo;
import net.renraria.ghasedak.model.SmsColumns;

final class HallDownloadClickListener implements View.OnClickListener {
	private final AppInfo item;
	final HallAdapter adapter;

	HallDownloadClickListener(HallAdapter adapter, AppInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {

		// An empty path ends the click at once; HallAdapter shows the green icon for such items.
		if (!item
				.getPath().
				equals("")) {
			File root;
			root = Environment.getExternalStorageDirectory();

			String url = item.getUrl();
			// With no slash, indexOf gives -1 and substring(0, -1) throws, so urls must start with
			// "<type>/"; "image/a.jpg" gives mediaType "image".
			int slash = url.indexOf('/');
			String mediaType = url.substring(0, slash);

			Boolean typeDirExists = false;
			// mkdirs also creates "Ghasedak" when it does not exist yet.
			File talarDir = new File(root, "Ghasedak/Talar");
			if (talarDir.exists() == false) {
				talarDir.mkdirs();
			}
			File typeDir = new File(root, "Ghasedak/Talar/" + mediaType + "/");
			// Canonical paths resolve ".." and links, so a media type such as ".." that would
			// climb out of Talar ends the click here.
			if (!isInside(talarDir, typeDir)) {
				return;
			}
			typeDirExists = typeDir.exists();
			if (typeDir.exists() == false) {
				// mkdir creates only the last folder; when it fails, typeDirExists stays false and
				// nothing more happens.
				typeDirExists = typeDir.mkdir();

			}
			if (typeDirExists == true) {
				File file = new File(root, "Ghasedak/Talar/" + mediaType + "/" + item.getPath());
				// Same check for the item path: "../x" would resolve beside the type folder and is
				// rejected.
				if (!isInside(typeDir, file)) {
					return;
				}

				if (file.exists()) {

					if (mediaType.equals(SmsColumns.imageType)) {						
					      // The scan adds the file to the media store. Its callback gets a null
					      // uri when the scan fails, and no viewer is started then.
					      MediaScannerConnection.scanFile(adapter.context, new String[] {
			          		file.toString()}, null,
			                  new MediaScannerConnection.OnScanCompletedListener() {
					             public void onScanCompleted(String path, Uri uri)
				                {
					                 
					                 // Any exception from startActivity, for example when no app
					                 // handles the type, is caught and ignored.
					                 try {
				                     if (uri != null) {
				                         Intent intent = new Intent(Intent.ACTION_VIEW);
				                         intent.setDataAndType(uri, "image/*");
				                         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				                         adapter.context.startActivity(intent);
				                     }
				                 } catch (Exception e) {
				                 }
				                }
					      });

					} else if (mediaType.equals(SmsColumns.videoType)) {						
					    MediaScannerConnection.scanFile(adapter.context, new String[] {
				          		file.toString()}, null,
				                  new MediaScannerConnection.OnScanCompletedListener() {
						             public void onScanCompleted(String path, Uri uri)
							                {
								                 try {
							                     if (uri != null) {
							                         Intent intent = new Intent(Intent.ACTION_VIEW);
							                         intent.setDataAndType(uri, "video/*");
							                         adapter.context.startActivity(intent);
							                     
							                     }
							                 } catch (Exception e) {
							                 }
							                }
						      });

					} else if (mediaType.equals(SmsColumns.audioType)) {

						MediaScannerConnection.scanFile(adapter.context, new String[] {
				          		file.toString()}, null,
				                  new MediaScannerConnection.OnScanCompletedListener() {
						             public void onScanCompleted(String path, Uri uri)
							                {
								                 try {
							                     if (uri != null) {
							                         Intent intent = new Intent(Intent.ACTION_VIEW);
							                         intent.setDataAndType(uri, "audio/*");							                         
							         				adapter.context.startActivity(intent);							                         
							                     }
							                 } catch (Exception e) {
							                 }
							                }
						      });

					}
				} else {
					// The item's position, as a string, is passed with the target path and media
					// type.
					new FileDownloadTask(adapter.context, String.valueOf(item
							.getPosition()), file.toString(), mediaType)
							.execute();
				}
			}
		}
	}
	
	static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator makes the test strict: base itself, or a sibling such as
			// "Talar2" beside "Talar", is not inside.
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// A path that cannot be made canonical counts as outside.
			return false;
		}
	}
	
}
