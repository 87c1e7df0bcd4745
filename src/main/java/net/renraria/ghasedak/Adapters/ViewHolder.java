/*
 * Caches the views of one contact-group row so ContactGroupListAdapter can rebind a recycled row
 * without looking them up again.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public  final class ViewHolder {
    public TextView unreadView;
    LinearLayout container;
    public ImageView avatarView;
    public TextView nameView;
    final ContactGroupListAdapter owner;
    public ViewHolder(ContactGroupListAdapter adapter)
    {
        owner = adapter;
    }
}
