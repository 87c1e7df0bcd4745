/*
 * Copies the receiver check box's state into the filter's receiverChecked flag on every change.
 * This keeps the contact filter row's flag in step with the box.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.CompoundButton;

import net.renraria.ghasedak.CustomUI.DatePickerState;

final class ReceiverCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private final DatePickerState filter;

    final FilterExpandableAdapter adapter;

    ReceiverCheckListener(FilterExpandableAdapter adapter, DatePickerState filter) {
        this.adapter    = adapter;
        this.filter     = filter;
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
            filter.setReceiverChecked(true);
        else
            filter.setReceiverChecked(false);
    }







}
