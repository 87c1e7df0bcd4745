/*
 * Holds the three views of one contact choice row, so ContactsChoiceAdapter finds them once per
 * inflated row and keeps them in the row's tag.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContactChoiceViewHolder
{

    public TextView nameView;
    public TextView phoneView;
    public ImageView photoView;

    final ContactsChoiceAdapter adapter;

    public ContactChoiceViewHolder(ContactsChoiceAdapter adapter) {
        this.adapter = adapter;
    }



}
