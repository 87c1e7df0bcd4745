/*
 * Handles a tap on a contact row by opening ActionContactActivity, passing the level of the
 * ContactDetails at the tapped position as an extra under a key read from string resources.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.Activity.ActionContactActivity;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.ContactDetails;

final class AllContactItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	// instance variable
	final AllContactFragment fragment;

	// constructor
	AllContactItemClickListener(AllContactFragment allContactFragment) {
		fragment = allContactFragment;
	}

	// methods
	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), ActionContactActivity.class);
		// The position indexes fragment.contacts directly, so that list must stay in the same
		// order as the rows the adapter shows.
		intent.putExtra(
				fragment.getString(R.string.bndl_obj_contact_info),
				((ContactDetails) fragment.contacts.get(position))
						.getLevel());
		fragment.startActivity(intent);
	}
}
