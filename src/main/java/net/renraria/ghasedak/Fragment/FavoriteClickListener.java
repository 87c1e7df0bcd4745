/*
 * Opens ActionContactActivity for a tapped favorite, passing the contact's level under the
 * contact-info bundle key. The position is looked up in the list given at construction, so that
 * list must match the rows the adapter shows. Otherwise a tap opens another contact or indexes
 * past the end.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import net.renraria.ghasedak.Activity.ActionContactActivity;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.ContactDetails;

final class FavoriteClickListener implements AdapterView.OnItemClickListener
{
  final FavoriteContactFragment fragment;
  private final List contacts;

  FavoriteClickListener(final FavoriteContactFragment favoriteFragment, final List contacts)
  {
    this.fragment = favoriteFragment;
    this.contacts = contacts;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.fragment.getActivity(), ActionContactActivity.class);
    localIntent.putExtra(this.fragment.getString(R.string.bndl_obj_contact_info), ((ContactDetails)this.contacts.get(position)).getLevel());
    this.fragment.startActivity(localIntent);
  }
}
