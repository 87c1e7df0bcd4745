/*
 * Holds the name text view and icon view of one ContactListAdapter row, along with that adapter.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
  final ContactListAdapter owner;

  public TextView nameView;
  public ImageView iconView;

  public ItemViewHolder(ContactListAdapter theAdapter) {
    owner = theAdapter;
  }
}
