/*
 * Lists the distinct contact numbers saved in one backup session database and opens that contact's
 * restored messages on tap. loadArguments must run before the view is created, because
 * onCreateView uses dbName to open the session database and contactName in the title. The numbers
 * list feeds both the adapter and the click handler.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Activity.RestoredSMSActivity;
import net.renraria.ghasedak.Adapters.GroupListAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.MessageFlagColumns;

/**
 * Displays a list of all contacts of a specific backup date session.
 * 
 */
public final class RestoredSearchFragment extends Fragment implements AdapterView.OnItemClickListener {

	ListView contactList;
	TextView titleView;
	/**
	 * List positions index straight into this list of number strings.
	 */
	ArrayList numbers;
	String dbName;
	String contactName;
	GroupListAdapter adapter;

	/**
	 * Opens a separate helper on the session file in the app's database directory, taken from
	 * getDatabasePath(dbName).getParent() with a trailing slash added.
	 */
	private void loadRestoredNumbers() {
		/**
		 * Loads all contacts of the selected backup date.
		 */
		final DatabaseHelper db = new DatabaseHelper(getActivity(), getActivity().getDatabasePath(dbName).getParent() + "/", dbName);
		db.reopen(dbName);
		// Only distinct remote ids are read, so each contact appears once; the helper is closed
		// after reading.
		Cursor c = db.queryDistinctReadOnly(getString(R.string.table_NewRestoredSMS), new String[] { MessageFlagColumns.remoteIdColumn });
		while (c.moveToNext()) {
			numbers.add(c.getString(0));
		}
		db.close();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_restored_search, container, false);
		contactList = (ListView) rootView.findViewById(R.id.lst_restored_contact);
		titleView = (TextView) rootView.findViewById(R.id.txt_title);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face));
		titleView.setTypeface(font);
		// contactName carries the value RestoredGroupFragment sends under the restore-contact key,
		// which is the session date.
		titleView.setText(getString(R.string.txt_restored_at_date) + " " + contactName);

		// The list must exist before loading, because loadRestoredNumbers appends to it.
		numbers = new ArrayList();
		loadRestoredNumbers();
		
		adapter = new GroupListAdapter(getActivity(), numbers);
		contactList.setAdapter(adapter);
		contactList.setOnItemClickListener(this);

		return rootView;
	}

	/**
	 * The key names are resolved through ctx rather than the fragment, so this can run before the
	 * fragment is attached; the arguments bundle must already be set.
	 */
	public final void loadArguments(Context ctx) {
		dbName = getArguments().getString(ctx.getString(R.string.bndl_restore_dbname));
		contactName = getArguments().getString(ctx.getString(R.string.bndl_restore_contact));
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		/**
		 * Updates locale.
		 */
		super.onConfigurationChanged(newConfig);
		LocaleUpdater updater = new LocaleUpdater(getActivity());
		updater.updateLocale();
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		/**
		 * Displays messages of the selected contact.
		 */
		final Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getActivity(), RestoredSMSActivity.class);
		// The message screen receives the tapped number and the session database name.
		intent.putExtra(getActivity().getString(R.string.bndl_remoteId),(String) numbers.get(position));
		intent.putExtra(getActivity().getString(R.string.bndl_dbName),dbName);
		startActivity(intent);
	}
}
