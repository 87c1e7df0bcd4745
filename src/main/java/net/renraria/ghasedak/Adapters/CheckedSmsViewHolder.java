/*
 * Caches the views of one CheckedSmsAdapter row: a right-hand set that includes the status line
 * and a parallel left-hand set without one, plus the adapter that created the holder.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * this class hold view in CheckedSmsAdapter listAdapter.
 */
public final class CheckedSmsViewHolder {
    public TextView senderView;

    public TextView messageView;

    public TextView dateView;

    LinearLayout bubbleLayout;

    CheckBox checkBox;

    LinearLayout mainLayout;

    /**
     * Only the right-hand set has a status view, so status text is shown only when that side is
     * visible.
     */
    TextView statusView;

    public TextView senderViewLeft;

    public TextView messageViewLeft;

    public TextView dateViewLeft;

    LinearLayout bubbleLayoutLeft;

    CheckBox checkBoxLeft;

    LinearLayout mainLayoutLeft;

    final CheckedSmsAdapter owner;

    public CheckedSmsViewHolder(CheckedSmsAdapter adapter) {
        owner = adapter;
    }
}
