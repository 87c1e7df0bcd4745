/*
 * Lets the user add a caption to a chosen video and send it either as a post to a hall or as a
 * chat message to one remote party. onCreate reads the file path and remote id from the extras,
 * shows the hall spinner only when the remote id is "-1", and loads the file into a VideoView with
 * play, touch, send and close listeners. The static sendVideo follows the same two paths as the
 * photo screen, but marks the stored row and the list item with the video file type.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.VideoView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.StringSpinnerAdapter;
import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.web.SmsDeliveryTask;
import net.renraria.ghasedak.web.SmsDeliveryTimer;
import net.renraria.ghasedak.web.SmsSender;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.web.TalarSmsTask;

public class SendVideoActivity extends Activity {

    // Variables
    EditText messageInput;
    Button sendButton, playButton;
    VideoView videoView;
    String filePath;
    /**
     * "-1" selects hall mode. Any other value is the chat peer id used for the row, the list item,
     * the timer and the upload.
     */
    String remoteId;
    /**
     * Created only in hall mode, so sendVideo touches it only in the hall branch.
     */
    Spinner subjectSpinner;
    StringSpinnerAdapter subjectAdapter;
    int subjectPosition;
    /**
     * sentTime and sentMillis are filled by sendVideo in chat mode from one Time value and handed
     * to the SmsDeliveryTimer.
     */
    String sentTime;
    Long sentMillis;

    // Constant Values
    public final int FLAG_ON = 1;
    public final int FLAG_OFF = 0;

    // Sends the video as a hall post or as a chat message, after checking the connection
    static void sendVideo(SendVideoActivity activity) {
	new ConnectionHelper(activity.getApplicationContext());
	// Offline: a dialog is shown and nothing is stored or sent.
	if (!ConnectionHelper.isNetworkAvailable()) {
	    CustomDialog dialog = new CustomDialog(activity,
		    activity.getString(R.string.txt_message_connection),
		    activity.getString(R.string.txt_ok), null);
	    dialog.setListener(new SendVideoConnectionListener(activity));
	    dialog.show();
	} else {
	    if (activity.remoteId.equals("-1")) {
		String text = activity.messageInput.getText().toString();
		// The caption may be empty: the video is posted on its own.
		new TalarSmsTask(activity, String.valueOf(AppSettings.userId), text,
			ChatUtils.getHallId(activity, activity.subjectSpinner.getSelectedItem().toString()),
			activity.filePath).execute();
	    } else {
		new ContactManager(activity).updateGroupTime(activity.remoteId);
		String text = activity.messageInput.getText().toString();
		ContentValues values = new ContentValues();
		values.put(SmsColumns.textColumn, text);
		// New row: status 0, owner 0, sender set to the current user, file type set to video.
		values.put(SmsColumns.statusColumn, Integer.valueOf(0));
		Time time = new Time();
		time.setToNow();
		// Month is shifted from Time's 0-based value and no field is padded, so hour 14, minute 5,
		// second 9 give "14:5:9".
		String date = String.valueOf(time.year) + "-" + (time.month + 1) + "-"
			+ time.monthDay + " " + time.hour + ":" + time.minute + ":"
			+ time.second;
		activity.sentMillis = time.toMillis(true);
		activity.sentTime = date;
		values.put(SmsColumns.dateColumn, date);
		values.put(SmsColumns.remoteIdColumn, activity.remoteId);
		values.put(SmsColumns.ownerColumn, Integer.valueOf(0));
		values.put(SmsColumns.senderIdColumn, Integer.valueOf(AppSettings.userId));
		values.put(SmsColumns.filePathColumn, activity.filePath);
		values.put(SmsColumns.fileTypeColumn, SmsColumns.videoType);
		// The replaced row's id is reused as the list item id and, as an int, as the upload's
		// message id.
		long id = DatabaseHelper.getInstance().replaceRow(activity.getString(R.string.table_sms), values);
		DetailedItem item = new DetailedItem();
		item.setTitle(text);
		item.setCount(0);
		item.setUrl(date);
		item.setPriority(0);
		item.setName(activity.getString(R.string.txt_my));
		item.setId(id);
		item.setRank(AppSettings.userId);
		item.setSummary(activity.remoteId);
		item.setThumbnail(activity.filePath);
		item.setDescription(SmsColumns.videoType);
		// Appended before the broadcast, so the shared message list already holds the item when
		// the action is sent.
		SMSActivity.messageList.add(item);
		activity.sendBroadcast(new Intent(activity.getString(R.string.fltr_file_sending)));
		new SmsDeliveryTimer(activity.getApplicationContext(), activity.remoteId,
			activity.sentTime, activity.sentMillis);
		SmsSender uploader = new SmsSender(activity.getApplicationContext());
		// Reads the caption again before the input is cleared on the next line.
		new SmsDeliveryTask(uploader, activity, String.valueOf(AppSettings.userId), activity.remoteId,
			(int) id, activity.messageInput.getText().toString(), activity.filePath).execute();
		activity.messageInput.setText("");
	    }
	    // Reached in both modes once connected; the offline branch leaves the activity open.
	    activity.finish();
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_send_video);
	// Components
	messageInput = (EditText) findViewById(R.id.edt_write_sms);
	sendButton = (Button) findViewById(R.id.btn_send_message);
	playButton = (Button) findViewById(R.id.btn_play);
	videoView = (VideoView) findViewById(R.id.video_for_send);

	// Fonts
	final Typeface typeFace = Typeface.createFromAsset(getAssets(),
		getString(R.string.type_face));
	sendButton.setTypeface(typeFace);

	sendButton.setText(StringLocalizer.getLocalizedString(this,
		R.string.btn_send));

	// Bundles
	Bundle bundle = getIntent().getExtras();
	filePath = bundle.getString(getString(R.string.bndl_file_path));
	remoteId = bundle.getString(getString(R.string.bndl_remoteId));
	// Hall mode reveals the subject toolbar and preselects the hall given by the caller.
	if (remoteId.equals("-1")) {
	    subjectPosition = bundle.getInt(getString(R.string.bndl_spinner_position));
	    RelativeLayout rlv_subject=(RelativeLayout) findViewById(R.id.rlv_toolbar_compose_post);
	    rlv_subject.setVisibility(View.VISIBLE);
	    
	    subjectSpinner = (Spinner) findViewById(R.id.spnr_subject);

	    subjectAdapter = new StringSpinnerAdapter(this,
		    ChatUtils.listHalls(this));
	    subjectAdapter.setDropDownViewResource(R.layout.layout_textview);
	    subjectAdapter.notifyDataSetChanged();
	    subjectSpinner.setAdapter(subjectAdapter);

	    subjectSpinner.setSelection(subjectPosition);

	}
	// Any exception from loading the path is swallowed, so the screen still opens and the
	// listeners are still set.
	try {
	    videoView.requestFocus();
	    videoView.setVideoPath(filePath);
	} catch (Exception e) {
	}

	// Listeners
	sendButton.setOnClickListener(new SendVideoButtonListener(this));
	playButton.setOnClickListener(new SendVideoPlayClickListener(this));
	videoView.setOnTouchListener(new SendVideoTouchListener(this));
	ImageView close = (ImageView) findViewById(R.id.img_back_hall);
	close.setOnClickListener(new SendVideoCloseListener(this));
    }

}
