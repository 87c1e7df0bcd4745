/*
 * Gives the word field focus on touch, as in touch mode, before the field handles the touch
 * itself.
 */
package net.renraria.ghasedak.Adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTextTouchListener implements View.OnTouchListener {

    private final EditText editText;

    final FilterExpandableAdapter adapter;

    EditTextTouchListener(FilterExpandableAdapter adapter, EditText editText) {
        this.adapter = adapter;
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.editText.requestFocusFromTouch();
        // Returning false leaves the event unconsumed, so the EditText's own touch handling still
        // runs.
        return false;
    }
}
