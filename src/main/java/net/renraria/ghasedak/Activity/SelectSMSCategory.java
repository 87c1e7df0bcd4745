/*
 * Lets the user pick a category for a message. onCreate registers a receiver for the
 * category-update action, reads the message text from the intent, and lists every category
 * followed by an add-new entry. Item clicks go to a listener that is given this activity and a
 * ContactManager. When the update broadcast arrives, the receiver finishes this activity and shows
 * a confirmation, and onDestroy unregisters it.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.CategoryAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategoryColumns;
import net.renraria.ghasedak.model.StatusInfo;
import net.renraria.ghasedak.web.StringLocalizer;

public class SelectSMSCategory extends Activity {

	ListView listView;
	ArrayList groups;
	CategoryAdapter adapter;
	TextView title;
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the extra is absent.
	 */
	String messageText = "";
	CategoryAddedReceiver onGroupAdd;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleUpdater updater = new LocaleUpdater(this);
		updater.updateLocale();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_category_sms);

		// This registration pairs with the unregisterReceiver in onDestroy, and the receiver keeps
		// a reference to this activity.
		onGroupAdd = new CategoryAddedReceiver(SelectSMSCategory.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.fltr_UpdateSubjectiveCategory));
		// Unregistered in onDestroy.
		SelectSMSCategory.this.registerReceiver(onGroupAdd, filter);
		
		listView = (ListView) findViewById(R.id.lst_category_sms);
		title = (TextView) findViewById(R.id.txt_title);
		title.setText(getString(R.string.txt_dialog_sms_item3));
		Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
		title.setTypeface(tf);
		
		Intent intent = getIntent();
		messageText = intent.getStringExtra(getString(R.string.bndl_messageText));
			        	
		groups = new ArrayList();
		final ContactManager manager = new ContactManager(SelectSMSCategory.this);
		loadGroups();

		listView.setOnItemClickListener(new CategoryPickItemClickListener(SelectSMSCategory.this,manager));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(onGroupAdd);
		super.onDestroy();
	}

	private void loadGroups() {
		// A null selection fetches every category row, with columns in the order id, native name,
		// English name.
		Cursor cursor = DatabaseHelper.getInstance().query(getString(R.string.table_SubjectiveCategorizeName), null, new String[] {CategoryColumns.idColumn,CategoryColumns.nameColumn,CategoryColumns.englishNameColumn});
		// Replaces the list created in onCreate, so each load starts from an empty list.
		groups = new ArrayList();
		// Same language rule as the category view: a stored value of 1 uses column 1, and any
		// other number uses column 2.
		int preferencesLanguageInt = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(SelectSMSCategory.this).getString(
				getString(R.string.key_language), "1"));
		
		while (cursor.moveToNext()) {
			StatusInfo info = new StatusInfo();
			info.setCode(cursor.getInt(0));
			if(preferencesLanguageInt == 1)
				info.setText(cursor.getString(1));
			else
				info.setText(cursor.getString(2));
			
			groups.add(info);
		}

		// Last entry lets the user create a new group
		StatusInfo info = new StatusInfo();
		// Code -1 marks the add-new-group entry. It is always appended last, so an empty table
		// still leaves this one item in the list.
		info.setCode(-1);
		info.setText(StringLocalizer.getLocalizedString(SelectSMSCategory.this,R.string.spnr_add_new_group));
		groups.add(info);

		adapter = new CategoryAdapter(SelectSMSCategory.this, groups);
		listView.setAdapter(adapter);

		if (cursor != null && !cursor.isClosed())
			cursor.close();

	}
	
}
