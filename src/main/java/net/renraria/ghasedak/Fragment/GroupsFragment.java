/*
 * Shows the rows of the subjective category table as a list whose labels follow the language
 * preference. The list is rebuilt by loadGroups, which runs on every resume and whenever
 * GroupAddedReceiver gets the update-category broadcast. That receiver is registered against the
 * activity in onCreateView and unregistered in onDestroyView, so reloads only happen while
 * listView exists. The options menu adds one item that opens AddCategoryDialog, and a
 * configuration change re-applies the locale.
 */
package net.renraria.ghasedak.Fragment;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import net.renraria.ghasedak.Adapters.SubjectiveSmsAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.AddCategoryDialog;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategoryColumns;
import net.renraria.ghasedak.model.StatusInfo;

public final class GroupsFragment extends Fragment {
    ListView listView;
    DatabaseHelper database;
    ContactManager dbHelper;
    SubjectiveSmsAdapter adapter;
    /**
     * Raw list of StatusInfo items, replaced with a new instance on each loadGroups call.
     */
    ArrayList groups;
    GroupAddedReceiver groupAddedReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_bank,container, false);
        listView = (ListView) rootView.findViewById(R.id.lst_restored);
        setHasOptionsMenu(true);

        // Paired with the unregister call in onDestroyView; unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the two must stay matched.
        groupAddedReceiver = new GroupAddedReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string
                .fltr_UpdateSubjectiveCategory));
        getActivity().registerReceiver(groupAddedReceiver, intentFilter);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        getActivity().unregisterReceiver(groupAddedReceiver);
        super.onDestroyView();
    }

    /**
     * Opens a fresh ContactManager on each call and builds a new list, adapter and click
     * listeners, so earlier data is discarded rather than merged. Rows appear in cursor order with
     * no sorting.
     */
    public final void loadGroups() {
        dbHelper=new ContactManager(getActivity());
        database=dbHelper.getDatabase();
        Cursor query = database.queryRows(getString(R.string
                        .table_SubjectiveCategorizeName), null,
                new String[]{CategoryColumns.idColumn,
                        CategoryColumns.nameColumn,CategoryColumns.englishNameColumn});
        groups=new ArrayList();
        String language= PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getString(R.string.key_language),"1");
        // The preference is stored as a string and defaults to "1"; a non-numeric stored value
        // makes parseInt throw NumberFormatException.
        int lang=Integer.parseInt(language);
        while (query.moveToNext()) {
            StatusInfo group = new StatusInfo();
            // Cursor indexes follow the projection order: 0 id, 1 localized name, 2 English name.
            group.setCode(query.getInt(0));
            // Language 1 uses the localized name column, any other the English one
            if (lang == 1) {
                group.setText(query.getString(1));
            } else {
                group.setText(query.getString(2));
            }

            groups.add(group);
        }
        adapter = new SubjectiveSmsAdapter(getActivity(), groups);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new GroupsItemClickListener(this));

        listView.setOnItemLongClickListener(new GroupsItemLongClickListener(this));
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Item id 1 is the one onOptionsItemSelected matches.
        MenuItem item = menu.add(0, 1, 0, R.string.txt_add_contact_group);
        item.setIcon(R.drawable.ic_menu_add);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids other than 1, so any selection is treated as
        // handled here.
        switch (item.getItemId()) {
            case 1:
                new AddCategoryDialog(getActivity(), "", 0, null).show();
                break;
        }
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUpdater u = new LocaleUpdater(getActivity());
        u.updateLocale();
    }

    @Override
    public final void onResume() {
        // Reloads before super.onResume so the list reflects the database each time the fragment
        // comes back to the foreground.
        loadGroups();
        super.onResume();
    }

}
