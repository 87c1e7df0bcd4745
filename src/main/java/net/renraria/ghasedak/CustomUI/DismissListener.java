package net.renraria.ghasedak.CustomUI;

import android.view.View;

final class DismissListener implements android.view.View.OnClickListener {
    final AddCategoryDialog2 dialog;
    
    DismissListener(AddCategoryDialog2 custom_dialog2) {
    	dialog = custom_dialog2;
    }

    @Override
    public final void onClick(View view) {
    	dialog.dismiss();
    }

}
