/*
 * Opens a server connection through DBConnection and writes lines to it. The first send lazily
 * creates the SmsReceiverThread that listens on the same socket. The socket is obtained through
 * SocketHelper's static getSocket, so a new SocketConnection first closes whatever socket is
 * already held before connecting again.
 */
package net.renraria.delivery;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import net.renraria.ghasedak.DBConnection;

public final class SocketConnection {
	private DataInputStream input = null;
	PrintWriter writer;
	private SmsReceiverThread receiver = null;

	Context context;
	SocketHelper socketHolder;

	public SocketConnection(Context ctx) {
		context = ctx;

		System.out.println("Establishing connection. Please wait ...");
		// Any socket already held is closed before a new connection is made.
		if (SocketHelper.getSocket() != null) {
			System.out.println("start old sockect closing");
			closeSocket();
			System.out.println("old sockect closed");
		} else {
			System.out.println("socket null");
		}
		socketHolder = new SocketHelper();
		new DBConnection();
		DBConnection.connect();
		System.out.println("Connected: " + SocketHelper.getSocket());
	}

	/**
	 * Closes this instance's input and writer when they are set, then the shared socket. Errors
	 * are printed rather than rethrown.
	 */
	private void closeSocket() {
		try {
			if (input != null) {
				input.close();
				System.out.println("closed console");
			}

			if (writer != null) {
				writer.close();
				System.out.println("closed printWriter");
			}

			if (SocketHelper.getSocket() != null) {
				try {
					SocketHelper.getSocket().close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				System.out.println("closed Sockect");
			}
		} catch (IOException ioe) {
			System.out.println("Error closing ...");
		}
	}

	public final void send(String sms) {
		if (receiver == null) {
			if (SocketHelper.getSocket() != null) {
				// At most one receiver is created per SocketConnection, and only once a socket
				// exists.
				receiver = new SmsReceiverThread(SocketHelper.getSocket(),
						context);
			} else {
				System.out.println("socket null in run1");
			}
		}

		try {
			receiver.messageText = sms;

			if (SocketHelper.getSocket() != null) {
				// A new PrintWriter wraps the socket's output on every send. println ends the
				// message with a line separator and flush pushes it out at once. Any exception in
				// this block closes the whole socket.
				writer = new PrintWriter(new OutputStreamWriter(
						SocketHelper.getSocket().getOutputStream()));
				writer.println(sms);
				writer.flush();
			}
		} catch (Exception ex) {
			System.out.println("Sending error: " + ex.getMessage());
			closeSocket();
		}
	}
}
