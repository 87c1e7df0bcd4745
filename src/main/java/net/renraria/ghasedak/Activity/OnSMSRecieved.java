/*
 * Fills GetPasswordActivity's code input with the activation code from a broadcast, reading the
 * extra under the same bndl_password string that activity uses as its filter action.
 */
package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.renraria.ghasedak.R;

/**
 * this class receives the activation code and puts it into the input field
 */
class OnSMSRecieved extends BroadcastReceiver {
	final GetPasswordActivity activity;

	public OnSMSRecieved(final GetPasswordActivity argActivity) {
		super();
		this.activity = argActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String code = bundle.getString(this.activity
				.getString(R.string.bndl_password));
		// A null or empty code leaves the field unchanged.
		if (code != null) {
			if (!code.equals("")) {
				this.activity.codeInput.setText(code);
			}
		}
	}
}
