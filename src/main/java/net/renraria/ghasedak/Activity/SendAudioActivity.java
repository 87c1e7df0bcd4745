/*
 * Previews a recorded audio file and sends it with an optional caption. onCreate reads the file
 * path and remote id from the intent and gives the MediaPlayer its data source; a remote id of
 * "-1" also shows a hall spinner. sendFile either shows a no-network dialog or sends the file. A
 * hall post goes through TalarSmsTask. A contact message is saved as an sms-table row and appended
 * to SMSActivity.messageList, then the file-sending action is broadcast and the delivery timer and
 * task are started. Every send ends by finishing the activity and stopping playback.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.io.IOException;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.StringSpinnerAdapter;
import net.renraria.ghasedak.Algorithm.ChatUtils;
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
import net.renraria.ghasedak.web.TalarSmsTask;

public class SendAudioActivity extends Activity {

	public final int stateActive = 1;
	public final int stateIdle = 0;

	EditText messageInput;
	Button sendButton;
	/**
	 * Created in the constructor and given its data source in onCreate; it is stopped on back
	 * press and after a send.
	 */
	MediaPlayer player;
	ImageView audioImage;

	String remoteId;
	String filePath;
	String timeText;
	Long sentTime;
	Spinner subjectSpinner;
	int spinnerPosition;
	StringSpinnerAdapter spinnerAdapter;

	public SendAudioActivity() {
		player = new MediaPlayer();
	}

	@SuppressWarnings("deprecation")
	static void sendFile(SendAudioActivity activity) {
		// The instance is discarded; the static isNetworkAvailable check runs right after it is
		// built with the application context.
		new ConnectionHelper(activity.getApplicationContext());
		if (!ConnectionHelper.isNetworkAvailable()) {
			// Without a network, nothing is saved or sent and the activity stays open; the
			// dialog's listener receives this activity.
			CustomDialog dialog = new CustomDialog(activity,
					activity.getString(R.string.txt_message_connection), activity.getString(R.string.txt_ok), null);
			dialog.setListener(new SendAudioConnectionListener(activity));
			dialog.show();
		} else {
			// A remote id of "-1" means the file is posted to a hall
			if (activity.remoteId.equals("-1")) {
				String text = activity.messageInput.getText().toString();
				// The hall id comes from the spinner's selected text, and onCreate creates the
				// spinner only in this "-1" case.
				new TalarSmsTask(activity, String.valueOf(AppSettings.userId), text,
						ChatUtils.getHallId(activity, activity.subjectSpinner.getSelectedItem().toString()),
						activity.filePath).execute(new String[0]);
			} else {
				new ContactManager(activity).updateGroupTime(activity.remoteId);
				String text = activity.messageInput.getText().toString();
				ContentValues values = new ContentValues();
				values.put(SmsColumns.textColumn, text);
				// Status and owner both start at 0 for this row, and the local user id fills the
				// sender column.
				values.put(SmsColumns.statusColumn, Integer.valueOf(0));
				Time time = new Time();
				time.setToNow();
				// Time.month is zero-based, hence the +1. No field is zero-padded, so single-digit
				// parts appear as one digit.
				String dateText = new StringBuilder(String.valueOf(time.year)).append("-").append(time.month + 1).append("-")
						.append(time.monthDay).append(" ").append(time.hour).append(":").append(time.minute).append(":")
						.append(time.second).toString();
				// toMillis(true) ignores daylight saving. The millis and the text are kept on the
				// activity and passed together to SmsDeliveryTimer.
				activity.sentTime = time.toMillis(true);
				activity.timeText = dateText;
				values.put(SmsColumns.dateColumn, dateText);
				values.put(SmsColumns.remoteIdColumn, activity.remoteId);
				values.put(SmsColumns.ownerColumn, Integer.valueOf(0));
				values.put(SmsColumns.senderIdColumn, Integer.valueOf(AppSettings.userId));
				values.put(SmsColumns.filePathColumn, activity.filePath);
				values.put(SmsColumns.fileTypeColumn, SmsColumns.audioType);
				// The returned row id becomes the list item's id and, cast to int, the id given to
				// SmsDeliveryTask.
				long rowId = DatabaseHelper.getInstance().replaceRow(activity.getString(R.string.table_sms), values);
				// The list item reuses generic fields: url holds the date text, rank the sender
				// id, summary the remote id, thumbnail the file path and description the audio
				// type.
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
				sms.setDescription(SmsColumns.audioType);
				// The shared static list is updated before the broadcast, so receivers of the
				// file-sending action already find the new item.
				SMSActivity.messageList.add(sms);
				activity.sendBroadcast(new Intent(activity.getString(R.string.fltr_file_sending)));
				new SmsDeliveryTimer(activity.getApplicationContext(), activity.remoteId, activity.timeText, activity.sentTime);
				SmsSender transferManager = new SmsSender(activity.getApplicationContext());
				new SmsDeliveryTask(transferManager, activity,
						String.valueOf(AppSettings.userId), activity.remoteId, (int) rowId,
						activity.messageInput.getText().toString(), activity.filePath).execute(new String[0]);
				activity.messageInput.setText("");
			}
			// Both branches end here: the screen closes, then preview playback stops.
			activity.finish();
			activity.player.stop();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		player.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_audio);

		messageInput = (EditText) findViewById(R.id.edt_write_sms);
		sendButton = (Button) findViewById(R.id.btn_send_message);
		audioImage = (ImageView) findViewById(R.id.img_audio_send);
		Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
		sendButton.setTypeface(tf);
		
		sendButton.setText(StringLocalizer.getLocalizedString(this,R.string.btn_send));

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a remote id, because a missing bundle or id
		// makes the equals call below throw.
		filePath = bundle.getString(getString(R.string.bndl_file_path));
		remoteId = bundle.getString(getString(R.string.bndl_remoteId));
		if(remoteId.equals("-1")) {
			spinnerPosition = bundle.getInt(getString(R.string.bndl_spinner_position));
			RelativeLayout llv_compose = (RelativeLayout) findViewById(R.id.rlv_toolbar_compose_post);
			llv_compose.setVisibility(View.VISIBLE);
			subjectSpinner = (Spinner) findViewById(R.id.spnr_subject);
			spinnerAdapter = new StringSpinnerAdapter(this, ChatUtils.listHalls(this));
			spinnerAdapter.setDropDownViewResource(R.layout.layout_textview);
			spinnerAdapter.notifyDataSetChanged();
			subjectSpinner.setAdapter(spinnerAdapter);
			subjectSpinner.setSelection(spinnerPosition);
		}
		try {
			// Failures are only printed, so the activity still opens with no data source set on
			// the player.
			player.setDataSource(filePath);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		sendButton.setOnClickListener(new SendAudioButtonListener(
				SendAudioActivity.this));
		audioImage.setOnClickListener(new SendAudioPlayClickListener(this));
		ImageView imgBack = (ImageView) findViewById(R.id.img_back_hall);
		imgBack.setOnClickListener(new SendAudioCloseListener(this));
	}
	

}
