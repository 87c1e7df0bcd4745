/*
 * Caches the views of one contact-group row so ContactGroupAdapter can rebind a recycled row
 * without searching it again; it also keeps the adapter that created it.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContactGroupHolder {
    public TextView nameText;
    public ImageView photo;
    public CheckBox checkBox;
    LinearLayout iconLayout;
    final ContactGroupAdapter owner;

    public ContactGroupHolder(ContactGroupAdapter adapter) {
        owner = adapter;
    }
}
