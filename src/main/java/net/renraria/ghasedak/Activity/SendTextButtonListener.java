/*
 * Sends the text post from SendTextActivity. Without a network it shows a one-button notice.
 * Otherwise it starts a TalarSmsTask with the user id, the typed text and the hall id of the
 * chosen subject, then clears the input and closes the screen.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.web.TalarSmsTask;

final class SendTextButtonListener implements View.OnClickListener {

	final SendTextActivity activity;
	SendTextButtonListener(SendTextActivity activity) {
		this.activity = activity;
	}
	
	@Override 
	public final void onClick(View v) {
		
		ConnectionHelper connectionHelper = new ConnectionHelper(activity);
		if (!ConnectionHelper.isNetworkAvailable()) {
			CustomDialog customDialog = new CustomDialog(
					activity, activity.getString(R.string.txt_message_connection),
					activity.getString(R.string.txt_ok), null);

			customDialog.setListener(new SendTextConnectionDialogListener(this));

			customDialog.show();
		}

		else if (!activity.postInput.getText().toString().equals("")) {

			new TalarSmsTask(
					activity,
					String.valueOf(AppSettings.userId),
					activity.postInput.getText().toString(),
					ChatUtils.getHallId(activity,
							activity.subjectSpinner.getSelectedItem().toString()), null).execute();

			// The text was already handed to the task, so clearing the input here does not change
			// what is sent.
			activity.postInput.setText("");
			activity.finish();
		}
	}

}
