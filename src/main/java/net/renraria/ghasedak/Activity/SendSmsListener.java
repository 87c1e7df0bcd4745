/*
 * Sends the text typed in SMSActivity. Without a network it only shows a notice dialog. Otherwise
 * it stores the text as a pending row in the SMS table, appends a matching item to the shown list
 * and starts a delivery task. The row id returned by the insert ties the list item and the
 * delivery task to the same stored message. The send time is kept on the activity as text and as
 * milliseconds.
 */
package net.renraria.ghasedak.Activity;

import android.content.ContentValues;
import android.text.format.Time;
import android.view.View;


import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.web.SmsDeliveryTask;
import net.renraria.ghasedak.web.SmsDeliveryTimer;
import net.renraria.ghasedak.web.SmsSender;

final class SendSmsListener implements View.OnClickListener {
    final SMSActivity activity;

    SendSmsListener(SMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ConnectionHelper connectionHelper =
                new ConnectionHelper(activity.getApplicationContext());
        // When no network is reported, only a one-button dialog is shown, and nothing is stored or
        // sent.
        if (!ConnectionHelper.isNetworkAvailable()) {
            final CustomDialog messageDialog = new CustomDialog(activity,
                    activity.getString(R.string.txt_message_connection),
                    activity.getString(R.string.txt_ok), null);
            messageDialog
                    .setListener(new ConnectionDialogListener(this));
            messageDialog.show();
        } else {

            // The group time is updated before the empty-text check, so it changes even when the
            // input is empty.
            activity.contactManager.updateGroupTime(activity.conversationId);
            String smsBody = activity.messageInput.getText().toString();
            // Empty input is ignored: no row, list item or task is created.
            if (!smsBody.equals("")) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(SmsColumns.textColumn, smsBody);
                // Owner 0 marks the message as outgoing; it becomes the item's count, and
                // SmsAdapter draws count 0 as a sent bubble.
                contentValues.put(SmsColumns.ownerColumn, 0);
                Time time = new Time();
                time.setToNow();
                // The fields are not zero-padded and Time months start at 0, hence the plus one.
                // SmsAdapter later splits this string on the space, the dashes and the colons.
                String sentDate = time.year + "-" + (time.month + 1) + "-" + time.monthDay + " " + time.hour + ":" + time.minute + ":" + time.second;
                activity.sentTimeMillis = time.toMillis(true);
                activity.sentTimeText = sentDate;
                contentValues.put(SmsColumns.dateColumn, sentDate);
                contentValues.put(SmsColumns.remoteIdColumn, activity.conversationId);
                contentValues.put(SmsColumns.statusColumn, SmsColumns.statusPending);
                contentValues.put(SmsColumns.senderIdColumn, AppSettings.userId);
                // replaceRow returns the new row id. That id becomes the list item's id and is
                // passed to the delivery task cast to int.
                long resultId = DatabaseHelper.getInstance().replaceRow(activity.getString(R.string.table_sms), contentValues);
                DetailedItem messageItem = new DetailedItem();
                messageItem.setTitle(smsBody);
                messageItem.setPriority(SmsColumns.statusPending);
                messageItem.setUrl(sentDate);
                messageItem.setCount(0);
                messageItem.setName(activity.getString(R.string.txt_my));
                messageItem.setId(resultId);
                messageItem.setRank(AppSettings.userId);

                messageItem.setSummary(activity.conversationId);

                // Appending to the static list and notifying the adapter shows the message at once
                // as pending, before any delivery result.
                SMSActivity.messageList.add(messageItem);
                activity.messageAdapter.notifyDataSetChanged();
                activity.listView.setStackFromBottom(true);
                SmsDeliveryTimer checkSmsDelivery = new SmsDeliveryTimer(activity.getApplicationContext(),
                        activity.conversationId, activity.sentTimeText, activity.sentTimeMillis);
                SmsSender sender = new SmsSender(activity.getApplicationContext());
                // The task reads the text from the input again; the input still holds it because
                // the field is cleared only after this call.
                new SmsDeliveryTask(sender, activity,
                        String.valueOf(AppSettings.userId), activity.conversationId,
                        (int) resultId, activity.messageInput.getText().toString(), null).execute();
                activity.messageInput.setText("");
            }
        }


    }

}
