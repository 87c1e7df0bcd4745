/*
 * Caches the views of one GroupListAdapter row; imageLayout is filled on each bind rather than at
 * inflation, and owner records the adapter that created the holder.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * this class hold view in GroupListAdapter class.
 */
public final class GroupViewHolder {
    public TextView groupNames;

    public ImageView memberImage;

    LinearLayout imageLayout;

    public TextView unreadView;
    final GroupListAdapter owner;

    public GroupViewHolder(GroupListAdapter adapter) {
        owner = adapter;
    }
}
