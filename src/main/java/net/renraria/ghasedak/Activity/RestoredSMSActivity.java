package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.SmsAdapter;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.MessageFlagColumns;

/**
 * Shows the restored messages of one conversation of a restore; a long press opens
 * RestoredSmsFunctionDialog (copy / forward).
 */
public class RestoredSMSActivity extends Activity {
	SmsAdapter adapter;
	android.content.ClipboardManager clipboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String remoteId = getIntent().getStringExtra(getString(R.string.bndl_remoteId));
		String dbName = getIntent().getStringExtra(getString(R.string.bndl_dbName));

		DatabaseHelper db = new DatabaseHelper(this, getDatabasePath(dbName).getParent() + "/", dbName);
		// Rows come in the order they were restored; DateIn is unpadded text and does not sort.
		Cursor c = db.query(getString(R.string.table_NewRestoredSMS), MessageFlagColumns.remoteIdColumn + "=?",
				new String[] { remoteId }, new String[] { MessageFlagColumns.smsColumn, MessageFlagColumns.isSenderColumn,
						MessageFlagColumns.dateInColumn }, MessageFlagColumns.idColumn, null);
		String members = new ContactManager(this).getRestoreGroupMemberNames(this, remoteId);
		ArrayList items = new ArrayList();
		while (c.moveToNext()) {
			DetailedItem item = new DetailedItem();
			item.setTitle(c.getString(0));
			// SmsAdapter draws count 0 as a sent bubble.
			item.setCount(c.getInt(1) == 1 ? 0 : 1);
			item.setUrl(c.getString(2));
			item.setName(members);
			item.setPriority(-1);
			items.add(item);
		}
		c.close();

		ListView listView = new ListView(this);
		setContentView(listView);
		adapter = new SmsAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new RestoredSMSLongClickListener(this));
	}
}
