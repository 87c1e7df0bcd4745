package net.renraria.ghasedak.CustomUI;

import android.view.View;

/**
 * Click listener that steps the date picker forward with value 1
 */
final class YearUpListener implements View.OnClickListener {
    final CustomizeDatePicker picker;

    YearUpListener(CustomizeDatePicker picker) {
        this.picker = picker;
    }

    /**
     * Each click moves the picker up by exactly 1; the clicked view is not read.
     */
    @Override
    public final void onClick(View view) {
        // Passes the fixed step value 1 to stepUp; each value has its own listener class, so
        // every button binds separately.
        CustomizeDatePicker.stepUp(picker, 1);
    }
}
