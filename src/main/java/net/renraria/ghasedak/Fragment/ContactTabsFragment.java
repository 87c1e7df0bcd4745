/*
 * Builds the contacts screen as a TabHost with All, Ghasedak and favorites tabs, whose fragments
 * ContactTabChangeListener swaps in. A transparent gesture overlay on top moves between tabs on
 * recognized left and right swipes. The fragment also serves as ContactTabListener for its
 * children: picking an item stores its id in GhasedakContactsTab's static selection and jumps to
 * the Ghasedak tab. The fields holding the child fragments are filled by the listener, not here.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.ViewTabContentFactory;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.model.ContactDetails;
import net.renraria.ghasedak.contact.ContactTabListener;

public final class ContactTabsFragment extends Fragment implements
		ContactTabListener, GestureOverlayView.OnGesturePerformedListener {
	TabHost tabHost;
	AllContactFragment allFragment;
	FragmentTransaction transaction;
	FavoriteContactFragment favoriteFragment;
	GhasedakContactsTab ghasedakTab;

	GestureOverlayView gestureOverlay;

	StateListDrawable allIcon;
	StateListDrawable ghasedakIcon;
	StateListDrawable favoriteIcon;

	final String allTag = "All";
	final String favoritesTag = "favorites";
	final String ghasedakTag = "Ghasedak";

	String unselectedColor = "#c0c0c0";
	String selectedColor = "#000000";

	private GestureLibrary gestureLibrary;

	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup paramViewGroup, final Bundle paramBundle) {
		// The locale is applied before inflation and before any getString call, so the tab labels
		// come out in the app's language.
		new LocaleUpdater(getActivity()).updateLocale();
		View localView = inflater.inflate(R.layout.tab_contact, paramViewGroup,
				false);
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.type_face));

		this.gestureOverlay = ((GestureOverlayView) localView
				.findViewById(R.id.gestureOverlayView1));

		// Strokes are drawn transparent, so swiping does not paint over the list.
		this.gestureOverlay.setGestureColor(Color.TRANSPARENT);

		this.gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);

		this.gestureOverlay.addOnGesturePerformedListener(this);
		this.gestureLibrary = GestureLibraries.fromRawResource(getActivity(), R.raw.actions);

		// If the gesture file cannot be loaded, the whole hosting activity is finished.
		if (!this.gestureLibrary.load()) {
			getActivity().finish();
		}

		this.tabHost = ((TabHost) localView.findViewById(android.R.id.tabhost));
		this.tabHost.setup();

		ContactTabChangeListener listener = new ContactTabChangeListener(this,
				face);

		allIcon = new StateListDrawable();
		allIcon.addState(new int[] { android.R.attr.state_selected }, this
				.getResources().getDrawable(R.drawable.all_contact2));
		allIcon.addState(new int[0], this.getResources().getDrawable(
				R.drawable.all_contact1));
		ghasedakIcon = new StateListDrawable();
		ghasedakIcon.addState(new int[] { android.R.attr.state_selected }, this
				.getResources().getDrawable(R.drawable.ghasedak_contact2));
		ghasedakIcon.addState(new int[0], this.getResources().getDrawable(
				R.drawable.ghasedak_contact1));
		favoriteIcon = new StateListDrawable();
		favoriteIcon.addState(new int[] { android.R.attr.state_selected }, this
				.getResources().getDrawable(R.drawable.favorite2));
		favoriteIcon.addState(new int[0], this.getResources().getDrawable(
				R.drawable.favorite1));

		// The listener is attached before any tab is added. When the first tab is added, TabHost
		// makes it current and fires the listener, which loads AllContactFragment.
		tabHost.setOnTabChangedListener(listener);

		TabHost.TabSpec localTabSpec1 = tabHost.newTabSpec("All");
		localTabSpec1.setIndicator(getString(R.string.btn_tab_allContact), allIcon);
		localTabSpec1.setContent(new ViewTabContentFactory(getActivity()
				.getBaseContext()));
		tabHost.addTab(localTabSpec1);

		TabHost.TabSpec localTabSpec2 = tabHost.newTabSpec("Ghasedak");
		localTabSpec2.setIndicator(getString(R.string.btn_tab_ghasedakContact),
				ghasedakIcon);
		localTabSpec2.setContent(new ViewTabContentFactory(getActivity()
				.getBaseContext()));
		tabHost.addTab(localTabSpec2);

		TabHost.TabSpec localTabSpec3 = tabHost.newTabSpec("favorites");
		localTabSpec3
				.setIndicator(getString(R.string.btn_tab_favorite), favoriteIcon);
		localTabSpec3.setContent(new ViewTabContentFactory(getActivity()
				.getBaseContext()));
		tabHost.addTab(localTabSpec3);

		tabHost.getTabWidget().setStripEnabled(false);

		tabHost.getTabWidget().setBackgroundResource(
				R.drawable.contact_tab_border_not_selected);

		// Tab 0 is the one made current by addTab, so only it gets the selected border; the loop
		// restyles tabs 1 and 2 as unselected.
		tabHost.getTabWidget().getChildAt(0)
				.setBackgroundResource(R.drawable.contact_tab_border);

		for (int i = 1; i <= 2; i++) {
			tabHost.getTabWidget()
					.getChildAt(i)
					.setBackgroundResource(
							R.drawable.contact_tab_border_not_selected);

			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor(unselectedColor));
			tv.setTypeface(face);
		}

		return localView;
	}

	/**
	 * Only the Ghasedak and All fragments are reloaded, and only if the listener has created them;
	 * favorites is not refreshed here.
	 */
	public final void refreshTabs() {
		if (this.ghasedakTab != null) {
			this.ghasedakTab.reload(false);
		}
		if (this.allFragment != null) {
			this.allFragment.reload(false);
		}
	}

	/**
	 * The id passes through ContactDetails' level and is stored as a string in slot 1 of the
	 * shared selectedGroupIds, with groupPickerPending raised. For example, contactId 7 stores
	 * "7".
	 */
	public final void onItemSelected(int contactId) {
		ContactDetails localContactDetails = new ContactDetails();
		localContactDetails.setLevel(contactId);

		GhasedakContactsTab.selectedGroupIds[1] = String
				.valueOf(localContactDetails.getLevel());

		GhasedakContactsTab.groupPickerPending = true;

		// If tab 1 was not current, the listener runs during this call and assigns ghasedakTab, so
		// the reload below also reaches a newly created fragment.
		tabHost.setCurrentTab(1);
		if (ghasedakTab != null)
			ghasedakTab.reload(true);
	}

	public final void onGroupSelected(int contactId) {
	}

	public final void showDeleteDialog(Context context, int contactId) {
	}

	public final void onStart() {
		super.onStart();
	}

	public final void onConfigurationChanged(
			final Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		new LocaleUpdater(getActivity()).updateLocale();
	}

	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

		this.gestureOverlay.setGestureColor(Color.TRANSPARENT);

		// Only the best prediction is used, and only when its score is above 1.0; weaker or empty
		// results change nothing.
		ArrayList predictions = this.gestureLibrary.recognize(gesture);
		if ((predictions.size() > 0)
				&& (((Prediction) predictions.get(0)).score > 1.0D)) {
			String tag = ((Prediction) predictions.get(0)).name;

			// A "left" swipe moves one tab forward (0→1, 1→2) and stops at 2. A "right" swipe
			// moves one tab back (2→1, 1→0) and stops at 0.
			if ("left".equals(tag)) {
				if (this.tabHost.getCurrentTab() != 2) {
					if (this.tabHost.getCurrentTab() == 1)
						this.tabHost.setCurrentTab(2);
					else if (this.tabHost.getCurrentTab() == 0)
						this.tabHost.setCurrentTab(1);
				}

			} else if ("right".equals(tag)) {
				if (this.tabHost.getCurrentTab() == 2)
					this.tabHost.setCurrentTab(1);
				else if (this.tabHost.getCurrentTab() == 1)
					this.tabHost.setCurrentTab(0);
				else
					this.tabHost.getCurrentTab();
			}
		}
	}
}
