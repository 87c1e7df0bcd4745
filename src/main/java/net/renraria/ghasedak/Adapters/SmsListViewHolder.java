/*
 * Holds one chat row's bubble views. SmsListAdapter reassigns them on each bind to whichever side
 * of the row it shows.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class SmsListViewHolder {

    LinearLayout container, bubble;
    public TextView senderView;
    public TextView bodyView;
    public TextView dateView;
    TextView statusView;
    final SmsListAdapter adapter;

    public SmsListViewHolder(SmsListAdapter adapter) {
        this.adapter = adapter;
    }
}
