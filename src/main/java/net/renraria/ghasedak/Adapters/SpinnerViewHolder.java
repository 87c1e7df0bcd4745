/*
 * Caches one spinner row's text view, kept in the row tag by StringSpinnerAdapter.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.TextView;

public final class SpinnerViewHolder {

    public TextView textView;
    final StringSpinnerAdapter adapter;

    public SpinnerViewHolder(StringSpinnerAdapter adapter) {
        this.adapter = adapter;
    }

}
