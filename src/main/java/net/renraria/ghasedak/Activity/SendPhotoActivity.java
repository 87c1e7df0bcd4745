/*
 * Lets the user add a caption to a chosen image and send it either as a post to a hall or as a
 * chat message to one remote party. onCreate reads the file path and remote id from the intent
 * extras, shows the hall spinner only when the remote id is "-1", and shows a downscaled preview.
 * The static sendPhoto reads those fields and checks the network. It then either starts a
 * TalarSmsTask for a hall post, or stores a local sms row, adds it to SMSActivity's message list,
 * broadcasts, and starts a delivery timer and an upload task for a chat message.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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

public class SendPhotoActivity extends Activity {

    // Variables
    EditText messageInput;
    ImageView photoView;
    Button sendButton;
    String filePath;
    /**
     * "-1" marks a hall post. Any other value is the chat peer id, which is written to the sms row
     * and passed to the delivery timer and task.
     */
    String remoteId;
    /**
     * Set up only when remoteId is "-1"; in chat mode it stays null, and sendPhoto reads it only
     * in the hall branch.
     */
    Spinner subjectSpinner;
    StringSpinnerAdapter subjectAdapter;
    /**
     * Starting index for the hall spinner, read from the extras in hall mode only.
     */
    int subjectPosition;
    /**
     * Set by sendPhoto in chat mode from the same Time value as sentMillis: this holds the text
     * stored in the row, and sentMillis holds epoch milliseconds. Both go to the SmsDeliveryTimer.
     */
    String sentTime;
    Long sentMillis;

    // Constant Values
    public final int FLAG_ON = 1;
    public final int FLAG_OFF = 0;

    // Sends the photo as a hall post or as a chat message, after checking the connection
    static void sendPhoto(SendPhotoActivity activity) {
        // The new instance is not kept; the static availability check that follows is given no
        // context directly.
        new ConnectionHelper(activity.getApplicationContext());
        if (!ConnectionHelper.isNetworkAvailable()) {
            // When offline nothing is sent and the activity is not finished here; the dialog's
            // listener handles what follows the OK button.
            CustomDialog dialog = new CustomDialog(activity,
                    activity.getString(R.string.txt_message_connection),
                    activity.getString(R.string.txt_ok), null);
            dialog.setListener(new SendPhotoConnectionListener(activity));
            dialog.show();
        } else {
            // equals requires remoteId to be non-null, which depends on the extras read in
            // onCreate.
            if (activity.remoteId.equals("-1")) {
                String text = activity.messageInput.getText().toString();
                // The caption may be empty: the photo is posted on its own.
                new TalarSmsTask(activity, String.valueOf(AppSettings.userId), text,
                        ChatUtils.getHallId(activity, activity.subjectSpinner.getSelectedItem().toString()),
                        activity.filePath).execute();
            } else {
                // Chat mode: the group time for this remote id is updated before the message row
                // is written.
                new ContactManager(activity).updateGroupTime(activity.remoteId);
                String text = activity.messageInput.getText().toString();
                ContentValues values = new ContentValues();
                values.put(SmsColumns.textColumn, text);
                // A new row starts with status 0 and owner 0, and names the current user as
                // sender.
                values.put(SmsColumns.statusColumn, Integer.valueOf(0));
                Time time = new Time();
                time.setToNow();
                // Fields are not zero-padded and Time counts months from 0. For example, month 2,
                // day 5, hour 9, minute 7, second 3 give "...-3-5 9:7:3".
                String date = String.valueOf(time.year) + "-" + (time.month + 1) + "-"
                        + time.monthDay + " " + time.hour + ":" + time.minute + ":"
                        + time.second;
                // The text and the millis come from the same Time, so the timer gets two forms of
                // one instant.
                activity.sentMillis = time.toMillis(true);
                activity.sentTime = date;
                values.put(SmsColumns.dateColumn, date);
                values.put(SmsColumns.remoteIdColumn, activity.remoteId);
                values.put(SmsColumns.ownerColumn, Integer.valueOf(0));
                values.put(SmsColumns.senderIdColumn, Integer.valueOf(AppSettings.userId));
                values.put(SmsColumns.filePathColumn, activity.filePath);
                values.put(SmsColumns.fileTypeColumn, SmsColumns.imageType);
                // The returned row id becomes the list item's id and, cast to int, the id passed
                // to the delivery task.
                long id = DatabaseHelper.getInstance().replaceRow(activity.getString(R.string.table_sms), values);
                // The item mirrors the stored row: title is the text, url the date text, id the
                // row id, rank the sender id, summary the remote id, thumbnail the file path and
                // description the file type.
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
                item.setDescription(SmsColumns.imageType);
                // The item is added to the shared list before the broadcast, so a receiver of the
                // action already finds it there.
                SMSActivity.messageList.add(item);
                activity.sendBroadcast(new Intent(activity.getString(R.string.fltr_file_sending)));
                new SmsDeliveryTimer(activity.getApplicationContext(), activity.remoteId,
                        activity.sentTime, activity.sentMillis);
                SmsSender uploader = new SmsSender(activity.getApplicationContext());
                // The caption is read again from the input; it matches text because the field is
                // cleared only afterwards.
                new SmsDeliveryTask(uploader, activity, String.valueOf(AppSettings.userId), activity.remoteId,
                        (int) id, activity.messageInput.getText().toString(), activity.filePath).execute();
                activity.messageInput.setText("");
            }
            // Runs in both modes whenever connected.
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_photo);
        // Components
        messageInput = (EditText) findViewById(R.id.edt_write_sms);
        sendButton = (Button) findViewById(R.id.btn_send_message);
        photoView = (ImageView) findViewById(R.id.img_for_send);

        // Fonts
        final Typeface typeFace = Typeface.createFromAsset(getAssets(),
                getString(R.string.type_face));
        sendButton.setTypeface(typeFace);

        sendButton.setText(StringLocalizer.getLocalizedString(this,
                R.string.btn_send));

        // Bundles
        Bundle bundle = getIntent().getExtras();
        // getExtras() must be non-null and carry the path and the remote id; a null remote id
        // would throw at the equals check below.
        filePath = bundle.getString(getString(R.string.bndl_file_path));
        remoteId = bundle.getString(getString(R.string.bndl_remoteId));
        // Hall mode: shows the toolbar holding the subject spinner, which chat mode never uses.
        if (remoteId.equals("-1")) {
            subjectPosition = bundle
                    .getInt(getString(R.string.bndl_spinner_position));
            RelativeLayout rlv_subject = (RelativeLayout) findViewById(R.id.rlv_toolbar_compose_post);
            rlv_subject.setVisibility(View.VISIBLE);

            subjectSpinner = (Spinner) findViewById(R.id.spnr_subject);
            subjectAdapter = new StringSpinnerAdapter(this,
                    ChatUtils.listHalls(this));
            subjectAdapter.setDropDownViewResource(R.layout.layout_textview);
            subjectAdapter.notifyDataSetChanged();
            subjectSpinner.setAdapter(subjectAdapter);
            // The index comes from the caller; it must fall within the list returned by listHalls.
            subjectSpinner.setSelection(subjectPosition);

        }

        // Decodes the file sampled down by a power of two while it still covers the screen. A path
        // that cannot be decoded yields null, and the ImageView then shows nothing.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        DisplayMetrics screen = getResources().getDisplayMetrics();
        options.inSampleSize = 1;
        // Both halved sides must stay at least the screen size. For example, a 4000x3000 file on
        // an 800x600 screen gives sample 2 (2000>=800, 1500>=600), then 4 (1000>=800, 750>=600),
        // then stops (500<800), so it decodes at about 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels)
            options.inSampleSize *= 2;
        // The second pass decodes pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = (BitmapFactory.decodeFile(filePath, options));
        photoView.setImageBitmap(bitmap);

        // Listeners
        sendButton.setOnClickListener(new SendPhotoButtonListener(this));
        ImageView close = (ImageView) findViewById(R.id.img_back_hall);
        close.setOnClickListener(new SendPhotoCloseListener(this));
    }

}
