/*
 * Builds each chat-style message row from a DetailedItem, where every row holds two bubble
 * layouts: a right-hand one with a status line and a left-hand one without. getView reuses a
 * CheckedSmsViewHolder kept as the row's tag. The item's count chooses which layout is visible,
 * and comparing its rank with AppSettings.userId chooses whether the row is filled as the user's
 * own message or as another sender's. The body may carry an attachment span built by ChatUtils,
 * and the date is converted before display. Font size comes from shared preferences and the
 * typeface from an asset, both applied only when a row is first inflated.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.date.DateConverter;

/**
 * this adapter set receiver , sender and status of SMS.
 */
public final class CheckedSmsAdapter extends ArrayAdapter {
    /**
     * Used for resources, assets, preferences and the ContactManager lookups in getView.
     */
    Activity activity;

    int layoutId;

    private int counter = 0;

    /**
     * One converter is reused for every row to turn the stored date into the displayed one.
     */
    DateConverter dateConverter;

    /**
     * detailedItems becomes the ArrayAdapter's backing list, so getItem must return DetailedItem
     * objects; the same layout id is stored here and given to the superclass.
     */
    public CheckedSmsAdapter(final Activity activity, final ArrayList detailedItems) {
        super(
                activity,
                R.layout.item_checked_sms_list, detailedItems);
        this.activity = activity;
        layoutId = R.layout.item_checked_sms_list;
        dateConverter = new DateConverter();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The preference is read on every call but only reaches views made in the inflation
        // branch, so a recycled row keeps the size it was inflated with; the stored value must
        // parse as a decimal integer, defaulting to 20.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        int fontSize = Integer.parseInt(sharedPref.getString(activity.getString(R.string.key_fontSize), "20"));
        View toReturn = convertView;
        CheckedSmsViewHolder holder;
        // Only new rows are inflated; both bubble sets are configured once here and the holder is
        // saved as the tag so later calls skip the findViewById lookups.
        if (toReturn == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            toReturn = inflater.inflate(layoutId, null);
            Typeface tf = Typeface.createFromAsset(activity.getAssets(),
                    activity.getString(R.string.type_face));
            holder = new CheckedSmsViewHolder(this);
            holder.mainLayout = (LinearLayout) toReturn
                    .findViewById(R.id.layout_sms_main_check);
            holder.bubbleLayout = (LinearLayout) toReturn
                    .findViewById(R.id.layout_sms_check);
            holder.checkBox = (CheckBox) toReturn
                    .findViewById(R.id.chb_sms_list_check);
            holder.senderView = (TextView) toReturn
                    .findViewById(R.id.txt_sender_reciever_check);
            holder.messageView = (TextView) toReturn
                    .findViewById(R.id.txt_sms_check);
            holder.dateView = (TextView) toReturn
                    .findViewById(R.id.txt_date_check);
            holder.statusView = (TextView) toReturn
                    .findViewById(R.id.txt_status_check);
            holder.messageView.setTypeface(tf);
            holder.bubbleLayout.setGravity(Gravity.RIGHT);
            holder.bubbleLayout.setBackgroundResource(R.drawable.chat_me);
            holder.bubbleLayout.setPadding(10, 10, 50, 30);
            // Status, sender and date text is seven units smaller than the body, so with the
            // default size of 20 they use 13.
            holder.statusView.setTextSize(fontSize - 7);
            holder.messageView.setTextSize(fontSize);
            holder.senderView.setTextSize(fontSize - 7);
            holder.dateView.setTextSize(fontSize - 7);

            // left
            holder.mainLayoutLeft = (LinearLayout) toReturn
                    .findViewById(R.id.layout_sms_main_check_left);
            holder.bubbleLayoutLeft = (LinearLayout) toReturn
                    .findViewById(R.id.layout_sms_check_left);
            holder.checkBoxLeft = (CheckBox) toReturn
                    .findViewById(R.id.chb_sms_list_check_left);
            holder.senderViewLeft = (TextView) toReturn
                    .findViewById(R.id.txt_sender_reciever_check_left);
            holder.messageViewLeft = (TextView) toReturn
                    .findViewById(R.id.txt_sms_check_left);
            holder.dateViewLeft = (TextView) toReturn
                    .findViewById(R.id.txt_date_check_left);

            // The left set mirrors the right one with the other bubble drawable and its wide
            // padding on the opposite side; it has no status view.
            holder.messageViewLeft.setTypeface(tf);
            holder.bubbleLayoutLeft.setGravity(Gravity.RIGHT);
            holder.bubbleLayoutLeft.setBackgroundResource(R.drawable.you);
            holder.bubbleLayoutLeft.setPadding(50, 10, 20, 30);
            holder.messageViewLeft.setTextSize(fontSize);
            holder.senderViewLeft.setTextSize(fontSize - 7);
            holder.dateViewLeft.setTextSize(fontSize - 7);

            toReturn.setTag(holder);
        } else {
            holder = (CheckedSmsViewHolder) toReturn.getTag();
        }

        DetailedItem item = (DetailedItem) getItem(position);
        String message = item.getTitle();
        String status = "";
        String rowStatus = "";
        // Priority is an index into array_status: -1 means no status and leaves the text empty,
        // and 4 is shown with the label at index 2, so a priority of 4 displays strStatus[2].
        int statusIndex = item.getPriority();
        if (statusIndex != -1) {
            if (statusIndex == 4)
                statusIndex = 2;
            String[] strStatus = activity.getResources().getStringArray(
                    R.array.array_status);

            rowStatus = strStatus[statusIndex];
        }
        status = rowStatus;

        // A count of zero shows the right layout with its status, and any other count shows the
        // left layout. This is separate from the rank test below, which picks the set of views
        // that receives the sender and body.
        if (item.getCount() == 0) {
            // show status

            holder.mainLayoutLeft.setVisibility(View.GONE);
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setGravity(Gravity.RIGHT);

            holder.statusView.setText(status);

        } else {
            // don't show status

            holder.mainLayout.setVisibility(View.GONE);
            holder.mainLayoutLeft.setVisibility(View.VISIBLE);
            holder.mainLayoutLeft.setGravity(Gravity.LEFT);

        }
        // The url field carries the message date-time. Its first space-separated token is split on
        // '/' if the whole string contains one, else on '-', so 2015/03/21 10:20:30 gives the
        // parts 2015, 03 and 21, parsed as 2015, 3 and 21.
        String received = item.getUrl();

        int[] dateSec = new int[3];

        String[] str;
        if (received.contains("/"))
            str = received.split(" ")[0].split("/");
        else
            str = received.split(" ")[0].split("-");

        dateSec[0] = Integer.valueOf(str[0]);
        dateSec[1] = Integer.valueOf(str[1]);
        dateSec[2] = Integer.valueOf(str[2]);
        // The three numbers go to toPersian in that order, and the three returned values are
        // joined with '-' to form the shown date.
        dateSec = dateConverter.toPersian(dateSec);

        received = dateSec[0] + "-" + dateSec[1] + "-" + dateSec[2];
        String date = received;
        // With a double space, everything after the first double space is used as the time as
        // stored. Otherwise the second space-separated token is cut before its last colon, so
        // 10:20:30 becomes 10:20. Either way the string must contain a space followed by a time,
        // or index 1 is out of bounds.
        if ((item.getUrl()).contains("  ")) {
            String time = (item.getUrl()).split("  ")[1];
            date = date + "\n" + time;
        } else {

            String time = (item.getUrl()).split(" ")[1];
            date = date + "\n" + time.substring(0, time.lastIndexOf(':'));

        }
        // A rank other than the user's id marks another sender: the left views are filled, and the
        // label is whatever ContactManager.queryContactNumber returns for the rank as text.
        if (item.getRank() != AppSettings.userId) {
            ContactManager contactManager = new net.renraria.ghasedak.contact.ContactManager(
                    activity);
            holder.senderViewLeft
                    .setText(contactManager.queryContactNumber(item.getRank() + "") + ": ");
            // A non-empty thumbnail path marks an attachment. If the file exists, the description
            // chooses the span: the image type draws the thumbnail itself at a fitted size, while
            // video, audio and any other type get a play icon. A missing file shows the loading
            // icon instead.
            if (item.getThumbnail() != null
                    && !item.getThumbnail().equals("")) {
                if (new File(item.getThumbnail()).exists()) {
                    if (item.getDescription() != null
                            && item.getDescription().equals(SmsColumns.imageType)) {
                        holder.messageViewLeft
                                .setText(ChatUtils
                                        .buildSizedImageSpan(
                                                activity,
                                                ChatUtils.applySmileys(activity,
                                                        message),
                                                item.getThumbnail()));
                    } else if (item.getDescription() != null
                            && item.getDescription().equals(SmsColumns.videoType)) {
                        holder.messageViewLeft.setText(ChatUtils.buildImageSpan(activity,
                                ChatUtils.applySmileys(
                                        activity, message),
                                R.drawable.play_video));
                    } else if (item.getDescription() != null
                            && item.getDescription().equals(SmsColumns.audioType)) {
                        holder.messageViewLeft.setText(ChatUtils.buildImageSpan(activity,
                                ChatUtils.applySmileys(
                                        activity, message),
                                R.drawable.play_music));
                    } else {
                        holder.messageViewLeft.setText(ChatUtils.buildImageSpan(activity,
                                ChatUtils.applySmileys(
                                        activity, message),
                                R.drawable.play_file));
                    }

                } else {
                    holder.messageViewLeft
                            .setText(ChatUtils
                                    .buildImageSpan(activity, ChatUtils.applySmileys(activity, message),
                                            R.drawable.loading));
                }
            } else {
                // Without a thumbnail, only smiley replacement is applied to the message text.
                holder.messageViewLeft.setText(ChatUtils.applySmileys(
                        activity, message));
            }
        } else {
            // The user's own messages go into the right-hand views with a fixed label in place of
            // a contact lookup.
            holder.senderView.setText(activity
                    .getString(R.string.txt_my) + ": ");
            if (item.getThumbnail() != null
                    && !item.getThumbnail().equals("")) {
                // A missing description shows the file icon, as in the other branch; unlike it,
                // this does not check that the file exists.
                if (SmsColumns.imageType.equals(item.getDescription())) {
                    holder.messageView.setText(ChatUtils
                            .buildSizedImageSpan(
                                    activity,
                                    ChatUtils.applySmileys(activity,
                                            message),
                                    item.getThumbnail()));
                } else if (SmsColumns.videoType.equals(item.getDescription())) {
                    holder.messageView.setText(ChatUtils.buildImageSpan(activity,
                            ChatUtils.applySmileys(
                                    activity, message),
                            R.drawable.play_video));
                } else if (SmsColumns.audioType.equals(item.getDescription())) {
                    holder.messageView.setText(ChatUtils.buildImageSpan(activity,
                            ChatUtils.applySmileys(
                                    activity, message),
                            R.drawable.play_music));
                } else {
                    holder.messageView.setText(ChatUtils.buildImageSpan(activity,
                            ChatUtils.applySmileys(
                                    activity, message),
                            R.drawable.play_file));
                }
            } else {
                holder.messageView.setText(ChatUtils.applySmileys(
                        activity, message));
            }

        }
        // Both date views are set because only one side is visible, and that side depends on
        // count, not on rank.
        holder.dateView.setText(date);
        holder.dateViewLeft.setText(date);

        return toReturn;
    }

}
