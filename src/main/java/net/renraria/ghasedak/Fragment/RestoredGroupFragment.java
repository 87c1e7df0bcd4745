/*
 * Shows the backup sessions recorded in the restored-SMS table and opens a session's contact list
 * on tap. The list is built in onResume, which is also called when the fragment is shown after
 * being hidden, so restores made in the meantime appear. The delete menu item hands the current
 * session list to a separate activity.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Activity.DeleteRestoredSMSGroup;
import net.renraria.ghasedak.Activity.RestoredSearchContactActivity;
import net.renraria.ghasedak.Adapters.RestoredSmsAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.ProfileInfo;
import net.renraria.ghasedak.model.SearchColumns;

/**
 * Displays a list of backed up groups.
 */
public final class RestoredGroupFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreateView; onHiddenChanged checks it for null so the list is not loaded before the
	 * view exists.
	 */
	ListView restoredList;
	/**
	 * ProfileInfo fields here carry backup columns: phone is the from date, email the to date,
	 * remark the contact, photo the word, status the database name, and name the session date.
	 */
	ArrayList restoredItems;
	RestoredSmsAdapter restoredAdapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tab_bank, container, false);
		setHasOptionsMenu(true);

		restoredList = (ListView) rootView.findViewById(R.id.lst_restored);
		return rootView;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		/**
		 * Creates the options menu.
		 */
		menu.add(
				Menu.NONE,
				1,
				Menu.NONE,
				R.string.txt_delete)
				.setIcon(
						getActivity().getResources().getDrawable(
								R.drawable.ic_menu_delete));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		/**
		 * Handles options menu actions.
		 */
		case 1:
			// This is the same list object, not a copy; because it is an ArrayList it goes through
			// the Serializable putExtra overload, so its items must be serializable.
			ArrayList restoredItemsCopy = restoredItems;
			Intent intent = new Intent();
			intent.setClass(getActivity(), DeleteRestoredSMSGroup.class);
			intent.putExtra(
					getActivity().getString(R.string.bndl_restore_list),
					restoredItemsCopy);
			getActivity().startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		/**
		 * Updates locale.
		 */
		LocaleUpdater updater = new LocaleUpdater(getActivity());
		updater.updateLocale();
	}

	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// show() does not resume this fragment, so a restore made meanwhile is loaded here.
		if (!hidden && restoredList != null)
			onResume();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		/**
		 * Displays numbers of the selected backup date.
		 */
		String dbName = ((ProfileInfo) restoredList.getAdapter().getItem(
				position)).getStatus();
		String dateTime = ((ProfileInfo) restoredList.getAdapter().getItem(
				position)).getName();
		Intent intent = new Intent(getActivity(),
				RestoredSearchContactActivity.class);
		intent.putExtra(getString(R.string.bndl_restore_dbname), dbName);
		intent.putExtra(getString(R.string.bndl_restore_contact), dateTime);
		startActivity(intent);

	}

	@Override
	public final void onResume() {

		/**
		 * Loads restored backup data.
		 */
		restoredItems = new ArrayList();

		// The order of the column array below fixes the cursor indexes read in the loop: 0 is the
		// from date and 6 is the session date.
		DatabaseHelper db = DatabaseHelper.getInstance();
		Cursor c = db.query(
				getString(R.string.table_restoredSMS),
				null,
				new String[] { SearchColumns.fromDateColumn,
						SearchColumns.toDateColumn,
						SearchColumns.contactColumn, SearchColumns.wordColumn,
						SearchColumns.dbNameColumn, SearchColumns.idColumn,
						SearchColumns.dateColumn });

		while (c.moveToNext()) {

			ProfileInfo item = new ProfileInfo();
			item.setPhone(c.getString(0));
			item.setEmail(c.getString(1));
			item.setRemark(c.getString(2));
			item.setPhoto(c.getString(3));
			item.setStatus(c.getString(4));
			item.setId(c.getInt(5));
			item.setName(c.getString(6));
			restoredItems.add(item);
		}
		
		restoredAdapter = new RestoredSmsAdapter(getActivity(), restoredItems);
		// Each resume builds a fresh list and adapter, which replace the previous ones.
		restoredList.setAdapter(restoredAdapter);
		restoredList.setOnItemClickListener(this);
		if (c != null && !c.isClosed())
			c.close();
		// super.onResume runs only after the list has been loaded.
		super.onResume();
	}
}
