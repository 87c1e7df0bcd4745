/*
 * Holds one restored row's date and body text views so RestoredSmsAdapter can reuse the row.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.TextView;

public final class RestoredSmsHolder {
    public TextView dateText;
    public TextView bodyText;
    final RestoredSmsAdapter owner;

    public RestoredSmsHolder(RestoredSmsAdapter adapter) {
        owner = adapter;
    }
}
