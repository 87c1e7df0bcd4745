package net.renraria.ghasedak.CustomUI;

import android.view.View;
import android.widget.Spinner;

final class ResetSpinnerListener implements android.view.View.OnClickListener {

    final AddCategoryDialog2 dialog;
    private final Spinner spinner;

    ResetSpinnerListener(AddCategoryDialog2 addgroupdialog2, Spinner spinner1) {
        dialog = addgroupdialog2;
        spinner = spinner1;
    }

    @Override
    public final void onClick(View view) {
        spinner.setSelection(0);
        dialog.dismiss();
    }
}
