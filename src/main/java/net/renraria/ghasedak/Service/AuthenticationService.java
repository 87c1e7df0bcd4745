/*
 * On each broadcast while a network is active, the receiver checks for a newer app version and, if
 * one exists, posts an update notification. It then loads the stored user profile into AppSettings
 * if that is not yet done, and opens a socket connection that sends the phone number. The version
 * check runs VersionFetchTask and waits up to three seconds for its field list; field 5 is the
 * server version code. The notification opens UpdateGhasedak through a broadcast PendingIntent
 * that carries that code. SocketConnectTask stores its SocketConnection in the socket field.
 */
package net.renraria.ghasedak.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.renraria.delivery.SocketConnection;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.Algorithm.UpdateGhasedak;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.UserColumns;

public class AuthenticationService extends BroadcastReceiver {
	Context tempContext;
	ConnectivityManager connectivityManager;
	NetworkInfo activeNetInfo;
	NetworkInfo mobNetInfo;
	SocketConnection socket;
	private NotificationManager notificationManager;
	private Notification notify;
	/**
	 * Fixed id, so a later update notification replaces an earlier one instead of adding another.
	 */
	int notificationID = 123456789;
	/**
	 * Both start at 0. serverVersionCode keeps its prior value when the fetch fails or field 5 is
	 * empty; on a new instance that value is 0, so no notification follows.
	 */
	int currentVersionCode, serverVersionCode;
	String urlUpdate;

	@Override
	public void onReceive(Context tempContext, Intent tempIntent) {
		this.tempContext = tempContext;
		urlUpdate = tempContext.getString(R.string.url_update_check);
		connectivityManager = (ConnectivityManager) tempContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetInfo = connectivityManager.getActiveNetworkInfo();
		mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Without an active network nothing is done, including the profile load and the socket
		// connection.
		if (activeNetInfo != null) {
			new ConnectionHelper(tempContext);
			// Scans installed packages for this app's package name to read its own versionCode. If
			// the name is not found, currentVersionCode stays 0.
			PackageManager manager = tempContext.getPackageManager();
			List<PackageInfo> infoList = manager.getInstalledPackages(0);
			for (int i = 0; i < infoList.size(); i++) {
				PackageInfo packageInfo = infoList.get(i);
				if ("net.renraria.ghasedak".equals(packageInfo.packageName))
					currentVersionCode = packageInfo.versionCode;
			}
			if (ConnectionHelper.isNetworkAvailable()) {
				VersionFetchTask versionFetch = new VersionFetchTask(this,tempContext);
				versionFetch.execute(new String[] { urlUpdate });
				ArrayList<?> data = null;
				try {
					// Blocks up to 3 seconds for the fetched fields. On timeout, interruption or
					// task failure, data stays null and the version comparison only sees the old
					// codes.
					data = (ArrayList<?>) versionFetch.get(3, TimeUnit.SECONDS);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				} catch (ExecutionException ex) {
					ex.printStackTrace();
				} catch (TimeoutException ex) {
					ex.printStackTrace();
				}
				// Needs at least six fields, and field 5 must parse as an integer or
				// Integer.valueOf throws NumberFormatException.
				if (data != null && data.size() > 5)
					if (!data.get(5).equals(""))
						serverVersionCode = Integer.valueOf((String) data.get(5));

				// For example, installed code 12 and server code 13 post the notification; equal
				// codes do nothing.
				if (currentVersionCode < serverVersionCode) {
					notificationManager = (NotificationManager) tempContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					int apiVersion = android.os.Build.VERSION.SDK_INT;
					String androidVersion = Build.VERSION.RELEASE;

					Intent notificationIntent = new Intent();
					notificationIntent.setClass(tempContext,
							UpdateGhasedak.class);
					notificationIntent.putExtra(tempContext
							.getString(R.string.bndl_broadCast_newVersion),
							serverVersionCode);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					// replaces its extras with the newest version code.
					PendingIntent contentIntent = PendingIntent.getBroadcast(
							tempContext, 0, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					String tickerText = tempContext
							.getString(R.string.txt_notification_update_text);
					String notificationTitle = tempContext
							.getString(R.string.txt_notification_update_title);
					long when = System.currentTimeMillis();

					// Three cases: Honeycomb and later use the custom noti layout. API 10 also
					// uses it, except releases 2.3.3 and 2.3.4. Those two releases and all older
					// APIs use the standard setLatestEventInfo layout.
					if (apiVersion >= Build.VERSION_CODES.HONEYCOMB) {
						notificationManager = (NotificationManager) tempContext
								.getSystemService(Context.NOTIFICATION_SERVICE);
						notify = new Notification(R.drawable.icon, tickerText,
								when);
						RemoteViews contentView = new RemoteViews(
								tempContext
										.getString(R.string.package_name),
								R.layout.noti);
						contentView.setTextViewText(R.id.txt_notify, tickerText);
						// The title gets a trailing colon only in the custom layout.
						contentView.setTextViewText(R.id.txt_title_notify,
								notificationTitle + ":");
						notify.contentView = contentView;
						notify.contentIntent = contentIntent;
						// FLAG_AUTO_CANCEL removes the notification once it is tapped.
						notify.flags = Notification.FLAG_AUTO_CANCEL;
						notificationManager.notify(notificationID, notify);
					} else if (apiVersion == Build.VERSION_CODES.GINGERBREAD_MR1) {// API 10
						if (androidVersion.equals("2.3.3")
								|| androidVersion.equals("2.3.4")) {
							notify = new Notification(R.drawable.icon,
									tickerText, when);
							notify.setLatestEventInfo(tempContext,
									notificationTitle, tickerText,
									contentIntent);
							notify.flags = Notification.FLAG_AUTO_CANCEL;
							notificationManager.notify(notificationID, notify);
						} else {
							notify = new Notification(R.drawable.icon,
									tickerText, when);
							RemoteViews contentView = new RemoteViews(
									tempContext
											.getString(R.string.package_name),
									R.layout.noti);
							contentView.setTextViewText(R.id.txt_notify,
									tickerText);
							contentView.setTextViewText(R.id.txt_title_notify,
									notificationTitle + ":");
							notify.contentView = contentView;
							notify.contentIntent = contentIntent;
							notify.flags = Notification.FLAG_AUTO_CANCEL;
							notificationManager.notify(notificationID, notify);
						}

					} else {
						notify = new Notification(R.drawable.icon, tickerText,
								when);
						notify.setLatestEventInfo(tempContext,
								notificationTitle, tickerText, contentIntent);
						notify.flags = Notification.FLAG_AUTO_CANCEL;
						notificationManager.notify(notificationID, notify);
					}
				}
			}
			// The profile is loaded only while AppSettings.phoneNumber is null. Cursor indices
			// follow the column array: 0 id, 1 country code, 2 phone, 3 name, 4 email, 6 hash code
			// stored as userToken, 7 nickname.
			if (AppSettings.phoneNumber == null) {
				Cursor c = DatabaseHelper.getInstance().query(
						this.tempContext.getString(R.string.table_personalinfo_name),
						null,
						new String[] { UserColumns.idColumn, UserColumns.countryCodeColumn,
								UserColumns.phoneNumberColumn, UserColumns.nameColumn,
								UserColumns.emailColumn, UserColumns.imageColumn,
								UserColumns.hashCodeColumn,
								UserColumns.nicknameColumn });

				// With no stored profile row, AppSettings stays unset and the socket task receives
				// a null phone number.
				if (c.moveToFirst()) {
					AppSettings.userId = c.getInt(0);
					AppSettings.countryCode = c.getString(1);
					AppSettings.phoneNumber = c.getString(2);
					AppSettings.name = c.getString(3);
					AppSettings.email = c.getString(4);
					AppSettings.userToken = c.getString(6);
					AppSettings.nickname = c.getString(7);
				}

			}
			// Runs whether or not the version check ran. From Honeycomb on it uses the thread
			// pool, so it does not queue behind other AsyncTasks.
			SocketConnectTask connectTask = new SocketConnectTask(this,tempContext,AppSettings.phoneNumber);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				connectTask.execute(new String[0]);
			}
			
		}

	}

	
}
