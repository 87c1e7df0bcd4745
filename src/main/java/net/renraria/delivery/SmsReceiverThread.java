/*
 * Reads newline-terminated lines from a server socket on its own thread and turns each line into
 * work. A line with a comma carries two integer flags: the first starts SendMessageTask and the
 * second starts ReceiveDeliveryTask. Any other line sends a broadcast aimed at
 * AuthenticationService. The class also serves the tasks in this package: getSmsList supplies the
 * messages still being sent, and storeSms routes an incoming message either to the open chat
 * screen by broadcast or to a notification, with isComponentOnTop deciding which. The socket
 * constructor starts the thread itself, while the context-only constructor neither opens a reader
 * nor starts the thread.
 */
package net.renraria.delivery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.Activity.SMSActivity;
import net.renraria.ghasedak.CustomUI.SmsNotifier;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Service.AuthenticationService;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.SmsColumns;

public final class SmsReceiverThread extends Thread {
	private Socket socket = null;
	/**
	 * This stays null when the input stream could not be opened, and run then skips its loop
	 * entirely.
	 */
	private BufferedReader reader = null;
	public String messageText = "";
	String topPackage = "";
	final String starSeparator = "*";
	final String semicolonSeparator = ";";
	final String dollarSeparator = "$";
	final String plusSeparator = "+";
	final String ctrlSeparator = "\5";
	Context context;
	MediaPlayer mediaPlayer;
	SharedPreferences prefs;

	public SmsReceiverThread(Context ctx) {
		context = ctx;
		mediaPlayer = MediaPlayer.create(context, R.raw.in_sms3);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public SmsReceiverThread(Socket socket, Context ctx) {
		context = ctx;
		mediaPlayer = MediaPlayer.create(context, R.raw.in_sms3);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.socket = socket;
		try {
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (IOException ioe) {
			System.out.println("Error getting input stream: " + ioe);
			closeReader();
		}
		// The thread starts inside the constructor, so creating an instance with a socket is
		// enough to begin listening. Calling start again on it would throw
		// IllegalThreadStateException.
		this.start();
	}

	private void closeReader() {
		try {
			if (reader != null) {
				reader.close();
			}
			System.out.println("complete closing input stream");
		} catch (IOException ioe) {
			System.out.println("Error closing input stream: " + ioe);
		}
	}

	/**
	 * Queries the SMS table for rows whose status equals the sending status and returns
	 * DetailedItems holding only the local id and the server SMS id, the latter stored in path.
	 * Each call builds a new list, and no matching rows give an empty list.
	 */
	public final ArrayList getSmsList() {
		ArrayList smsList = new ArrayList();

		DatabaseHelper db = DatabaseHelper.getInstance();
		Cursor c;
		c = db.query(context.getString(R.string.table_sms),
				SmsColumns.statusColumn + "=" + SmsColumns.statusSending,
				new String[] { SmsColumns.idColumn, SmsColumns.serverSmsIdColumn });

		while (c.moveToNext()) {
			DetailedItem smsItem = new DetailedItem();

			smsItem.setId(c.getInt(0));
			smsItem.setPath(c.getString(1));
			smsList.add(smsItem);
		}

		return smsList;
	}

	public final void storeSms(String message, String date,
			String senderServerId, int senderId, int serverSmsId,
			String fileName, String fileType) {

		// A new MediaPlayer is created for each stored message, replacing the one made in the
		// constructor.
		mediaPlayer = MediaPlayer.create(context, R.raw.in_sms3);
		ContactManager contactManager = new ContactManager(context);

		DetailedItem smsItem = new DetailedItem();
		smsItem.setTitle(message);
		smsItem.setCount(0);
		smsItem.setUrl(date);
		// DetailedItem fields are reused for other meanings: summary holds the sender's server id,
		// url the date, rank the sender id, path the server SMS id, thumbnail the file path and
		// description the file type.
		smsItem.setSummary(senderServerId);
		smsItem.setPriority(-1);
		smsItem.setRank(senderId);
		smsItem.setPath(String.valueOf(serverSmsId));
		// An empty fileName means the message has no attachment, and thumbnail and description are
		// not set here.
		if (!fileName.equals("")) {
			File root = Environment.getExternalStorageDirectory();
			if (fileType.equals(SmsColumns.imageType)
					|| fileType.equals(SmsColumns.videoType)
					|| fileType.equals(SmsColumns.audioType)) {
				String path = fileType;
				File dir = new File(root, "Ghasedak/" + path);
				boolean result = dir.exists();

				// The folder is created on demand. If mkdirs fails, result stays false and no file
				// path is attached to the item.
				if (!dir.exists()) {
					result = dir.mkdirs();
				}

				if (result && isInside(dir, fileName)) {
					smsItem.setThumbnail(dir + "/" + fileName);
					smsItem.setDescription(fileType);
				}
			} else {
				String path = "Other";
				File dir = new File(root, "Ghasedak/" + path);
				boolean result = dir.exists();

				if (!dir.exists()) {
					result = dir.mkdirs();
				}
				if (result && isInside(dir, fileName)) {
					smsItem.setThumbnail(dir + "/" + fileName);
					smsItem.setDescription(fileType);
				}
			}
		}
		// When the SMS screen is on top and already shows this sender's conversation
		// (SMSActivity.remoteId equals the sender id), the message is delivered live by broadcast.
		// In every other case the sender is recorded and a notification is shown.
		if (isComponentOnTop("ComponentInfo{net.renraria.ghasedak/net.renraria.ghasedak.Activity.SMSActivity}")
				&& SMSActivity.remoteId.equals(smsItem.getSummary())) {
			// play the incoming sound in normal ringer mode
			AudioManager manager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int mode = manager.getRingerMode();
			// The sound plays only in normal ringer mode, so silent and vibrate modes stay quiet.
			if (mode == AudioManager.RINGER_MODE_NORMAL && mediaPlayer != null) {
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				mediaPlayer.start();
			}
			Intent filterResponse = new Intent();
			filterResponse
					.setAction(context.getString(R.string.fltr_delivery_receive));
			// A "SMS-notDelivery" value of true marks this as an incoming message.
			// DeliveryCheckTask sends false on the same action for a delivery notice.
			filterResponse.putExtra("SMS-notDelivery", true);
			filterResponse.putExtra(
					context.getString(R.string.bndl_remoteId),
					smsItem.getSummary());
			filterResponse.putExtra(
					context.getString(R.string.bndl_message),
					smsItem.getTitle());
			filterResponse.putExtra(context.getString(R.string.bndl_date),
					smsItem.getUrl());
			filterResponse.putExtra(context.getString(R.string.bndl_senderId),
					smsItem.getRank());
			filterResponse.putExtra(
					context.getString(R.string.bndl_messageText), "");
			filterResponse.putExtra(
					context.getString(R.string.bndl_server_sms_id),
					smsItem.getPath());
			filterResponse.putExtra(
					context.getString(R.string.bndl_file_path),
					smsItem.getThumbnail());
			filterResponse.putExtra(
					context.getString(R.string.bndl_file_type),
					smsItem.getDescription());
			context.sendBroadcast(filterResponse);
		} else {
			contactManager.recordGroupMember(smsItem.getSummary(), 0);

			// The main screen gets an alert broadcast only when it is on top, but the notification
			// below is shown either way.
			if (isComponentOnTop("ComponentInfo{net.renraria.ghasedak/net.renraria.ghasedak.Activity.MainActivity}")) {
				// send intent
				Intent filterResponse = new Intent();
				filterResponse
						.setAction(context.getString(R.string.fltr_alert_sms));
				filterResponse.putExtra(
						context.getString(R.string.bndl_has_sms), 1);
				context.sendBroadcast(filterResponse);
			}
			SmsNotifier notifier = new SmsNotifier(context,
					context.getString(R.string.package_name), smsItem
							.getTitle(), smsItem.getSummary(), smsItem
							.getUrl(), smsItem.getRank(), smsItem
							.getThumbnail(), smsItem.getDescription(), smsItem
							.getPath());
			notifier.showNotification();
		}
	}

	/**
	 * Applies the same canonical-path check as FileSendTask. It is true only when dir/name
	 * resolves below dir, and an IOException gives false.
	 */
	private static boolean isInside(File dir, String name) {
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The id passes through sqlEscapeString, so it reaches the query as a quoted SQL literal. The
	 * method returns true when at least one row with that server id exists.
	 */
	public final boolean hasSms(String serverSmsId) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		Cursor cursor = dbHelper.query(
				context.getString(R.string.table_sms),
				SmsColumns.serverSmsIdColumn + "="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(serverSmsId)), null);

		return cursor.moveToNext();
	}

	/**
	 * Scans every running task that ActivityManager reports and compares each top activity's
	 * ComponentInfo string, ignoring case, with component. A match also records that activity's
	 * package in topPackage. The result is true if any task matches.
	 */
	public final boolean isComponentOnTop(String component) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = manager.getRunningTasks(Integer.MAX_VALUE);
		boolean hasComponent = false;

		for (int i = 0; i < rti.size(); i++) {
			if (rti.get(i).topActivity.toString().equalsIgnoreCase(component)) {
				hasComponent = true;
				topPackage = rti.get(i).topActivity.getPackageName();
			}
		}

		return hasComponent;
	}

	@Override
	public final void run() {
		System.out.println("111 messageText:");
		try {
			while (reader != null) {
				// readLine blocks until the server sends a line. A null line means the stream has
				// ended, and the thread returns without reaching closeReader.
				String line = reader.readLine();
				
				if (line == null) {
					return;
				}

				// Interruption is checked only after a line arrives, so an interrupted thread
				// keeps waiting in readLine until data or end of stream.
				if (isInterrupted()) {
					return;
				}
				
				// For example, "1,0" starts SendMessageTask only, and "0,1" starts
				// ReceiveDeliveryTask only.
				if (line.contains(",")) {
					String[] messageSendReceive = line.split(",");
					int messageSend = Integer
							.valueOf(messageSendReceive[0]);
					if (messageSend != 0) {
						SendMessageTask sendMessageTask = new SendMessageTask(this, context);
						// On Honeycomb and later the task goes to the thread-pool executor so it
						// runs in parallel rather than queueing behind other AsyncTasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						} else {
							sendMessageTask.execute(new String[0]);
						}
					}

					int deliverySend = Integer
							.valueOf(messageSendReceive[1]);
					if (deliverySend != 0) {
						ReceiveDeliveryTask receiveDeliveryTask = new ReceiveDeliveryTask(this, context);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							receiveDeliveryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						} else {
							receiveDeliveryTask.execute(new String[0]);
						}
					}
				} else {
					Intent authenticationIntent = new Intent();
					authenticationIntent.setClass(context,
							AuthenticationService.class);
					context.sendBroadcast(authenticationIntent);
				}
			}
			System.out.println("StreamIn is Null......");
			closeReader();
		} catch (IOException ioe) {
			// An IOException while reading ends listening and closes the reader.
			System.out.println("Listening error: " + ioe.getMessage());
			closeReader();
		}
	}

}
