package net.renraria.ghasedak.CustomUI;

import android.view.View;

/**
 * Click listener that steps the date picker backward with value 1
 */
final class YearDownListener implements View.OnClickListener {
    final CustomizeDatePicker picker;

    YearDownListener(CustomizeDatePicker picker) {
        this.picker = picker;
    }

    /**
     * Each click moves the picker down by exactly 1; the clicked view is not read.
     */
    @Override
    public final void onClick(View view) {
        // Passes the fixed step value 1 to stepDown; each value has its own listener class, so
        // every button binds separately.
        CustomizeDatePicker.stepDown(picker, 1);
    }
}
