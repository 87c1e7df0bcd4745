/*
 * Builds the hall menu, an expandable list with two child lists. The first holds fixed entries
 * from a string array; the second holds bookmarked users read from the bookmark table, which is
 * created if absent. A receiver registered in onCreateView and unregistered in onDestroyView
 * listens for the "bookmark_add_remove" action; it reloads the bookmark group and sets a new
 * adapter. bookmarkNames and bookmarkServerIds are filled side by side, so index i of one matches
 * index i of the other.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.SortMenuExpandableAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.contact.DatabaseHelper;

public final class TallarMenuFragment extends Fragment {

  public static Fragment newInstance() {

    return new TallarMenuFragment();
  }

  SortMenuExpandableAdapter adapter;
  ArrayList<ArrayList<String>> children;
  ArrayList<String> childDisplayNames;
  ExpandableListView menuList;

  ArrayList<String> menuTitles;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,

  Bundle savedInstanceState) {

    // The table is created before the query below, so the bookmark read has a table even before
    // any bookmark exists.
    String query =
        "CREATE TABLE IF NOT EXISTS " + getString(R.string.table_talar_bookmark) + " (id INTEGER PRIMARY KEY AUTOINCREMENT, serverId Numeric, nickName Text);";

    DatabaseHelper.getInstance().execute(query);

    // Registered on every view creation and unregistered when the view goes; the receiver keeps a
    // reference to this fragment and reloads its bookmark group.
    receiver = new OnBookMarkAddOrRemove(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("bookmark_add_remove");
    getActivity().registerReceiver(receiver, intentFilter);

    View view = inflater.inflate(R.layout.category_fragment, container, false);
    menuList = (ExpandableListView) view.findViewById(R.id.expandableListView_tallar);

    children = new ArrayList<>();

    childDisplayNames = new ArrayList<>();
    menuTitles = new ArrayList<>();
    bookmarkNames = new ArrayList<>();
    bookmarkServerIds = new ArrayList<>();
    String[] stringArray = getResources().getStringArray(R.array.array_tallar_menu);
    for (int i = 0; i < stringArray.length; i++) {
      menuTitles.add(stringArray[i]);
    }

    String[] stringArray2 = getResources().getStringArray(R.array.array_tallar_child_display);
    for (int i = 0; i < stringArray2.length; i++) {
      childDisplayNames.add(stringArray2[i]);
    }
    children.add(this.childDisplayNames);

    Cursor row = DatabaseHelper.getInstance().query(getString(R.string.table_talar_bookmark), null, new String[] { "serverId", "nickName" });

    // Each row adds its serverId and nickName at the same index in the two lists.
    while (row.moveToNext()) {
      bookmarkServerIds.add(row.getInt(0));
      // Unlike the receiver's reload, this load adds null or empty nicknames as they are.
      bookmarkNames.add(row.getString(1));
    }

    // Bookmarks become group 1, the position that the receiver replaces when bookmarks change.
    children.add(bookmarkNames);

    adapter = new SortMenuExpandableAdapter(getActivity(), children, menuTitles);

    menuList.setAdapter(adapter);

    // Expands only groups that have children, so an empty bookmark group stays collapsed.
    for (int i = 0; i < children.size(); i++) {
      if (children.get(i).size() > 0) {
        menuList.expandGroup(i);
      }
    }

    // The child-click listener is given the fragment.
    menuList.setOnChildClickListener(new MenuChildClickListener(this));

    return view;

  }

  ArrayList<String> bookmarkNames;
  ArrayList<Integer> bookmarkServerIds;
  OnBookMarkAddOrRemove receiver;

  /** Reloads the bookmark group whenever a bookmark is added or removed. */
  public class OnBookMarkAddOrRemove extends BroadcastReceiver {
    final TallarMenuFragment fragment;

    public OnBookMarkAddOrRemove(TallarMenuFragment tallarMenuFragment) {
      fragment = tallarMenuFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // Rebuilds both bookmark lists from the table. A missing or empty nickname is shown as the
      // txt_unkhown string, so the name and id lists keep the same length.
      fragment.bookmarkNames = new ArrayList<String>();
      fragment.bookmarkServerIds = new ArrayList<Integer>();

      Cursor row = DatabaseHelper.getInstance().query(fragment.getString(R.string.table_talar_bookmark), null, new String[] { "serverId", "nickName" });

      while (row.moveToNext()) {
        fragment.bookmarkServerIds.add(row.getInt(0));
        if (row.getString(1) != null && !row.getString(1).equals(""))
          fragment.bookmarkNames.add(row.getString(1));
        else
          fragment.bookmarkNames.add(fragment.getString(R.string.txt_unkhown));
      }

      fragment.children.set(1, fragment.bookmarkNames);
      // A new adapter starts with every group collapsed, so the loop below expands the non-empty
      // groups again.
      fragment.adapter = new SortMenuExpandableAdapter(fragment.getActivity(), fragment.children, fragment.menuTitles);

      fragment.menuList.setAdapter(fragment.adapter);

      for (int i = 0; i < fragment.children.size(); i++) {
        if (fragment.children.get(i).size() > 0) {
          fragment.menuList.expandGroup(i);
        }
      }
    }

  }

  @Override
  public final void onDestroyView() {
    // Pairs with the registration in onCreateView. Each created view registers a new receiver, so
    // each must be unregistered here.
    getActivity().unregisterReceiver(receiver);
    super.onDestroyView();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {

    super.onConfigurationChanged(newConfig);
    new LocaleUpdater(getActivity()).updateLocale();
  }

}
