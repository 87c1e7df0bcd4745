/*
 * Downloads the update APK for owner.newVersion into SampleApps on external storage and hands it
 * to the system package installer. onPreExecute skips the download when a matching file is already
 * there, doInBackground streams the file while reporting percent progress, and onPostExecute
 * installs or deletes it. A file is only offered for install when hasAppSignature finds this app's
 * package name and the installed signatures in it. The byte count lives on the owner receiver,
 * which decides whether the file is overwritten or appended to.
 */
package net.renraria.ghasedak.Algorithm;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

final class ApkDownloadTask extends AsyncTask<String, String, String> {
	File storageDir;

	final UpdateGhasedak owner;

	ApkDownloadTask(UpdateGhasedak ghasedakUpdater) {
		super();
		owner = ghasedakUpdater;
		storageDir = Environment.getExternalStorageDirectory();
	}

	@Override
	protected final String doInBackground(String... url) {
		int count;
		try {
			URL downloadUrl = new URL(url[0]);
			URLConnection connection = downloadUrl.openConnection();
			connection.connect();

			// getContentLength returns -1 when the server sends no length, giving a negative
			// percent; a length of 0 makes the division throw ArithmeticException, which the catch
			// logs.
			int lengthOfFile = connection.getContentLength();
			InputStream input = new BufferedInputStream(downloadUrl
					.openStream(), 8192);
			File apkFile = new File(storageDir,"SampleApps/SampleGhasedak_"+owner.newVersion+".apk");

			OutputStream output = null;
			// Zero bytes so far means a new file; otherwise the data is appended after what an
			// earlier run wrote.
			if (owner.downloadedBytes == 0) {
				output = new FileOutputStream(apkFile);
			} else {
				output = new FileOutputStream(apkFile, true);
			}
			byte data[] = new byte[1024];
			while ((count = input.read(data)) != -1) {
				owner.downloadedBytes += count;
				// The percent comes from the running total: 512000 of 2048000 bytes reports 25.
				publishProgress(""
						+ (int) ((owner.downloadedBytes * 100) / lengthOfFile));
				output.write(data, 0, count);
				// Cancellation is checked only after each chunk of up to 1024 bytes is written.
				if(isCancelled())
		        	break;
			}
			output.flush();
			output.close();
			input.close();

		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
		}
		return null;

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		File downloadDir = new File(storageDir,"SampleApps");
		boolean hasBeenCreated = true;
		if (!downloadDir.exists()){
			// mkdir creates only the last directory level; if it fails, no install is attempted
			// here.
			hasBeenCreated = downloadDir.mkdir();
		}
		// A verified APK for this version already exists, so the installer is launched and the
		// task cancelled, which makes AsyncTask skip onPostExecute.
		if(hasBeenCreated && (new File(storageDir,"SampleApps/SampleGhasedak_"+owner.newVersion+".apk")).exists()
				&& hasAppSignature(new File(storageDir,"SampleApps/SampleGhasedak_"+owner.newVersion+".apk")))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(storageDir,
					"SampleApps/SampleGhasedak_"+owner.newVersion+".apk")),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
			cancel(true);
		}
	}

	@Override
	protected final void onPostExecute(String result) {
		File apkFile = new File(storageDir,
				"SampleApps/SampleGhasedak_"+owner.newVersion+".apk");
		// A file that fails the signature check is deleted instead of being installed.
		if (hasAppSignature(apkFile)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		} else {
			apkFile.delete();
		}
		super.onPostExecute(result);
	}

	private boolean hasAppSignature(File apkFile) {
		try {
			PackageManager pm = owner.context.getPackageManager();
			String packageName = owner.context.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// All four must hold: the archive parses, carries at least one signature, names this
			// app's package, and its signatures equal the installed ones element by element.
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& packageName.equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package lookup counts as a failed match.
			return false;
		}
	}
}
