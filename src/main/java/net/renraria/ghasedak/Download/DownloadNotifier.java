package net.renraria.ghasedak.Download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import net.renraria.ghasedak.R;

/**
 * Builds a download notification with a custom content view, using the deprecated Notification
 * constructor.
 */
@SuppressWarnings("deprecation")
public final class DownloadNotifier {

	private Context context;
	private NotificationManager notificationManager;
	private Notification notification;
	private int notificationId = 0;

	String packageName;
	String title;
	String speedText;

	/**
	 * create a new {@link DownloadNotifier} object
	 * 
	 * @param mContext
	 *            a current context
	 * @param pkgName
	 *            the name of package
	 * @param title
	 *            the title of notification
	 * @param speedTxt
	 *            the speed of download progress
	 */
	public DownloadNotifier(Context mContext, String pkgName, String title,
			String speedTxt) {
		context = mContext;
		packageName = pkgName;
		this.title = title;
		speedText = speedTxt;
	}

	/**
	 * cancel the notification
	 */
	public void cancelNotification() {
		// Call only after showNotification, which sets the manager and the id used here.
		notificationManager.cancel(notificationId);
	}

	/**
	 * show the notification
	 * 
	 * @param notiId
	 *            the notification id
	 * 
	 */
	public void showNotification(int notiId) {
		notificationId = notiId;
		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) context
				.getSystemService(ns);

		RemoteViews contentView = new RemoteViews(packageName,
				R.layout.download_list_item);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.speed, speedText);
		// The bar runs from 0 to 100 and starts empty.
		contentView.setProgressBar(R.id.progress_bar, 100, 0, false);
		Intent intent = new Intent();
		intent.setClass(context, MyReceiver.class);
		intent.putExtra("notiId", notificationId);

		// The notification id doubles as the request code, so each download keeps its own
		// PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras when an id is reused.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The delete button sends this id to MyReceiver.
		contentView.setOnClickPendingIntent(R.id.btn_delete, contentIntent);

		notification = new Notification(android.R.drawable.stat_sys_download,
				this.title, System.currentTimeMillis());
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Update the notification progress
	 * 
	 * @param speed
	 *            the progress speed
	 * @param progress
	 *            the current progress
	 */
	public void updateProgress(String speed, int progress) {
		// Needs showNotification to have run first, because it creates the notification and the
		// manager.
		this.speedText = speed;
		if (TextUtils.isEmpty(String.valueOf(progress))) {
			notification.contentView.setProgressBar(R.id.progress_bar, 100, 0,
					false);
		} else {
			notification.contentView.setProgressBar(R.id.progress_bar, 100,
					progress, false);
		}

		notification.contentView.setTextViewText(R.id.speed, speedText);
		// Notifying again with the same id replaces the shown notification in place.
		notificationManager.notify(notificationId, notification);
	}
}
