/*
 * Lists restored message entries passed in the launching intent and lets the user check several of
 * them. Behind a yes/no dialog, the checked entries can be deleted: each one's stored file through
 * SmsWebClient and its row in the restored SMS table. Each ProfileInfo entry gets one display
 * string built by ChatUtils, and the static helpers use the size of that list to check or clear
 * all positions. The list, adapter and database handle are fields that the static helpers reach
 * through the activity passed to them.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.RestoredGroupAdapter;
import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.ProfileInfo;
import net.renraria.ghasedak.model.SearchColumns;
import net.renraria.ghasedak.web.SmsWebClient;

/**
 * This activity let a user to delete restored messages.
 */

public class DeleteRestoredSMSGroup extends Activity implements OnClickListener {
	Button deleteButton;
	LinearLayout deleteLayout;
	TextView deleteText;
	TextView checkboxText;
	CheckBox selectAllBox;
	ListView restoredList;
	RestoredGroupAdapter restoredAdapter;
	/**
	 * Serializable list of ProfileInfo entries from the bundle; the adapter shows it, and
	 * deleteSelected maps checked positions back to it by index.
	 */
	ArrayList restoredItems;
	/**
	 * One display string per entry, so its size equals that of restoredItems and selectAll covers
	 * every row.
	 */
	ArrayList displayNames;
	ContactManager contactManager;
	DatabaseHelper database;

	static void selectAll(DeleteRestoredSMSGroup group) {
		for (int i = 0; i < group.displayNames.size(); i++) {
			group.restoredList.setItemChecked(i, true);
		}
	}

	static void deselectAll(DeleteRestoredSMSGroup group) {
		for (int i = 0; i < group.displayNames.size(); i++) {
			group.restoredList.setItemChecked(i, false);
		}
	}

	/**
	 * deletes the checked restored messages
	 */
	static void deleteSelected(DeleteRestoredSMSGroup group) {
		ArrayList<Integer> checkedIds = new ArrayList<Integer>();
		// Positions recorded as false are skipped; each true position is turned into its entry's
		// id.
		SparseBooleanArray checked = group.restoredList.getCheckedItemPositions();
		int size = checked.size();
		for (int i = 0; i < size; i++) {
			int key = checked.keyAt(i);
			if (checked.valueAt(i)) {
				checkedIds.add(Integer.valueOf(((ProfileInfo) group.restoredItems
						.get(key)).getId()));
			}
		}
		group.database = group.contactManager.getDatabase();
		new SmsWebClient(group);
		// For each id the stored reference is read, its file removed and the cursor closed before
		// the row is deleted, so the reference is still readable when needed.
		for (int i = 0; i < checkedIds.size(); i++) {
			Cursor c = group.database.query(
					group.getString(R.string.table_restoredSMS),
					SearchColumns.idColumn + "=" + checkedIds.get(i),
					new String[] { SearchColumns.dbNameColumn });
			// Without a stored reference no file is deleted but the local row is still removed.
			if (c.moveToNext()) {
				String reference = c.getString(0);
				// The folder is the parent of the path getDatabasePath gives for the reference,
				// plus a slash; for a reference r.db that is the app's database folder with "/",
				// and r.db is passed as the name.
				SmsWebClient.deleteRestored(
						group.getDatabasePath(reference).getParent() + "/", reference);
			}
			c.close();
			// Ids are integers, so they go into the where clause unquoted.
			group.database.deleteRows(group.getString(R.string.table_restoredSMS),
					SearchColumns.idColumn + "=" + checkedIds.get(i));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_btn_delete) {
			CustomDialog cD = new CustomDialog(this,
					getString(R.string.txt_delete_list),
					getString(R.string.txt_yes), getString(R.string.txt_no));
			// The click only opens the yes/no dialog; what follows is left to the listener holding
			// this activity.
			cD.setListener(new DeleteRestoredSMSGroupConfirmListener(this));
			cD.show();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleUpdater lu = new LocaleUpdater(this);
		lu.updateLocale();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_category);
		contactManager = new ContactManager(this);

		restoredList = (ListView) findViewById(R.id.lst_multi_category);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteLayout = (LinearLayout) findViewById(R.id.layout_btn_delete);
		deleteText = (TextView) findViewById(R.id.txt_btn_delete);
		selectAllBox = (CheckBox) findViewById(R.id.chckBox_select_all);
		checkboxText = (TextView) findViewById(R.id.txt_checkbox);
		selectAllBox.setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();
		// retrieve the list of messages
		restoredItems = (ArrayList) bundle.getSerializable(this
				.getString(R.string.bndl_restore_list));
		// build the display text of each message
		displayNames = new ArrayList();
		// Builds each display text from the entry's phone, email, remark and photo fields.
		for (ProfileInfo item : (ArrayList<ProfileInfo>) restoredItems) {
			String appendText = ChatUtils.buildRestoredText(this,
					item.getPhone(), item.getEmail(), item.getRemark(), item.getPhoto());
			displayNames.add(appendText);
		}

		selectAllBox.setVisibility(View.VISIBLE);
		selectAllBox
				.setOnCheckedChangeListener(new DeleteRestoredSMSGroupToggleListener(
						this));

		// add all items of restored sms list as checkable
		this.restoredAdapter = new RestoredGroupAdapter(getBaseContext(),
				restoredItems);
		restoredList.setAdapter(restoredAdapter);
		// Multiple choice mode lets getCheckedItemPositions in deleteSelected report every checked
		// row.
		restoredList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		deleteButton.setBackgroundResource(R.drawable.btn_delete);
		deleteText.setText(DeleteRestoredSMSGroup.this
				.getString(R.string.txt_delete));

		deleteLayout.setOnClickListener(this);
		Typeface type = Typeface.createFromAsset(this.getAssets(),
				this.getString(R.string.type_face));
		deleteText.setTypeface(type);
		checkboxText.setTypeface(type);
	}

}
