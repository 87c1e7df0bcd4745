/*
 * Reacts to tab switches in BankTabsFragment. It repaints every tab indicator as unselected, then
 * marks the current one with the selected border and color, and swaps the child fragment shown in
 * the tab content area. Fragments are found by tab tag in the child fragment manager, and every
 * one that exists is hidden. The one for the chosen tag is then shown or, on first visit, created
 * and added, all in one committed transaction. The restored and groups fragments found are written
 * back onto the owner's fields.
 */
package net.renraria.ghasedak.Fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;
import android.widget.TextView;

import net.renraria.ghasedak.R;

final class BankTabChangeListener implements TabHost.OnTabChangeListener {
	final BankTabsFragment owner;
	private final Typeface typeface;

	BankTabChangeListener(BankTabsFragment tabsFragment, Typeface typeface) {
		this.owner = tabsFragment;
		this.typeface = typeface;
	}

	public final void onTabChanged(String tabId) {

		// Reset pass over every indicator. The current tab is restyled only after it, so moving
		// this loop below would undo the selected look.
		for (int i = 0; i < this.owner.tabHost.getTabWidget().getChildCount(); i++) {
			this.owner.tabHost
					.getTabWidget()
					.getChildAt(i)
					.setBackgroundResource(
							R.drawable.contact_tab_border_not_selected);

			TextView tv = (TextView) this.owner.tabHost.getTabWidget()
					.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor(this.owner.unselectedColor));
			tv.setTypeface(typeface);
		}

		this.owner.tabHost
				.getTabWidget()
				.getChildAt(this.owner.tabHost.getCurrentTab())
				.setBackgroundResource(R.drawable.contact_tab_border);

		TextView tv1 = (TextView) this.owner.tabHost.getTabWidget()
				.getChildAt(this.owner.tabHost.getCurrentTab())
				.findViewById(android.R.id.title);
		tv1.setTextColor(Color.parseColor(this.owner.selectedColor));
		tv1.setTypeface(typeface);

		FragmentManager fm = this.owner.getChildFragmentManager();

		this.owner.restoredFragment = (RestoredGroupFragment) fm.findFragmentByTag("restored_list");
		RestoreFragment restoreFragment = (RestoreFragment) fm.findFragmentByTag("restore");
		this.owner.groupsFragment = (GroupsFragment) fm.findFragmentByTag("groups");

		FragmentTransaction transaction = fm.beginTransaction();
		// Everything that exists is hidden first, so only the chosen tab's fragment is visible
		// once the transaction commits.
		if (this.owner.restoredFragment != null) {
			transaction.hide(this.owner.restoredFragment);
		}
		if (restoreFragment != null) {
			transaction.hide(restoreFragment);
		}
		if (this.owner.groupsFragment != null) {
			transaction.hide(this.owner.groupsFragment);
		}

		// Tags are compared ignoring case, and an unknown tag leaves all fragments hidden.
		if (tabId.equalsIgnoreCase("restored_list")) {
			if (this.owner.restoredFragment == null) {
				this.owner.restoredFragment = new RestoredGroupFragment();
				transaction.add(R.id.realtabcontent_bank, this.owner.restoredFragment, "restored_list");
			} else {
				transaction.show(this.owner.restoredFragment);
			}
		} else if (tabId.equalsIgnoreCase("restore")) {
			// A RestoreFragment with the owner as listener is built on every visit, but it is only
			// added when no fragment tagged "restore" exists; otherwise the existing one is shown.
			RestoreFragment newRestoreFragment = new RestoreFragment();
			newRestoreFragment.setListener(this.owner);
			if (restoreFragment == null) {
				transaction.add(R.id.realtabcontent_bank, newRestoreFragment,
						"restore");
			} else {
				transaction.show(restoreFragment);
			}
		} else if (tabId.equalsIgnoreCase("groups")) {
			if (this.owner.groupsFragment == null) {
				this.owner.groupsFragment = new GroupsFragment();
				transaction.add(R.id.realtabcontent_bank, this.owner.groupsFragment, "groups");
			} else {
				transaction.show(this.owner.groupsFragment);
			}
		}
		transaction.commit();
	}
}
