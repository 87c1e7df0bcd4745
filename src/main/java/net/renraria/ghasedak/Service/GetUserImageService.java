/*
 * Downloads profile pictures for local contacts that have one, resuming after the last contact id
 * saved in shared preferences. onReceive queries contacts with ids above that mark and hasImage
 * set, starts one ImageDownloadTask per row, and saves the last id seen. Each task calls
 * downloadUserImage, which streams the picture into the Ghasedak folder on external storage as
 * serverId.jpg.
 */
package net.renraria.ghasedak.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.model.ContactColumns;

public class GetUserImageService extends BroadcastReceiver {
	Context context;
	int lastImageId = -1;
	SharedPreferences sp;
	NetworkInfo activeNetInfo;
	NetworkInfo mobNetInfo;

	/**
	 * Any failure with the URL, the network or storage is caught and only printed, so the caller
	 * never learns the outcome.
	 */
	public static void downloadUserImage(Context context, String serverId) {
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			URL url = new URL(context.getString(R.string.url_getUserImage) + serverId + ".jpg");

			InputStream input = url.openStream();

			File path = new File((sdcard + "/Ghasedak"));
			if (!path.exists()) {
				// mkdir creates just this one folder beneath the storage root.
				path.mkdir();
			}

			FileOutputStream output = new FileOutputStream(new File(sdcard,
					"Ghasedak/" + serverId + ".jpg"));
			byte[] data = new byte[1024];
			int count;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((count = input.read(data)) > 0) {
				output.write(data, 0, count);
			}
			output.close();

		} catch (Exception e) {
			System.out.println("could not download image: " + e.getMessage());
		}
	}

	@Override
	public void onReceive(Context _context, Intent _intent) {
		context = _context;
		sp = PreferenceManager
				.getDefaultSharedPreferences(_context);
		ConnectivityManager connectivityManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetInfo = connectivityManager.getActiveNetworkInfo();
		mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (activeNetInfo != null) {
			// The mark is stored as a string. The default -1 selects every contact with a picture
			// on the first run.
			int lastId = Integer.valueOf(sp.getString(_context
					.getString(R.string.shprf_image_name),
					"-1"));
			ContactManager contactManager = new ContactManager(context);
			Cursor tempCursor = contactManager.getDatabase().queryRows(_context
					.getString(R.string.table_localcontact_name),
					ContactColumns.idColumn + " > " + lastId + " and "
							+ ContactColumns.hasImageColumn + "=" + 1,
					new String[] { ContactColumns.idColumn,
							ContactColumns.serverIdColumn });
			// Stops starting downloads once the network drops.
			while (tempCursor.moveToNext() && connectivityManager.getActiveNetworkInfo() != null) {
				// Tasks are only started here, and the mark is saved before they finish, so a
				// failed download is not retried on a later run.
				lastImageId = tempCursor.getInt(0);
				ImageDownloadTask downloadTask = new ImageDownloadTask(this,_context);
				downloadTask.execute(new String[] { String.valueOf(lastImageId),
						String.valueOf(tempCursor.getInt(1)) });
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(_context.getString(R.string.shprf_image_name),
					String.valueOf(Math.max(lastId, lastImageId)));
			editor.commit();
		}

	}
}
