package net.renraria.ghasedak.Download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.renraria.ghasedak.DBConnection;
import net.renraria.ghasedak.model.DownloadState;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int notiId = intent.getIntExtra("notiId", 0);
		System.out.println("downloadList.size.before = "
				+ DBConnection.messages.size());
		System.out.println("notiId = " + notiId);

		for (int j = 0; j < DBConnection.messages.size(); j++)
			System.out.println("notiIdoflist = "
					+ ((DownloadState) DBConnection.messages.get(j)).getProgress());

		for (int i = 0; i < DBConnection.messages.size(); i++) {
			if (notiId == ((DownloadState) DBConnection.messages.get(i)).getProgress()) {
				
				((DownloadState) DBConnection.messages.get(i)).getDownload().cancelDownload();

				System.out.println("notificationId=" + notiId);
				((DownloadState) DBConnection.messages.get(i)).getDownload().cancel(true);

				DBConnection.messages.remove(i);
				
				System.out
						.println("downloadList.size = "
								+ DBConnection.messages.size());

			}

		}
	}

}
