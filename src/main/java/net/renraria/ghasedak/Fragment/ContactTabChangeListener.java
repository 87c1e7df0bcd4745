/*
 * Handles tab switches for ContactTabsFragment. It restyles every indicator as unselected and then
 * the current one as selected, and swaps the child fragment shown in the contact list frame.
 * Existing fragments tagged All, favorites and Ghasedak are looked up and all hidden. The one for
 * the chosen tag is then shown or created and added. The lookups and the transaction are stored on
 * the owner's fields, so refreshTabs there sees the fragments that exist.
 */
package net.renraria.ghasedak.Fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.widget.TabHost;
import android.widget.TextView;

import net.renraria.ghasedak.R;

final class ContactTabChangeListener implements TabHost.OnTabChangeListener {
	final ContactTabsFragment owner;
	private final Typeface typeface;

	ContactTabChangeListener(ContactTabsFragment tabsFragment, Typeface typeface) {
		this.owner = tabsFragment;
		this.typeface = typeface;
	}

	public final void onTabChanged(String tabId) {
		int i;
		for (i = 0; i < this.owner.tabHost.getTabWidget().getChildCount(); i++) {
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

		TextView tv = (TextView) this.owner.tabHost.getTabWidget()
				.getChildAt(this.owner.tabHost.getCurrentTab())
				.findViewById(android.R.id.title);
		tv.setTextColor(Color.parseColor(this.owner.selectedColor));
		tv.setTypeface(typeface);
		
		FragmentManager fm = this.owner.getChildFragmentManager();
		
		this.owner.allFragment = (AllContactFragment) fm.findFragmentByTag("All");
		this.owner.favoriteFragment = (FavoriteContactFragment) fm.findFragmentByTag("favorites");
		this.owner.ghasedakTab = (GhasedakContactsTab) fm.findFragmentByTag("Ghasedak");

		this.owner.transaction = fm.beginTransaction();
		if (this.owner.allFragment != null) {
			this.owner.transaction.hide(this.owner.allFragment);
		}
		if (this.owner.favoriteFragment != null) {
			this.owner.transaction.hide(this.owner.favoriteFragment);
		}
		if (this.owner.ghasedakTab != null) {
			this.owner.transaction.hide(this.owner.ghasedakTab);
		}
		if (tabId.equalsIgnoreCase("All")) {
			if (this.owner.allFragment == null) {
				// AllContactFragment is given the TabHost and reports back to the owner as its
				// listener.
				this.owner.allFragment = new AllContactFragment(this.owner.tabHost);
				this.owner.allFragment.setListener(this.owner);
				this.owner.transaction.add(R.id.flyt_list_contact, this.owner.allFragment, "All");
			} else {
				this.owner.transaction.show(this.owner.allFragment);
			}

		} else if (tabId.equalsIgnoreCase("Ghasedak")) {
			if (this.owner.ghasedakTab == null) {
				this.owner.ghasedakTab = new GhasedakContactsTab();
				this.owner.transaction.add(R.id.flyt_list_contact, this.owner.ghasedakTab, "Ghasedak");
			} else {
				this.owner.transaction.show(this.owner.ghasedakTab);
			}
			// The listener is set on every visit, for new and existing fragments alike. The
			// Ghasedak tab is its own listener, while the favorites fragment below gets the owner.
			this.owner.ghasedakTab.setListener(this.owner.ghasedakTab);
		} else if (tabId.equalsIgnoreCase("favorites")) {
			if (this.owner.favoriteFragment == null) {
				this.owner.favoriteFragment = new FavoriteContactFragment();
				this.owner.transaction.add(R.id.flyt_list_contact, this.owner.favoriteFragment, "favorites");
			} else {
				this.owner.transaction.show(this.owner.favoriteFragment);
			}
			this.owner.favoriteFragment.setListener(this.owner);
		}

		this.owner.transaction.commit();
	}
}
