/*
 * Starts ActionContactActivity for a tapped contact in the Ghasedak tab, putting that contact's
 * level in the intent under the contact-info key. The tab is held for the activity to launch from
 * and for the key string.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import net.renraria.ghasedak.Activity.ActionContactActivity;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.ContactDetails;

final class GhasedakClickListener implements AdapterView.OnItemClickListener
{
  final GhasedakContactsTab tab;
  private final List contacts;

  GhasedakClickListener(final GhasedakContactsTab ghasedakContactsTab, final List contacts)
  {
    this.tab = ghasedakContactsTab;
    this.contacts = contacts;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.tab.getActivity(), ActionContactActivity.class);
    // The tapped row is read from the list's current adapter; only the level is sent.
    localIntent.putExtra(this.tab.getString(R.string.bndl_obj_contact_info), ((ContactDetails)parent.getItemAtPosition(position)).getLevel());
    this.tab.startActivity(localIntent);
  }
}
