/*
 * Click handler that moves the given spinner back to its first entry, then closes the
 * AddGroupDialog.
 */
package net.renraria.ghasedak.CustomUI;

import android.view.View;
import android.widget.Spinner;

final class ResetSpinnerListener implements android.view.View.OnClickListener {

    final AddGroupDialog dialog;
    private final Spinner spinner;

    ResetSpinnerListener(AddGroupDialog dialog, Spinner spinner1) {
        this.dialog = dialog;
        spinner = spinner1;
    }

    @Override
    public final void onClick(View view) {
        spinner.setSelection(0);
        dialog.dismiss();
    }
}
