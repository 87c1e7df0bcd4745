/*
 * Stores an incoming message in the local SMS table and posts a status-bar notification for it.
 * The nine-argument constructor holds the message fields. showNotification then works out the
 * display text, updates or inserts the row keyed by the server message id, and builds an intent to
 * SMSActivity carrying the message extras. It posts through one of three builders chosen by
 * platform version. The one-argument constructor sets only the manager, for cancelNotification;
 * the long one leaves manager null until showNotification has run.
 */
package net.renraria.ghasedak.CustomUI;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import net.renraria.ghasedak.Activity.SMSActivity;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.SmsColumns;

/**
 * Notification manager to alert user upon receipt of SMS
 */
public final class SmsNotifier {

    /**
     * Reassigned on each showNotification call, so only the most recently built notification is
     * kept.
     */
    private Notification notification;
    public final int channel = 1;
    private NotificationManager manager;
    private Context context;
    String packageName;
    String body;
    String remoteId;
    String date;
    int senderId;
    String filePath;
    String fileType;
    String messageId;
    ContactManager database;
    boolean systemSound;
    SharedPreferences preferences;

    /**
     * remoteId may hold several comma-separated numeric ids, which showNotification sums into the
     * notification id.
     */
    public SmsNotifier(Context context, String packageName, String body, String remoteId, String date, int senderId, String filePath, String fileType, String messageId) {
        this.context = context;
        this.packageName = packageName;
        this.body = body;
        this.remoteId = remoteId;
        this.date = date;
        this.senderId = senderId;
        this.filePath = filePath;
        this.fileType = fileType;
        this.messageId = messageId;

        this.database = new ContactManager(this.context);
    }

    public SmsNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.database = new ContactManager(this.context);
    }

    public final void showNotification() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        String message;
        // An empty body means a file message, so the shown text depends on fileType: image, video,
        // audio, or a generic file string for any other type.
        if ("".equals(this.body)) {
            if (this.fileType.equals(SmsColumns.imageType)) {
                message = context.getString(R.string.rep_image_recieved);
            } else if (this.fileType.equals(SmsColumns.videoType)) {
                message = context.getString(R.string.rep_video_recieved);
            } else if (this.fileType.equals(SmsColumns.audioType)) {
                message = context.getString(R.string.rep_audio_recieved);
            } else {
                message = context.getString(R.string.rep_file_recieved);
            }
        } else {
            message = this.body;
        }
        // The sender id is looked up as a string, and the result becomes the notification title.
        String senderName = database.queryContactNumber(String.valueOf(senderId));

        // The row is saved only when body is non-null; an empty body still saves, along with its
        // file path and type.
        if (body != null) {
            ContentValues values = new ContentValues();
            values.put(SmsColumns.textColumn, body);
            // Every received row is written with owner 1 and status -1.
            values.put(SmsColumns.ownerColumn, 1);
            values.put(SmsColumns.dateColumn, date);
            values.put(SmsColumns.remoteIdColumn, remoteId);
            values.put(SmsColumns.statusColumn, -1);
            values.put(SmsColumns.senderIdColumn, senderId);
            values.put(SmsColumns.filePathColumn, filePath);
            values.put(SmsColumns.fileTypeColumn, fileType);
            values.put(SmsColumns.serverSmsIdColumn, messageId);

            // The row is updated first, matched on the server message id; sqlEscapeString quotes
            // the id so quotes inside it cannot break the clause. A null id is written as the
            // literal NULL.
            long updated = DatabaseHelper.getInstance().update(
                    context.getString(R.string.table_sms),
                    values,
                    new StringBuilder(String.valueOf(SmsColumns.serverSmsIdColumn))
                            .append("=").append(messageId == null ? "NULL" : DatabaseUtils.sqlEscapeString(messageId)).toString());
            // If no row matched, replaceRow writes the message as a new row, so a message
            // delivered again is updated instead of stored twice.
            if (updated == 0L) {
                DatabaseHelper.getInstance()
                        .replaceRow(
                                context.getString(R.string.table_sms), values);
            }

        }
        long when = System.currentTimeMillis();
        // SDK and release choose between the three notification builders below.
        int SDK = Build.VERSION.SDK_INT;
        String release = Build.VERSION.RELEASE;

        int notificationId = 0;
        Intent intent = new Intent();
        intent.setClass(context, SMSActivity.class);
        intent.putExtra(context.getString(R.string.bndl_remoteId),
                remoteId);
        intent.putExtra(
                context.getString(R.string.bndl_message),
                body);
        intent.putExtra(
                context.getString(R.string.bndl_messageText), "");
        // With CLEAR_TOP, any activities above an existing SMSActivity in the task are closed
        // before it is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(context.getString(R.string.bndl_date),
                date);
        intent.putExtra(context.getString(R.string.bndl_senderId),
                senderId);
        // Using senderId as the request code gives each sender its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the newest extras for that sender, so a tap opens the
        // latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, senderId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification id is the sum of the comma-separated remote ids
        String[] notId = remoteId.split(",");
        // For example, "12,30" gives id 42. A non-numeric part makes parseInt throw, and different
        // id lists with the same sum share, and replace, one notification.
        for (String number : notId) {
            notificationId += Integer.parseInt(number);
        }
        // The default is false, so the bundled raw sound is used unless the user has turned on
        // system sound.
        systemSound = preferences.getBoolean(context.getString(R.string.key_isSystemSound), false);
        // Honeycomb and newer get the custom RemoteViews layout, with the message text and a
        // "name:" title.
        if (SDK >= Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification(R.drawable.icon,
                    message, when);
            RemoteViews views = new RemoteViews(packageName,
                    R.layout.noti);
            views.setTextViewText(R.id.txt_notify, message);
            views.setTextViewText(R.id.txt_title_notify, senderName + ":");
            notification.contentView = views;
            notification.contentIntent = pendingIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // With system sound on, the default ringtone is played directly right away, and the
            // notification itself carries no sound.
            if (systemSound) {
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(context, notificationSound);
                ringtone.play();
            } else {
                notification.sound = Uri.parse("android.resource://net.renraria.ghasedak/raw/sms1");
            }
            manager.notify(notificationId, notification);
        } else if (SDK == Build.VERSION_CODES.GINGERBREAD_MR1 && !(release.equals("2.3.3") || release.equals("2.3.4"))) {
            notification = new Notification(R.drawable.icon,
                    message, when);
            RemoteViews views = new RemoteViews(packageName,
                    R.layout.noti);
            views.setTextViewText(R.id.txt_notify, message);
            views.setTextViewText(R.id.txt_title_notify, senderName
                    + ":");
            notification.contentView = views;
            notification.contentIntent = pendingIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (systemSound) {
                Uri notificationSound = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(
                        context, notificationSound);
                ringtone.play();
            } else {
                notification.sound = Uri
                        .parse("android.resource://net.renraria.ghasedak/raw/sms1");
            }
            manager.notify(notificationId, notification);
        } else {

            notification = new Notification(
                    R.drawable.icon, message, when);
            // Standard title and text layout; here the sender name is shown without a trailing
            // colon.
            notification.setLatestEventInfo(context, senderName,
                    message, pendingIntent);

            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (systemSound) {
                Uri notificationSound = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(
                        context, notificationSound);
                ringtone.play();
            } else {
                notification.sound = Uri
                        .parse("android.resource://net.renraria.ghasedak/raw/sms1");
            }
            manager.notify(notificationId, notification);
        }
    }

    /**
     * manager must already be set, and the id must equal the sum computed in showNotification to
     * remove that notification.
     */
    public final void cancelNotification(int notificationId) {
        this.manager.cancel(notificationId);
    }
}
