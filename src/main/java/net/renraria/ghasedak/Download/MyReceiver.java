/*
 * Handles the broadcast sent when a download notification's delete button is tapped. It finds the
 * DBConnection.downloads entry whose notification id equals the notiId extra, cancels its task and
 * removes the entry.
 */
package net.renraria.ghasedak.Download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.renraria.ghasedak.DBConnection;
import net.renraria.ghasedak.model.DownloadState;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives 0, so it matches only an entry whose id is 0.
		int notiId = intent.getIntExtra("notiId", 0);
		System.out.println("downloadList.size.before = "
				+ DBConnection.downloads.size());
		System.out.println("notiId = " + notiId);

		// Logs every listed id before the search, for comparison with the incoming one.
		for (int j = 0; j < DBConnection.downloads.size(); j++)
			System.out.println("notiIdoflist = "
					+ ((DownloadState) DBConnection.downloads.get(j)).getNotificationId());

		for (int i = 0; i < DBConnection.downloads.size(); i++) {
			if (notiId == ((DownloadState) DBConnection.downloads.get(i)).getNotificationId()) {
				
				((DownloadState) DBConnection.downloads.get(i)).getDownload().cancelDownload();

				System.out.println("notificationId=" + notiId);
				((DownloadState) DBConnection.downloads.get(i)).getDownload().cancel(true);

				DBConnection.downloads.remove(i);
				
				System.out
						.println("downloadList.size = "
								+ DBConnection.downloads.size());

			}

		}
	}

}
