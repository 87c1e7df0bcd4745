/*
 * Opens a SelectFileDialog on each click of the view it is bound to, passing the SMSActivity as
 * both constructor arguments.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

final class SmsMenuClickListener implements View.OnClickListener {
    final SMSActivity activity;

    SmsMenuClickListener(SMSActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
	SelectFileDialog selectFileDialog = new SelectFileDialog(activity,
		activity);
	selectFileDialog.show();
    }
}
