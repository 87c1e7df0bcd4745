package net.renraria.ghasedak.CustomUI;

import android.view.View;

/**
 * Click listener that steps the date picker forward with value 2
 */
final class MonthUpListener implements View.OnClickListener {
    /**
     * stepUp is static, so the picker is passed in rather than called on.
     */
    final CustomizeDatePicker picker;

    MonthUpListener(CustomizeDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        // Passes the fixed step value 2 to stepUp; each value has its own listener class, so
        // every button binds separately.
        CustomizeDatePicker.stepUp(picker, 2);
    }
}
