/*
 * Handles the delete action in SMSActivity's select mode. It collects the checked rows, deletes
 * each one from the SMS table by id, and reloads the conversation from the database into the
 * static SMSActivity.messageList. It then builds a new adapter, swaps the selection bar back for
 * the compose bar, and puts the list back between the compose area and the sender info. All the
 * state it changes lives on the activity: listView, messageAdapter, selectMode, currentItem and
 * the message list.
 */
package net.renraria.ghasedak.Activity;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.renraria.ghasedak.Adapters.SmsListAdapter;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.SmsColumns;

final class DeleteSelectedListener implements View.OnClickListener {
    final SMSActivity activity;

    DeleteSelectedListener(SMSActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        activity.selectMode = false;
        ArrayList<DetailedItem> selectedItemsList = new ArrayList<DetailedItem>();
        // The checked-positions map can also hold positions that were later unchecked with a false
        // value, so only entries whose value is true are collected. Items are read through the
        // current adapter before that adapter is replaced below.
        SparseBooleanArray checked = activity.listView.getCheckedItemPositions();
        int size = checked.size(); // number of name-value pairs in the array
        for (int i = 0; i < size; i++) {
            int key = checked.keyAt(i);
            boolean value = checked.valueAt(i);
            if (value)
                selectedItemsList.add((DetailedItem) activity.messageAdapter.getItem(key));
        }

        // One delete call is made per collected item, matching on the id column.
        for (int i = 0; i < selectedItemsList.size(); i++) {
            DatabaseHelper.getInstance().deleteRows(activity.getString(R.string.table_sms),
                    SmsColumns.idColumn +"="+selectedItemsList.get(i).getId());
        }
        // The conversation id is escaped as an SQL string literal before it is matched against the
        // remote id column. The order of this projection fixes the cursor indices read below: 0
        // text, 1 status, 2 date, 3 owner, 4 id, 5 sender id, 6 file path, 7 file type.
        Cursor contactCursor = DatabaseHelper.getInstance().queryLimited(activity.getString(R.string.table_sms),
                SmsColumns.remoteIdColumn + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(activity.conversationId)),
                new String[]{SmsColumns.textColumn, SmsColumns.statusColumn,
                        SmsColumns.dateColumn, SmsColumns.ownerColumn, SmsColumns.idColumn,
                        SmsColumns.senderIdColumn, SmsColumns.filePathColumn, SmsColumns.fileTypeColumn});
        // The static list is replaced with a new object rather than cleared, which is why a new
        // adapter has to be built over it below.
        SMSActivity.messageList = new ArrayList<DetailedItem>();
        while (contactCursor.moveToNext()) {
            activity.currentItem = new DetailedItem();
            activity.currentItem.setTitle(contactCursor.getString(0));
            activity.currentItem.setPriority(contactCursor.getInt(1));
            activity.currentItem.setUrl(contactCursor.getString(2));
            activity.currentItem.setCount(contactCursor.getInt(3));
            activity.currentItem.setId(contactCursor.getInt(4));
            activity.currentItem.setRank(contactCursor.getInt(5));
            activity.currentItem.setSummary(activity.conversationId);
            // The displayed name is the phone of the locally stored contact for the sender id.
            // When that phone is null, it falls back to a contact-number query.
            String name = activity.contactManager.loadLocalContact(String.valueOf(contactCursor.getInt(5))).getPhone();
            if (name == null) {
                name = activity.contactManager.queryContactNumber(String.valueOf(contactCursor.getInt(5)));
            }
            activity.currentItem.setName(name);
            activity.currentItem.setThumbnail(contactCursor.getString(6));
            activity.currentItem.setDescription(contactCursor.getString(7));
            SMSActivity.messageList.add(activity.currentItem);
        }
        activity.messageAdapter = new SmsListAdapter(activity, SMSActivity.messageList);
        activity.listView.setAdapter(activity.messageAdapter);
        activity.listView.setStackFromBottom(true);
        activity.selectBar.setVisibility(View.GONE);
        activity.composeBar.setVisibility(View.VISIBLE);
        // These rules put the list above the compose area and below the sender info, which is the
        // layout it has outside select mode.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, R.id.lnr_write_sms);
        lp.addRule(RelativeLayout.BELOW, R.id.lnr_sender_info);
        activity.listView.setLayoutParams(lp);
        activity.selectMode = false;
    }
}
