/*
 * Draws stored messages as chat bubbles. Each row layout holds both a sent and a received bubble,
 * and getView shows one of them according to the item's count field and hides the other. For each
 * row it restores escaped characters in the text, adds smileys through ChatUtils, maps the status
 * code to a label, and rewrites the stored date in the Persian calendar. DetailedItem carries
 * message data under generic names: title is the text, priority the status, url the date string,
 * count the owner and name the other party. Views, typeface and font sizes are set once per
 * inflated row and reused through SmsHolder.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.date.DateConverter;

public final class SmsAdapter extends ArrayAdapter {
    /**
     * Starts at 0 and is only stored and returned, through the getter and setter.
     */
    private int selectedPosition = 0;
    Context context;
    int layoutId;
    /**
     * One converter per adapter, reused for every row's date.
     */
    DateConverter converter;

    public SmsAdapter(Context context, ArrayList values) {
        super(context, R.layout.item_restored_sms_list, values);
        this.context = context;
        this.layoutId = R.layout.item_restored_sms_list;
        this.converter = new DateConverter();

    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SmsHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);

            // sms layout settings
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));

            holder = new SmsHolder(this);

            holder.sentLayout = (LinearLayout) convertView.findViewById(R.id.layout_sms_main);
            holder.sentBubble = (LinearLayout) convertView.findViewById(R.id.layout_sms);
            holder.sentSender = (TextView) convertView.findViewById(R.id.txt_sender_reciever);
            holder.sentBody = (TextView) convertView.findViewById(R.id.txt_sms);
            holder.sentDate = (TextView) convertView.findViewById(R.id.txt_date);
            holder.sentStatus = (TextView) convertView.findViewById(R.id.txt_status);


            // Both bubbles use right gravity. The sent bubble uses the chat_me background with
            // wider right padding; the received bubble below uses the you background with wider
            // left padding.
            holder.sentBubble.setGravity(Gravity.RIGHT);
            holder.sentBubble.setBackgroundResource(R.drawable.chat_me);
            holder.sentBubble.setPadding(10, 10, 50, 30);
            holder.sentDate.setTypeface(typeface);
            holder.sentSender.setTypeface(typeface);
            holder.sentBody.setTypeface(typeface);
            holder.sentStatus.setTypeface(typeface);

            holder.receivedLayout = (LinearLayout) convertView.findViewById(R.id.layout_sms_main_left);
            holder.receivedBubble = (LinearLayout) convertView.findViewById(R.id.layout_sms_left);
            holder.receivedSender = (TextView) convertView.findViewById(R.id.txt_sender_reciever_left);
            holder.receivedBody = (TextView) convertView.findViewById(R.id.txt_sms_left);
            holder.receivedDate = (TextView) convertView.findViewById(R.id.txt_date_left);
            holder.receivedStatus = (TextView) convertView.findViewById(R.id.txt_status_left);


            holder.receivedBubble.setGravity(Gravity.RIGHT);
            holder.receivedBubble.setBackgroundResource(R.drawable.you);
            holder.receivedBubble.setPadding(50, 10, 20, 30);
            holder.receivedDate.setTypeface(typeface);
            holder.receivedSender.setTypeface(typeface);
            holder.receivedBody.setTypeface(typeface);
            holder.receivedStatus.setTypeface(typeface);

            // The font size preference is stored as a string and defaults to "20". Bodies use that
            // size and the other texts 7 less, so 20 gives 13. It is read only when a row is
            // inflated, so recycled rows keep the size they were created with.
            int fontSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(context.getString(R.string.key_fontSize), "20"));

            holder.sentBody.setTextSize(fontSize);
            holder.sentSender.setTextSize(fontSize - 7);
            holder.sentStatus.setTextSize(fontSize - 7);
            holder.sentDate.setTextSize(fontSize - 7);

            holder.receivedBody.setTextSize(fontSize);
            holder.receivedSender.setTextSize(fontSize - 7);
            holder.receivedStatus.setTextSize(fontSize - 7);
            holder.receivedDate.setTextSize(fontSize - 7);

            convertView.setTag(holder);
        } else {
            holder = (SmsHolder) convertView.getTag();
        }
        DetailedItem contactItem = (DetailedItem) getItem(position);
        String itemTitle = contactItem.getTitle();
        // restore the characters that were escaped before storing the message
        itemTitle = itemTitle.replace("#@$", "'");
        // Each marker is replaced as literal text wherever it occurs, one after another in this
        // fixed order.
        itemTitle = itemTitle.replace("^%$", "xp_");
        itemTitle = itemTitle.replace("*&%", "--");
        itemTitle = itemTitle.replace("!#^", ";");
        itemTitle = itemTitle.replace("=-*&@!", "*/");
        itemTitle = itemTitle.replace("!@&^_)", "/*");
        itemTitle = itemTitle.replace("%^$#*@", "\n");
        itemTitle = itemTitle.replace("()&*%^", "\"");

        String sendingStatus = "";
        int status = contactItem.getPriority();

        // Status -1 leaves the label empty, and status 4 is shown with the label at index 2. Any
        // other value indexes array_status directly, so it must be within that array's length.
        if (status != -1) {
            if (status == 4) {
                status = 2;
            }
            sendingStatus = context.getResources().getStringArray(R.array.array_status)[status];
        }

        String sender = contactItem.getName();
        // Count 0, the owner value SendSmsListener stores for its own messages, shows the sent
        // bubble; any other count shows the received one. Both visibilities are set every time
        // because a recycled row may have shown the other kind.
        if (contactItem.getCount() == 0) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.sentLayout.setGravity(Gravity.RIGHT);
            holder.sentSender.setText(context.getString(R.string.txt_to_one) + " "
                    + sender + ":");
            holder.sentBody.setText(ChatUtils.applySmileys(context, itemTitle));
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.receivedLayout.setGravity(Gravity.LEFT);
            holder.receivedSender.setText(context.getString(R.string.txt_from) + " "
                    + sender + ":");
            holder.receivedBody.setText(ChatUtils.applySmileys(context, itemTitle));
        }

        // The stored date must look like Y-M-D H:M:S, as SendSmsListener builds it. The three date
        // parts are parsed as integers, so a missing or non-numeric part throws, and then they are
        // converted by DateConverter.toPersian.
        String sentDateText = contactItem.getUrl();
        String date = sentDateText.split(" ")[0];
        String dateParts[] = date.split("-");
        int dateFields[] = new int[3];
        dateFields[0] = Integer.valueOf(dateParts[0]);
        dateFields[1] = Integer.valueOf(dateParts[1]);
        dateFields[2] = Integer.valueOf(dateParts[2]);
        dateFields = converter.toPersian(dateFields);
        date = dateFields[0] + "-" + dateFields[1] + "-" + dateFields[2];
        String hour = sentDateText.split(" ")[1];
        // Cutting at the last colon drops the seconds, so "14:5:30" becomes "14:5".
        hour = hour.substring(0, hour.lastIndexOf(':'));
        sentDateText = date + "\n" + hour;
        // The date and status are written into both bubbles, though only one of them is visible.
        holder.sentDate.setText(sentDateText);
        holder.sentStatus.setText(sendingStatus);

        holder.receivedDate.setText(sentDateText);
        holder.receivedStatus.setText(sendingStatus);
        return convertView;
    }

}
