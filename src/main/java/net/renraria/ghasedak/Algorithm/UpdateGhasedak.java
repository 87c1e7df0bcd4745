/*
 * Broadcast receiver that starts an update download: it reads the new version number from the
 * intent extras, shows a toast, and runs ApkDownloadTask against the update URL.
 */
package net.renraria.ghasedak.Algorithm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.R;

public class UpdateGhasedak extends BroadcastReceiver {
	Context context;
	int newVersion;
	/**
	 * Running byte count shared with ApkDownloadTask; while it is 0 the task creates a new file
	 * instead of appending.
	 */
	int downloadedBytes = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
		newVersion = bundle.getInt(context
				.getString(R.string.bndl_broadCast_newVersion));
		// Reset on every broadcast so each download writes a new file.
		downloadedBytes = 0;
		ApkDownloadTask apkDownloadTask = new ApkDownloadTask(this);
		TelephonyManager teleMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerial = teleMgr.getSimSerialNumber();
		CustomToast.makeCustomToast(context,
				context.getString(R.string.txt_is_downloading)).show();
		// The query carries the SIM serial, the build brand and device name, and a MobileNo
		// parameter with no value.
		apkDownloadTask
				.execute(new String[] { context.getString(R.string.url_update_download) + "?SIMId="
						+ simSerial
						+ "&Brand="
						+ android.os.Build.BRAND
						+ "&Model="
						+ android.os.Build.DEVICE + "&MobileNo=" });

	}

}
