/*
 * Caches one subject row's text view, kept in the row tag by SubjectiveSmsAdapter.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.TextView;

public final class SubjectiveSmsViewHolder {

    public TextView textView;
    final SubjectiveSmsAdapter adapter;

    public SubjectiveSmsViewHolder(SubjectiveSmsAdapter adapter) {
        this.adapter = adapter;
    }
}
