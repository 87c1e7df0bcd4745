/*
 * Click handler that closes the AddGroupDialog it was built with and does nothing else.
 */
package net.renraria.ghasedak.CustomUI;

import android.view.View;

final class DismissListener implements android.view.View.OnClickListener {
    final AddGroupDialog dialog;
    
    DismissListener(AddGroupDialog dialog) {
    	this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
    	dialog.dismiss();
    }

}
