/*
 * Reads incoming SMS. When the sender equals the configured server number, it saves the text after
 * the first line break as the password in shared preferences, then rebroadcasts that password
 * within this app's package.
 */
package net.renraria.ghasedak.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;

import net.renraria.ghasedak.R;

public class SmsReceiver extends BroadcastReceiver {
	String sender = "";
	SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Bundle bundle = intent.getExtras();
		String strMessage = "";
		if (bundle != null) {
			// Each pdu is one SMS part. Bodies are joined in order so a multi-part message is read
			// whole, and sender ends up as the last part's address.
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage[] msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < msgs.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				sender = msgs[i].getOriginatingAddress();
				strMessage += msgs[i].getMessageBody().toString();
			}
			if (sender.equals(context.getString(R.string.server_phone_number))) {
				// indexOf returns -1 when there is no line break, so the whole text is kept. For
				// example, "Code:\n1234" yields "1234".
				String message = strMessage.substring(strMessage.indexOf("\n") + 1);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(context.getString(R.string.shprf_password),
						message);
				editor.commit();
				Intent localIntent = new Intent();
				localIntent.putExtra(
						context.getString(R.string.bndl_password),
						message);
				localIntent.setAction(context.getString(R.string.bndl_password));
				// setPackage limits delivery to receivers in this app.
				localIntent.setPackage(context.getPackageName());
				context.sendBroadcast(localIntent);
			}
		}
	}
}
