package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for ContactListAdapter2, kept in the row's tag so findViewById runs once per inflated
 * row.
 */
public final class ContactViewHolder {

  final ContactListAdapter2 owner;

  public TextView nameView;
  public TextView phoneView;

  public ImageView photoView;
  public ImageView badgeView;

  public ContactViewHolder(ContactListAdapter2 theAdapter) {
    owner = theAdapter;
  }
}
