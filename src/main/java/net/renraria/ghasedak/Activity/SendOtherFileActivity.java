/*
 * Shows the path of a chosen file and sends the file with an optional caption to one contact.
 * sendFile either shows a no-network dialog or saves an sms-table row. That row's file type is the
 * top-level MIME type guessed from the extension. After saving, sendFile appends a matching item
 * to SMSActivity.messageList, broadcasts the file-sending action, starts the delivery timer and
 * task, clears the input and finishes. Unlike the audio screen, there is no hall branch and no
 * playback.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.web.SmsDeliveryTask;
import net.renraria.ghasedak.web.SmsDeliveryTimer;
import net.renraria.ghasedak.web.SmsSender;
import net.renraria.ghasedak.web.StringLocalizer;

public class SendOtherFileActivity extends Activity {

	public final int stateActive = 1;
	public final int stateIdle = 0;

	EditText messageInput;
	Button sendButton;

	String remoteId;
	String filePath;
	String timeText;
	Long sentTime;
	TextView filePathView;

	@SuppressWarnings("deprecation")
	static void sendFile(SendOtherFileActivity activity) {
		// The instance is discarded; only the static availability check that follows decides the
		// branch.
		new ConnectionHelper(activity.getApplicationContext());
		if (!ConnectionHelper.isNetworkAvailable()) {
			CustomDialog dialog = new CustomDialog(activity,
					activity.getString(R.string.txt_message_connection), activity.getString(R.string.txt_ok), null);
			dialog.setListener(new SendOtherFileConnectionListener(activity));
			// The activity stays open on this path, since finish is called only after a send.
			dialog.show();
		} else {
			new ContactManager(activity).updateGroupTime(activity.remoteId);
			String text = activity.messageInput.getText().toString();
			ContentValues values = new ContentValues();
			values.put(SmsColumns.textColumn, text);
			values.put(SmsColumns.statusColumn, Integer.valueOf(0));
			Time time = new Time();
			time.setToNow();
			String dateText = new StringBuilder(String.valueOf(time.year)).append("-").append(time.month + 1).append("-")
					.append(time.monthDay).append(" ").append(time.hour).append(":").append(time.minute).append(":")
					.append(time.second).toString();
			activity.sentTime = time.toMillis(true);
			activity.timeText = dateText;
			values.put(SmsColumns.dateColumn, dateText);
			values.put(SmsColumns.remoteIdColumn, activity.remoteId);
			values.put(SmsColumns.ownerColumn, Integer.valueOf(0));
			values.put(SmsColumns.senderIdColumn, Integer.valueOf(AppSettings.userId));
			values.put(SmsColumns.filePathColumn, activity.filePath);
			// Takes the text after the last dot, so "report.pdf" gives "pdf"; with no dot,
			// lastIndexOf returns -1 and the whole path is used.
			String extension = activity.filePath.substring(activity.filePath.lastIndexOf('.') + 1);
			String mimeType = "";
			if (extension != null) {
				// MimeTypeMap returns null for an unknown extension, and the next branch turns
				// that into an empty file type.
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			}
			// Only the top-level media type is stored, e.g. "image" of "image/png"
			String fileType;
			if (mimeType != null) {
				// For "application/pdf" this keeps "application".
				fileType = mimeType.substring(0, mimeType.indexOf('/'));
			} else {
				fileType = "";
			}
			values.put(SmsColumns.fileTypeColumn, fileType);
			// The row id is both the list item's id and, cast to int, the id handed to
			// SmsDeliveryTask.
			long rowId = DatabaseHelper.getInstance().replaceRow(activity.getString(R.string.table_sms), values);
			DetailedItem sms = new DetailedItem();
			sms.setTitle(text);
			sms.setCount(0);
			sms.setUrl(dateText);
			sms.setPriority(0);
			sms.setName(activity.getString(R.string.txt_my));
			sms.setId(rowId);
			sms.setRank(AppSettings.userId);
			sms.setSummary(activity.remoteId);
			sms.setThumbnail(activity.filePath);
			// Description carries the same file type that was stored in the row.
			sms.setDescription(fileType);
			// Added before the broadcast so that listeners of the file-sending action find the new
			// item.
			SMSActivity.messageList.add(sms);
			activity.sendBroadcast(new Intent(activity.getString(R.string.fltr_file_sending)));
			new SmsDeliveryTimer(activity.getApplicationContext(), activity.remoteId, activity.timeText, activity.sentTime);
			SmsSender transferManager = new SmsSender(activity.getApplicationContext());
			// The caption is read again before the input is cleared on the next line; the other
			// order would send empty text.
			new SmsDeliveryTask(transferManager, activity, String.valueOf(AppSettings.userId),
					activity.remoteId, (int) rowId, activity.messageInput.getText().toString(), activity.filePath).execute(new String[0]);
			activity.messageInput.setText("");
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_other_file);

		messageInput = (EditText) findViewById(R.id.edt_write_sms);
		sendButton = (Button) findViewById(R.id.btn_send_message);
		filePathView = (TextView) findViewById(R.id.txt_file_path);
		Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
		sendButton.setTypeface(tf);
		
		sendButton.setText(StringLocalizer.getLocalizedString(this,R.string.btn_send));

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with both the file path and the remote id; the path is
		// displayed exactly as received.
		filePath = bundle.getString(getString(R.string.bndl_file_path));
		remoteId = bundle.getString(getString(R.string.bndl_remoteId));
		filePathView.setText(filePath);
		sendButton.setOnClickListener(new SendOtherFileButtonListener(
				SendOtherFileActivity.this));

	}
}
