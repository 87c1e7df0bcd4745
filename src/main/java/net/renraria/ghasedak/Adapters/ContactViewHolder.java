package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for ContactPhotoListAdapter, kept in the row's tag so findViewById runs once per inflated
 * row.
 */
public final class ContactViewHolder {

  final ContactPhotoListAdapter owner;

  public TextView nameView;
  public TextView phoneView;

  public ImageView photoView;
  public ImageView badgeView;

  public ContactViewHolder(ContactPhotoListAdapter theAdapter) {
    owner = theAdapter;
  }
}
