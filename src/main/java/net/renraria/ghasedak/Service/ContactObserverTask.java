/*
 * Registers a ContactObserver on the contacts phone-number URI, descendants included, from a
 * worker thread. The Handler is created in onPreExecute, which runs on the thread that called
 * execute. The observer's callbacks are therefore posted to that thread's looper, not to the
 * worker's.
 */
package net.renraria.ghasedak.Service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;

import java.util.ArrayList;

public final class ContactObserverTask extends AsyncTask {
	final BootSetter setter;
	Handler handler;
	Context context;

	public ContactObserverTask(BootSetter setter,Context context) {
		this.setter = setter;
		this.context = context;
	}

	private synchronized ArrayList registerContactObserver() {
		context.getContentResolver()
				.registerContentObserver(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						true,
						new ContactObserver(
								handler,
								context));
		return null;
	}

	@Override
	protected Object doInBackground(Object[] objParam) {
		return registerContactObserver();
	}

	@Override
	protected synchronized void onPreExecute() {
		handler = new Handler();
	}
}
