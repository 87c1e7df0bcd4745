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
import net.renraria.ghasedak.Algorithm.NetworkChecker;
import net.renraria.ghasedak.CustomUI.MessageDialog;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.SmsItem;
import net.renraria.ghasedak.model.SmsTable;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.util.FileSendTask;
import net.renraria.ghasedak.util.FileTransferManager;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.util.ThreadTimeUpdater;

/**
 * Screen for sending an arbitrary file to one contact with an optional caption.
 */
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
		// Constructed with the context before the static connectivity check reads it.
		new NetworkChecker(activity.getApplicationContext());
		if (!NetworkChecker.isConnected()) {
			MessageDialog dialog = new MessageDialog(activity,
					activity.getString(R.string.txt_message_connection), activity.getString(R.string.txt_ok), null);
			dialog.setOnConfirmListener(new SendOtherFileDialogListener(activity));
			dialog.show();
		} else {
			// Touches the contact first so the thread appears for this remote id.
			new ContactManager(activity).updateContact(activity.remoteId);
			String text = activity.messageInput.getText().toString();
			ContentValues values = new ContentValues();
			values.put(SmsTable.bodyColumn, text);
			values.put(SmsTable.statusColumn, Integer.valueOf(0));
			Time time = new Time();
			time.setToNow();
			// Month is zero-based in Time, hence +1; fields are not zero-padded, e.g. 2024-3-7
			// 9:5:2.
			String dateText = new StringBuilder(String.valueOf(time.year)).append("-").append(time.month + 1).append("-")
					.append(time.monthDay).append(" ").append(time.hour).append(":").append(time.minute).append(":")
					.append(time.second).toString();
			activity.sentTime = time.toMillis(true);
			activity.timeText = dateText;
			values.put(SmsTable.dateColumn, dateText);
			values.put(SmsTable.remoteIdColumn, activity.remoteId);
			values.put(SmsTable.typeColumn, Integer.valueOf(SmsTable.outgoingType));
			values.put(SmsTable.senderColumn, Integer.valueOf(AppSettings.userId));
			values.put(SmsTable.filePathColumn, activity.filePath);
			// With no dot, lastIndexOf gives -1 so the whole path becomes the extension.
			String extension = activity.filePath.substring(activity.filePath.lastIndexOf('.') + 1);
			String mimeType = "";
			if (extension != null) {
				// Unknown extensions yield null, stored below as an empty file type.
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			}
			// Only the top-level media type is stored, e.g. "image" of "image/png"
			String fileType;
			if (mimeType != null) {
				// Assumes the MIME type contains '/'.
				fileType = mimeType.substring(0, mimeType.indexOf('/'));
			} else {
				fileType = "";
			}
			values.put(SmsTable.fileTypeColumn, fileType);
			// The new row id becomes the message id and is passed to the upload task to track it.
			long rowId = DatabaseHelper.getInstance().insert(activity.getString(R.string.table_sms), values);
			SmsItem sms = new SmsItem();
			sms.setBody(text);
			sms.setType(SmsTable.outgoingType);
			sms.setDate(dateText);
			sms.setStatus(0);
			sms.setSenderName(activity.getString(R.string.txt_my));
			sms.setId(rowId);
			sms.setSenderId(AppSettings.userId);
			sms.setRemoteId(activity.remoteId);
			sms.setFilePath(activity.filePath);
			sms.setFileType(fileType);
			// Added to the shared list before the broadcast so the chat screen finds it when
			// redrawn.
			SMSActivity.messages.add(sms);
			activity.sendBroadcast(new Intent(activity.getString(R.string.fltr_file_sending)));
			new ThreadTimeUpdater(activity.getApplicationContext(), activity.remoteId, activity.timeText, activity.sentTime);
			FileTransferManager transferManager = new FileTransferManager(activity.getApplicationContext());
			new FileSendTask(transferManager, activity, String.valueOf(AppSettings.userId),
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
		// Assumes the launching intent carries extras; the path is shown as plain text for
		// confirmation.
		filePath = bundle.getString(getString(R.string.bndl_file_path));
		remoteId = bundle.getString(getString(R.string.bndl_remoteId));
		filePathView.setText(filePath);
		sendButton.setOnClickListener(new SendOtherFileButtonListener(
				SendOtherFileActivity.this));

	}
}
