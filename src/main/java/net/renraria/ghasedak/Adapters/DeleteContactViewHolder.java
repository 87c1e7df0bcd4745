/*
 * Holds the name text view and checkbox of one DeleteContactAdapter row, kept in that row's tag.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.CheckBox;
import android.widget.TextView;

public final class DeleteContactViewHolder {

  final DeleteContactAdapter owner;

  public TextView nameView;
  public CheckBox checkBox;

  public DeleteContactViewHolder(DeleteContactAdapter theAdapter) {
    owner = theAdapter;
  }
}
