/*
 * Handles child taps in TallarMenuFragment's expandable menu. In group 0, child 0 or 1 stores
 * orderBy 1 or 2 in the default shared preferences, broadcasts "userSelected" with the group, and
 * sets the same order on the menu adapter. In group 1 the broadcast carries the server id and
 * nickname at the child's index in the fragment's two bookmark lists. Returning false reports the
 * click as not consumed.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;

import java.io.Serializable;

final class MenuChildClickListener implements
		ExpandableListView.OnChildClickListener {
	final TallarMenuFragment fragment;

	MenuChildClickListener(final TallarMenuFragment menuFragment) {
		this.fragment = menuFragment;
	}

	public final boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		SharedPreferences.Editor localEditor = PreferenceManager
				.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
		// The preference is committed before the broadcast, so any receiver that reads orderBy
		// sees the new value.
		if ((groupPosition == 0) && (childPosition == 0)) {
			localEditor.putInt("orderBy", 1);
			localEditor.commit();
			Intent localIntent2 = new Intent("userSelected");
			localIntent2.putExtra("groupPosition", groupPosition);
			this.fragment.getActivity().sendBroadcast(localIntent2);
			this.fragment.adapter.setOrderBy(1);
		} else if ((groupPosition == 0) && (childPosition == 1)) {
			localEditor.putInt("orderBy", 2);
			localEditor.commit();
			Intent localIntent1 = new Intent("userSelected");
			localIntent1.putExtra("groupPosition", groupPosition);
			this.fragment.getActivity().sendBroadcast(localIntent1);
			this.fragment.adapter.setOrderBy(2);
		} else if (groupPosition == 1) {
			Intent localIntent3 = new Intent("userSelected");
			localIntent3.putExtra("groupPosition", groupPosition);
			// bookmarkServerIds and bookmarkNames are read at the same index, so the two lists
			// must stay in the same order.
			localIntent3.putExtra("serverId", (Serializable)this.fragment.bookmarkServerIds.get(childPosition));
			localIntent3.putExtra("nickName", this.fragment.bookmarkNames.get(childPosition));
			this.fragment.getActivity().sendBroadcast(localIntent3);
		}
		return false;
	}
}
