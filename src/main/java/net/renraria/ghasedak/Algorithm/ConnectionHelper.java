/*
 * Reports network availability through ConnectivityManager using a context held in a static field.
 */
package net.renraria.ghasedak.Algorithm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectionHelper {

	static Context appContext;

	/**
	 * The constructor sets the static context, so an instance must exist before isNetworkAvailable
	 * is called.
	 */
	public ConnectionHelper(Context context) {
		appContext = context;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}



}
