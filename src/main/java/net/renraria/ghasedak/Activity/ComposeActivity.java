/*
 * Lets the user pick contacts from the local contact table, listing only rows with membership flag
 * 1 and a digit string not seen before. The launching intent sets the mode. In the SMS mode
 * several contacts can be checked; their encoded ids are recorded as a group, linked to the passed
 * message text and handed to SMSActivity. In the other mode one contact is chosen, and its server
 * id and name are written to shared preferences. A receiver registered in onCreate and
 * unregistered in onDestroy closes the screen on a toolbar click.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.ContactsChoiceAdapter;
import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.ContactDetails;

/**
 * This activity let the user to select a group of contacts from a list of
 * member-ship-contacts in the database
 */
public class ComposeActivity extends Activity implements OnClickListener {
	Button doneButton;
	LinearLayout doneLayout;
	TextView doneText;

	OnToolbarClicked toolbarReceiver;
	ListView contactList;
	ContactsChoiceAdapter adapter;
	/**
	 * Message text from the launching intent; in the multiple-choice mode it is passed to
	 * updateGroupMemberIds together with the encoded member ids.
	 */
	String messageText = "";
	/**
	 * Read from the intent in onCreate; it decides both the list's choice mode and which branch of
	 * onClick runs.
	 */
	boolean isFromSmsFragment = true;

	@Override
	public void onClick(View v) {
		if (isFromSmsFragment) {
			if (v.getId() == R.id.layout_btn_done) {
				ArrayList<ContactDetails> checkedItems = new ArrayList<ContactDetails>(); // checked
																							// contacts
				SparseBooleanArray checked = contactList.getCheckedItemPositions(); // checked
				// positions
				int size = checked.size(); // number of positions
				// A position counts only when its value is true, since the array can also hold
				// positions recorded as false; with no recorded positions at all, a toast asks the
				// user to select a contact and the activity stays open.
				if (size != 0) {
					for (int i = 0; i < size; i++) {
						int key = checked.keyAt(i); // get the checked
						// index
						boolean value = checked.valueAt(i); // get the
						// value of checked
						// item
						if (value) {
							checkedItems
									.add((ContactDetails) adapter.getItem(key));
						}
					}
					// sort the checked contacts
					checkedItems = (ArrayList<ContactDetails>) ChatUtils
							.sortContacts(checkedItems);
					String remoteIdsValue = "";
					for (int i = 0; i < checkedItems.size(); i++) {
						if (!remoteIdsValue.equals("")) {
							remoteIdsValue = remoteIdsValue + ","
									+ checkedItems.get(i).getEmail();
						} else
							remoteIdsValue = checkedItems.get(i).getEmail();
					}

					/*
					 * save the group member ids into the database
					 */
					ContactManager contactManager = new ContactManager(this);
					// keyValue is the encoded member id string; this one value is recorded as a
					// group member, sent as the bndl_remoteId extra and linked to messageText.
					String keyValue = ContactManager
							.encodeMemberIds(checkedItems);
					contactManager.recordGroupMember(keyValue, -1);
					// finish only schedules teardown, so the extra, the group update and the start
					// of SMSActivity on the following lines still run.
					this.finish();
					Intent backIntent = new Intent();
					backIntent.setClass(this,
							SMSActivity.class);
					backIntent.putExtra(this.getString(R.string.bndl_remoteId),
							keyValue);
					contactManager.updateGroupMemberIds(messageText, keyValue);
					startActivity(backIntent);
				} else {
					CustomToast.makeCustomToast(
							this,
							StringLocalizer.getLocalizedString(this,
									R.string.rep_not_selected_contact)).show();
				}
			}
		} else {
			// Starts as an empty ContactDetails, so a value is written to preferences even when no
			// row is checked.
			ContactDetails chosenContact = new ContactDetails();
			SparseBooleanArray checkedRestored = contactList
					.getCheckedItemPositions();
			if (checkedRestored.size() != 0) { // a contact is checked
				// Single choice mode records at most one checked position, so the first key is the
				// chosen row.
				int keyRestored = checkedRestored.keyAt(0); // get the first
				// checked index
				chosenContact = (ContactDetails) adapter.getItem(keyRestored); // get
				// the
				// first
				// checked
				// item
			}
			this.finish();
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor editor = pref.edit();
			// Writes server id and name, because onCreate stores the server id in the address
			// field and the name in the phone field; for example server id 42 and name N give
			// "42,N".
			editor.putString((this.getString(R.string.shprf_serverId_contactName_restore)),
					chosenContact.getAddress() + "," + chosenContact.getPhone());
			editor.commit();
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
		setContentView(R.layout.compose);
		// Resets MainActivity.backTarget to 0 each time this screen is created; the toolbar
		// receiver sets it to 4 before closing.
		MainActivity.backTarget = 0;
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the launching intent must carry extras,
		// including the message text and the mode flag.
		messageText = bundle.getString(this
				.getString(R.string.bndl_messageText));
		isFromSmsFragment = bundle.getBoolean(this
				.getString(R.string.bndl_isFromSMSFragment));

		contactList = (ListView) findViewById(R.id.lst_multi_contact);
		List<ContactDetails> list = new ArrayList<ContactDetails>();

		// get all contacts from database

		DatabaseHelper dba = DatabaseHelper.getInstance();
		String[] columns = { ContactColumns.nameColumn,
				ContactColumns.phoneNumberColumn,
				ContactColumns.isMemberedColumn, ContactColumns.serverIdColumn };
		// Distinct rows are read by column position 0 to 3, in the same order as the columns
		// array.
		Cursor c = dba.queryDistinct(
				this.getString(R.string.table_localcontact_name), columns);
		while (c.moveToNext()) {
			String name = c.getString(0);
			String phoneNumber = c.getString(1);
			// Keeps only the digit runs of the phone number, each with an optional leading minus:
			// for "+98 912-345" the matches are "98", "912" and "-345", giving "98912-345".
			Pattern pattern = Pattern.compile("-?\\d+");
			Matcher matcher = pattern.matcher(phoneNumber);
			String numericValue = "";
			while (matcher.find()) {
				numericValue = numericValue + matcher.group();
			}
			int isMembered = c.getInt(2);
			String serverId = c.getString(3);
			ContactDetails currentItem = new ContactDetails();
			// Fields are reused: phone holds the name, email the digit string, score the
			// membership flag and address the server id; onClick reads address and phone back as
			// server id and name.
			currentItem.setPhone(name);
			currentItem.setEmail(numericValue);
			currentItem.setScore(isMembered);
			currentItem.setAddress(serverId);
			// A row whose digit string is already listed is dropped, so the first row seen for
			// each number is the one shown.
			if (isMembered == 1) {
				boolean isDuplicate = false;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getEmail().equals(currentItem.getEmail())) {
						isDuplicate = true;
					}
				}
				if (isDuplicate == false) {
					list.add(currentItem);
				}
			}
		}
		if (c != null && !c.isClosed())
			c.close();

		// make each item in the listView either
		// a single choice in the case of restore process or
		// a checkable item in the case of sending an sms
		// to a group of contacts
		if (this.isFromSmsFragment) {
			// Choice mode is set before the adapter, and onClick depends on it: multiple mode for
			// building a group, single mode for picking one contact.
			contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			contactList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		adapter = new ContactsChoiceAdapter(this, list); // initialize with
		// main contact list
		contactList.setAdapter(adapter);

		doneButton = (Button) findViewById(R.id.btn_done);
		doneLayout = (LinearLayout) findViewById(R.id.layout_btn_done);
		doneText = (TextView) findViewById(R.id.txt_btn_done);

		doneButton.setBackgroundResource(R.drawable.btn_confirm);
		doneText.setText(ComposeActivity.this.getString(R.string.txt_ok));

		// Clicks are taken on the whole layout, and onClick checks the layout_btn_done id only in
		// the multiple-choice mode.
		doneLayout.setOnClickListener(this);

		// register a receiver for toolbar clicks
		toolbarReceiver = new OnToolbarClicked(this);
		IntentFilter intentFilterToolbar = new IntentFilter();
		intentFilterToolbar.addAction(this.getString(R.string.fltr_toolbar_click));
		// Registered here and unregistered in onDestroy; the pair must stay balanced, since
		// unregistering a receiver that is not registered throws.
		registerReceiver(this.toolbarReceiver, intentFilterToolbar);


		// set the typeface of texts
		Typeface type = Typeface.createFromAsset(this.getAssets(), this
				.getString(R.string.type_face));
		doneText.setTypeface(type);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(this.toolbarReceiver);
		super.onDestroy();
	}

	/**
	 * On a toolbar click broadcast it sets MainActivity.backTarget to 4, finishes the compose
	 * screen and then broadcasts the rgstr_broad_more_called action from the activity.
	 */
	static final class OnToolbarClicked extends BroadcastReceiver {
		final ComposeActivity activity;

		public OnToolbarClicked(final ComposeActivity argActivity) {
			this.activity = argActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.backTarget = 4;
			activity.finish();
			Intent rgstrIntent = new Intent(activity
					.getString(R.string.rgstr_broad_more_called));
			activity.sendBroadcast(rgstrIntent);

		}
	}
}
