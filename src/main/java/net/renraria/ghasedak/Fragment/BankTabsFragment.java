/*
 * Builds the bank screen's three tabs (restored list, restore, groups) in a TabHost, each with a
 * localized label and a two-state icon. Tab switching goes to BankTabChangeListener, which loads
 * the matching child fragment. The tag strings passed to newTabSpec must match the tags the
 * listener looks up. The fields for colors and child fragments are shared with that listener.
 */
package net.renraria.ghasedak.Fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.ViewTabContentFactory;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.web.StringLocalizer;

public final class BankTabsFragment extends Fragment implements TabRefreshable {
	TabHost tabHost;
	final String restoredListTag = "restored_list";
	final String restoreTag = "restore";
	final String groupsTag = "groups";

	String unselectedColor = "#c0c0c0";
	String selectedColor = "#000000";

	RestoredGroupFragment restoredFragment;
	GroupsFragment groupsFragment;

	StateListDrawable restoredIcon;
	StateListDrawable restoreIcon;
	StateListDrawable groupsIcon;

	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup paramViewGroup, final Bundle paramBundle) {
		MainActivity.backTarget = 5;
		View localView = inflater.inflate(R.layout.tab_bank, paramViewGroup,
				false);

		this.tabHost = (TabHost) localView.findViewById(android.R.id.tabhost);
		this.tabHost.setup();

		// One typeface is loaded here and used both by the listener and by the initial styling
		// below.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.type_face));
		BankTabChangeListener listener = new BankTabChangeListener(this, face);
		// Each icon shows its "2" drawable when its tab is selected and its "1" drawable
		// otherwise. The empty state set matches anything, so it has to be added after the
		// selected state.
		this.restoredIcon = new StateListDrawable();
		restoredIcon.addState(
				new int[] { android.R.attr.state_selected },
				this.getResources().getDrawable(R.drawable.restored2));
		restoredIcon.addState(new int[0], this.getResources().getDrawable(
				R.drawable.restored1));
		restoreIcon = new StateListDrawable();
		restoreIcon.addState(new int[] { android.R.attr.state_selected },
				this.getResources().getDrawable(R.drawable.restore2));
		restoreIcon.addState(new int[0], this.getResources().getDrawable(
				R.drawable.restore1));
		groupsIcon = new StateListDrawable();
		groupsIcon.addState(new int[] { android.R.attr.state_selected },
				this.getResources().getDrawable(R.drawable.sms_group2));
		groupsIcon.addState(new int[0], this.getResources().getDrawable(
				R.drawable.sms_group1));

		TabHost.TabSpec localTabSpec1 = tabHost.newTabSpec("restored_list");
		localTabSpec1.setIndicator(
				StringLocalizer.getLocalizedString(this.getActivity(),
						R.string.txt_restored_list), this.restoredIcon);
		localTabSpec1.setContent(new ViewTabContentFactory(getActivity()
				.getBaseContext()));
		tabHost.addTab(localTabSpec1);

		TabHost.TabSpec localTabSpec2 = tabHost.newTabSpec("restore");
		localTabSpec2.setIndicator(StringLocalizer.getLocalizedString(
				this.getActivity(), R.string.txt_restore), this.restoreIcon);
		localTabSpec2.setContent(new ViewTabContentFactory(getActivity()
				.getBaseContext()));
		tabHost.addTab(localTabSpec2);

		TabHost.TabSpec localTabSpec3 = tabHost.newTabSpec("groups");
		localTabSpec3.setIndicator(StringLocalizer.getLocalizedString(
				this.getActivity(), R.string.txt_groupes), this.groupsIcon);
		localTabSpec3.setContent(new ViewTabContentFactory(getActivity()
				.getBaseContext()));
		tabHost.addTab(localTabSpec3);
		tabHost.setOnTabChangedListener(listener);

		// The listener is attached by now, and adding the first tab already made tab 0 current.
		// This change to tab 1 therefore fires the listener, which adds the restore fragment.
		tabHost.setCurrentTab(1);
		tabHost.getTabWidget().setStripEnabled(false);
		tabHost.getTabWidget().setBackgroundResource(
				R.drawable.contact_tabhost_back);
		// The bound 2 covers exactly the three tabs added above; a fourth tab would be left
		// unstyled.
		for (int i = 0; i <= 2; i++) {
			tabHost.getTabWidget()
					.getChildAt(i)
					.setBackgroundResource(
							R.drawable.contact_tab_border_not_selected);

			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor(unselectedColor));
			tv.setTypeface(face);
		}

		// Tab 1 gets the selected look to match setCurrentTab(1), overriding the reset in the
		// loop.
		tabHost.getTabWidget().getChildAt(1)
				.setBackgroundResource(R.drawable.contact_tab_border);

		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(1)
				.findViewById(android.R.id.title);
		tv.setTextColor(Color.parseColor(selectedColor));
		tv.setTypeface(face);
		return localView;
	}

	public final void onStart() {
		super.onStart();
	}

	/**
	 * Called through TabRefreshable to jump to the restored-list tab. If tab 0 is already current,
	 * TabHost reports no change and the listener does not run.
	 */
	public final void refreshTabs() {
		tabHost.setCurrentTab(0);
	}

	public final void onConfigurationChanged(
			final Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		// The app locale is reapplied after every configuration change.
		new LocaleUpdater(getActivity()).updateLocale();
	}
}
