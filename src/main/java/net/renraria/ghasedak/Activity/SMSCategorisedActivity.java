/*
 * Shows the messages saved under one category. onCreate reads the category id from the launching
 * intent, and loadCategory then sets the title from the category table and fills the list from
 * that category's message rows. Each message row becomes a ServerInfo holding the row id as its
 * code and the content as its text. A long-click listener receives this activity, and deleteSms
 * removes one message row by id.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.SmsCategoryAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategoryColumns;
import net.renraria.ghasedak.model.SmsCategoryColumns;
import net.renraria.ghasedak.model.ServerInfo;

public class SMSCategorisedActivity extends Activity{

	ListView listView;
	int categoryId;
	ArrayList items;
	SmsCategoryAdapter adapter;
	TextView title;
	ClipboardManager clipboardManager;
	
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
		setContentView(R.layout.fragment_category_sms);

		listView = (ListView) findViewById(R.id.lst_category_sms);
		title = (TextView) findViewById(R.id.txt_title);
		Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
		title.setTypeface(tf);
		
		Intent intent = getIntent();
		// A missing extra yields 0, and both queries then match rows carrying category id 0.
		categoryId = intent.getIntExtra(getString(R.string.bndl_sms_category_id), 0);

		loadCategory();
	}

	final void loadCategory() {
		// Only the two name columns are fetched, so index 0 is the native name and index 1 the
		// English one.
		Cursor cursor = DatabaseHelper.getInstance().queryRows(getString(R.string.table_SubjectiveCategorizeName),CategoryColumns.idColumn+
				"=" + categoryId, new String[] {CategoryColumns.nameColumn,CategoryColumns.englishNameColumn});

		// The title column depends on the selected language
		int preferencesLanguageInt = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(SMSCategorisedActivity.this).getString(
				getString(R.string.key_language), "1"));
		// A stored language of 1 picks the native name and any other number picks the English
		// name; a non-numeric stored value makes parseInt throw. If no category row matches, the
		// title keeps its layout text.
		if (cursor.moveToNext()) {
			if(preferencesLanguageInt == 1)
				title.setText(cursor.getString(0));
			else
				title.setText(cursor.getString(1));
		}
		cursor.close();
		
		items = new ArrayList();
		// Column 0 is the message row id and column 1 its content, matching the reads in the loop.
		Cursor c = DatabaseHelper.getInstance().query(getString(R.string.table_SubjectiveCategorizeSMS),SmsCategoryColumns.categoryIdColumn +
				"=" + categoryId, new String[] {SmsCategoryColumns.idColumn,SmsCategoryColumns.smsContentColumn});

		while (c.moveToNext()) {
			ServerInfo info = new ServerInfo();
			info.setCode(c.getInt(0));
			info.setText(c.getString(1));
			items.add(info);
		}

		adapter = new SmsCategoryAdapter(SMSCategorisedActivity.this, items);
		listView.setAdapter(adapter);

		listView.setOnItemLongClickListener(new CategoryLongClickListener(SMSCategorisedActivity.this));
		
		// The cursor is closed only after the loop has copied every row into ServerInfo objects,
		// so the adapter does not depend on it.
		if (c != null && !c.isClosed())
			c.close();
	}
	
	/**
	 * Removes the row from the database only; items and the adapter are left as they are, so the
	 * visible list keeps the entry until it is reloaded.
	 */
	public final void deleteSms(int id){
		DatabaseHelper.getInstance().deleteRows(getString(R.string.table_SubjectiveCategorizeSMS),SmsCategoryColumns.idColumn + "=" + id);
	}

}
