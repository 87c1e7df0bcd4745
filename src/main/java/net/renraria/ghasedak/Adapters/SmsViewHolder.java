package net.renraria.ghasedak.Adapters;

import android.widget.TextView;

/**
 * this class hold view in SmsCategoryAdapter class.
 */
public final class SmsViewHolder {

    public TextView smsView;
    final SmsCategoryAdapter owner;

    /**
     * Created once per inflated row and stored as that row's tag.
     */
    public SmsViewHolder(SmsCategoryAdapter adapter) {
        owner = adapter;
    }
}
