/*
 * Spinner that also reports every setSelection(int) call to an extra listener, passing null parent
 * and view, the position, and id 0.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class MySpinner extends Spinner {

    AdapterView.OnItemSelectedListener selectionListener;

    public void setSelectionListener(AdapterView.OnItemSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Runs after the base selection is applied; nothing extra happens when no listener has
        // been set.
        if (selectionListener != null) selectionListener.onItemSelected(null, null, position, 0);
    }
}
