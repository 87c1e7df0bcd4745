/*
 * Renders chat messages as speech bubbles. The row layout holds a right-aligned bubble for the
 * user's own messages and a left-aligned one for others, and getView shows one and hides the other
 * according to getCount. Font size is read from default shared preferences on every call. The
 * timestamp in getUrl is parsed, converted to a Persian date and shown with its time. Bodies get
 * smileys and, when a thumbnail path is set, an image or a type icon chosen by getDescription. The
 * selected position is only stored for callers; getView's own parameter shadows it.
 */
package net.renraria.ghasedak.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.date.DateConverter;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.SmsColumns;

/**
 * آداپتور سفارشی نمایش پیام ها
 */
public final class SmsListAdapter extends ArrayAdapter {

    private int position = 0;

    public final int getSelectedPosition() {
        return position;
    }

    public final void setSelectedPosition(int position) {
        this.position = position;
    }

    Activity mainActivity;
    int layoutId;
    DateConverter dateConverter;

    /**
     * آداپتور سفارشی نمایش پیام ها
     */
    public SmsListAdapter(Activity activity, ArrayList messages) {
        super(activity, R.layout.item_sms_list, messages);
        this.mainActivity = activity;
        this.layoutId = R.layout.item_sms_list;
        dateConverter = new DateConverter();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        LinearLayout layoutSmsMain;
        SmsListViewHolder holder;
        // fontSize and font type
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // The preference is stored as a string, and a non-integer value makes parseInt throw. The
        // default of 20 gives a body size of 20, sender and date 13, and status 10.
        String _fontSize = SP.getString(mainActivity.getString(R.string.key_fontSize), "20");
        int fontSize = Integer.parseInt(_fontSize);
        Typeface customTypeFace = Typeface.createFromAsset(mainActivity.getAssets(), mainActivity.getString(R.string.type_face));

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutId, null);

            holder = new SmsListViewHolder(this);

            row.setTag(holder);
        } else {
            holder = (SmsListViewHolder) row.getTag();
        }
        int status;
        String msg, statusText, date;

        DetailedItem msgObj = (DetailedItem) getItem(position);

        msg = msgObj.getTitle();
        status = msgObj.getPriority();
        // -1 means no status label. Any other value indexes array_status directly, so the array
        // must cover the largest priority used.
        if (status != -1) {
            if (status == 4) {
                // status 4 shows the same label as status 2
                status = 2;
            }
            statusText = mainActivity.getResources().getStringArray(R.array.array_status)[status];
        } else {
            statusText = "";
        }
        // A count of 0 marks the user's own message, which shows the right bubble and hides the
        // left; any other count does the reverse. A recycled row may have shown either side, so
        // both visibilities are set every time and the holder fields are reassigned to the visible
        // side.
        if (msgObj.getCount() == 0) {
            // chat me

            layoutSmsMain = (LinearLayout) row.findViewById(R.id.layout_sms_main_left);
            holder.container = (LinearLayout) row.findViewById(R.id.layout_sms_main);
            layoutSmsMain.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);

            holder.bubble = (LinearLayout) row.findViewById(R.id.layout_sms);
            holder.senderView = (TextView) row.findViewById(R.id.txt_sender_reciever);
            holder.bodyView = (TextView) row.findViewById(R.id.txt_sms);
            holder.dateView = (TextView) row.findViewById(R.id.txt_date);
            holder.statusView = (TextView) row.findViewById(R.id.txt_status);

            // custom font
            holder.dateView.setTypeface(customTypeFace);
            holder.senderView.setTypeface(customTypeFace);
            holder.bodyView.setTypeface(customTypeFace);
            holder.statusView.setTypeface(customTypeFace);

            holder.container.setGravity(Gravity.RIGHT);
            holder.bubble.setGravity(Gravity.RIGHT);
            holder.bubble.setBackgroundResource(R.drawable.chat_me);
            // Padding values are raw pixels, not dp. This branch pads the right side wider, and
            // the other branch pads the left side wider.
            holder.bubble.setPadding(10, 10, 50, 20);

            // Only the user's own messages show a status, in a font 10 smaller than the body.
            holder.statusView.setTextSize(fontSize - 10);
            holder.statusView.setText(statusText);

        } else {
            // other chat
            layoutSmsMain = (LinearLayout) row.findViewById(R.id.layout_sms_main);
            holder.container = (LinearLayout) row.findViewById(R.id.layout_sms_main_left);
            layoutSmsMain.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            holder.bubble = (LinearLayout) row.findViewById(R.id.layout_sms_left);
            holder.senderView = (TextView) row.findViewById(R.id.txt_sender_reciever_left);
            holder.bodyView = (TextView) row.findViewById(R.id.txt_sms_left);
            holder.dateView = (TextView) row.findViewById(R.id.txt_date_left);
            // custom font
            holder.dateView.setTypeface(customTypeFace);
            holder.senderView.setTypeface(customTypeFace);
            holder.bodyView.setTypeface(customTypeFace);
            holder.container.setGravity(Gravity.LEFT);
            // The bubble content stays right-aligned on both sides; only the container moves the
            // bubble to the left here.
            holder.bubble.setGravity(Gravity.RIGHT);
            holder.bubble.setBackgroundResource(R.drawable.you);
            holder.bubble.setPadding(50, 10, 20, 20);
        }

        holder.bodyView.setTextSize(fontSize);
        holder.senderView.setTextSize(fontSize - 7);
        holder.dateView.setTextSize(fontSize - 7);

        // getUrl holds the timestamp: a date with '/' or '-' separators, then a space, then the
        // time.
        String dateStr = msgObj.getUrl();
        String[] dateParts;
        String date1;
        final int[] gregorianDate = new int[3];
        // The separator is chosen by whether '/' appears anywhere in the string. Either way, the
        // first three parts must be integers, or valueOf throws.
        if (dateStr.contains("/")) {
            dateParts = dateStr.split(" ")[0].split("/");
        } else {
            dateParts = dateStr.split(" ")[0].split("-");
        }
        gregorianDate[0] = Integer.valueOf(dateParts[0]);
        gregorianDate[1] = Integer.valueOf(dateParts[1]);
        gregorianDate[2] = Integer.valueOf(dateParts[2]);
        int[] persianDate = dateConverter.toPersian(gregorianDate);
        date1 = persianDate[0] + "-" + persianDate[1] + "-" + persianDate[2];
        // time part: after a double space as is, otherwise without seconds
        if (dateStr.contains("  ")) {
            date = date1 + "\n" + dateStr.split("  ")[1];
        } else {
            // With a single space, as in "y-m-d hh:mm:ss", the text up to the last ':' is kept,
            // giving "hh:mm".
            String t = dateStr.split(" ")[1];
            date = date1 + "\n" + t.substring(0, t.lastIndexOf(':'));
        }
        // A rank that differs from AppSettings.userId marks another sender. Their name is shown,
        // and an attachment preview is built only when the thumbnail file exists; otherwise a
        // loading icon is shown.
        if (msgObj.getRank() != AppSettings.userId) {
            holder.senderView.setText(msgObj.getName() + ": ");
            if (msgObj.getThumbnail() != null && !msgObj.getThumbnail().equals("")) {
                File f = new File(msgObj.getThumbnail());
                if (f.exists()) {
                    // Images are drawn from the thumbnail file itself via buildSizedImageSpan.
                    // Video, audio and any other description get a fixed play icon instead.
                    if (msgObj.getDescription() != null && msgObj.getDescription().equals(SmsColumns.imageType)) {
                        holder.bodyView.setText(ChatUtils.buildSizedImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), msgObj.getThumbnail()));
                    } else if (msgObj.getDescription() != null && msgObj.getDescription().equals(SmsColumns.videoType)) {
                        holder.bodyView.setText(ChatUtils.buildImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), R.drawable.play_video));
                    } else if (msgObj.getDescription() != null && msgObj.getDescription().equals(SmsColumns.audioType)) {
                        holder.bodyView.setText(ChatUtils.buildImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), R.drawable.play_music));
                    } else {
                        holder.bodyView.setText(ChatUtils.buildImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), R.drawable.play_file));
                    }
                } else {
                    holder.bodyView.setText(ChatUtils.buildImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), R.drawable.loading));
                }
            } else {
                holder.bodyView.setText(ChatUtils.applySmileys(mainActivity, msg));
            }
        } else {
            holder.senderView.setText(mainActivity.getString(R.string.txt_my) + ": ");
            // Own messages skip the file check; a missing description shows the file icon.
            if (msgObj.getThumbnail() != null && !msgObj.getThumbnail().equals("")) {
                // Calling equals on the constant makes a null description fall through to the file
                // icon instead of throwing.
                if (SmsColumns.imageType.equals(msgObj.getDescription())) {
                    holder.bodyView.setText(ChatUtils.buildSizedImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), msgObj.getThumbnail()));
                } else if (SmsColumns.videoType.equals(msgObj.getDescription())) {
                    holder.bodyView.setText(ChatUtils.buildImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), R.drawable.play_video));
                } else if (SmsColumns.audioType.equals(msgObj.getDescription())) {
                    holder.bodyView.setText(ChatUtils.buildImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), R.drawable.play_music));
                } else {
                    holder.bodyView.setText(ChatUtils.buildImageSpan(mainActivity, ChatUtils.applySmileys(mainActivity, msg), R.drawable.play_file));
                }
            } else {
                holder.bodyView.setText(ChatUtils.applySmileys(mainActivity, msg));
            }
        }
        // Alignment follows only the first character: a Basic Latin start aligns left, and
        // anything else, or an empty or null message, aligns right. A Persian message that starts
        // with the digit "1" therefore aligns left.
        if (msg == null || msg.equals("")) {
            holder.bodyView.setGravity(Gravity.RIGHT);
        } else if (Character.UnicodeBlock.of(msg.charAt(0)) == Character.UnicodeBlock.BASIC_LATIN) {
            holder.bodyView.setGravity(Gravity.LEFT);
        } else {
            holder.bodyView.setGravity(Gravity.RIGHT);
        }
        holder.dateView.setText(date);
        return row;
    }

}
