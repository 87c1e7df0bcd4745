/*
 * Creates a SocketConnection for the owning AuthenticationService on a worker thread. Then, in
 * onPostExecute on the main thread, it sends the phone number through that connection.
 */
package net.renraria.ghasedak.Service;

import android.content.Context;
import android.os.AsyncTask;

import net.renraria.delivery.SocketConnection;
import net.renraria.ghasedak.R;

public final class SocketConnectTask extends AsyncTask {
	final AuthenticationService service;
	String phone;
	Context context;

	public SocketConnectTask(AuthenticationService service,Context context, String phone) {
		this.service = service;
		this.phone = phone;
		this.context = context;
	}

	private synchronized Void connectSocket() {
		String serverIp = context.getString(R.string.server_ip);
		int serverPort = Integer.valueOf(context
				.getString(R.string.server_port));
		service.socket = new SocketConnection(context);
		return null;
	}

	private synchronized void sendPhoneNumber() {
		// Relies on connectSocket having stored service.socket first. phone may be null when no
		// profile row was found.
		service.socket.send(phone);
		System.out.println("onPost->newSocket+phone: " + phone);
	}

	@Override
	protected Object doInBackground(Object[] objParam) {
		return connectSocket();
	}

	@Override
	protected void onPostExecute(Object param) {
		sendPhoneNumber();
	}

	@Override
	protected synchronized void onPreExecute() {
	}
}
