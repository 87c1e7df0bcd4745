/*
 * Holds the date text, restored text and check box of one restored profile row, so
 * RestoredGroupAdapter finds them once per inflated row.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.CheckBox;
import android.widget.TextView;

public final class RestoredGroupViewHolder {
    public TextView dateView;
    public TextView restoredView;
    public CheckBox checkBox;

    final RestoredGroupAdapter adapter;

    public RestoredGroupViewHolder(RestoredGroupAdapter adapter) {
        this.adapter = adapter;
    }
}
