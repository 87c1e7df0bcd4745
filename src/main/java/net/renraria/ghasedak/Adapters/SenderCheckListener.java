/*
 * Copies the sender check box's state into the filter's senderChecked flag on every change. This
 * keeps the contact filter row's flag in step with the box.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.CompoundButton;

import net.renraria.ghasedak.CustomUI.DatePickerState;

final class SenderCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private final DatePickerState filter;

    final FilterExpandableAdapter adapter;

    SenderCheckListener(FilterExpandableAdapter adapter, DatePickerState filter) {
        this.adapter  = adapter;
        this.filter   = filter;
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked)
            filter.setSenderChecked(true);
        else
            filter.setSenderChecked(false);
    }



}
