package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row views of ContactsChoiceAdapter so getView does not repeat findViewById on recycled
 * rows.
 */
public final class ContactViewHolder2
{

    public TextView nameView;
    public TextView phoneView;
    public ImageView photoView;

    final ContactsChoiceAdapter adapter;

    public ContactViewHolder2(ContactsChoiceAdapter adapter) {
        this.adapter = adapter;
    }



}
