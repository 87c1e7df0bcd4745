/*
 * Runs the app's web client and its broadcast-started background services against a StubServer
 * over real local ports. Each test gets a new server and temp data directory, and the server is
 * stopped after it. Tests register users and log them in with the activation code the server
 * recorded. Before a service runs, they write the personal-info row and AppSettings, so the app
 * acts as that user. Background results are awaited with waitFor, which keeps the Robolectric main
 * looper running, and delivery states are collected from the app's delivery broadcast.
 */
package net.renraria.ghasedak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.renraria.ghasedak.Service.AuthenticationService;
import net.renraria.ghasedak.Service.GetUserImageService;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.model.UserColumns;
import net.renraria.ghasedak.web.SmsDeliveryTask;
import net.renraria.ghasedak.web.SmsSender;
import net.renraria.ghasedak.web.SmsWebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class NetworkTest {
	/**
	 * Numbers in the 00-prefixed form that registration accepts; a short local form such as "0912"
	 * is answered "0".
	 */
	static final String ALI = "00989121234567", REZA = "00989127654321";
	StubServer server;
	File data;
	Context app;
	SmsWebClient client;

	@Before
	public void startServer() throws Exception {
		// The directory doubles as the server's file store: files a test writes under it, such as
		// users/<id>.jpg, are what the server serves.
		data = Files.createTempDirectory("stub").toFile();
		// Port 8080 is the one the app's HTTP URLs reach: the slow-server test frees it and binds
		// it itself.
		server = StubServer.start(8080, 8081, data);
		app = RuntimeEnvironment.getApplication();
		client = new SmsWebClient(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls for at most 600 rounds of a 50 ms sleep, about 30 s plus looper time. Each round idles
	 * the main looper, so onPostExecute callbacks and queued broadcasts run before the condition
	 * is read again. The final assert turns a timeout into a test failure.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the tasks queued on AsyncTask's serial executor have run, then runs what they posted. */
	static void drainSerialTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in submission order, so this countdown runs only after
		// every task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	String register(String mobile, String name) {
		return client.registerUser(app.getString(R.string.url_send_profile_first), mobile, null, Build.BRAND, Build.DEVICE, "5",
				name, name.toLowerCase(), name.toLowerCase() + "@example.org");
	}

	String login(int id, String code) {
		return client.login(app.getString(R.string.url_approving), String.valueOf(id), code, null, Build.BRAND, Build.DEVICE, "5");
	}

	@Test
	public void registeringANumberMakesAnActivationCode() {
		String reply = register(ALI, "Ali");
		int id = server.userId(ALI);
		// A first registration answers "N1" followed by the new user id.
		assertEquals("N1" + id, reply);
		// The code is five digits and ends the SMS the server recorded for that number, after a
		// newline.
		assertTrue(server.activationCode(ALI).matches("\\d{5}"));
		assertTrue(server.lastSms(ALI).endsWith("\n" + server.activationCode(ALI)));
		// Registering the same number again answers "B2" with the same id and creates no second
		// user.
		assertEquals("B2" + id, register(ALI, "Ali"));
		assertEquals("0", register("0912", "Ali"));
	}

	@Test
	public void loggingInWithTheCodeGivesAKeyAndLoadsTheProfile() throws Exception {
		register(ALI, "Ali");
		int id = server.userId(ALI);
		// A three-byte picture under users/<id>.jpg should come back as the image blob of the
		// profile row.
		new File(data, "users").mkdirs();
		Files.write(new File(data, "users/" + id + ".jpg").toPath(), new byte[] { 1, 2, 3 });
		String key = login(id, server.activationCode(ALI));
		// A successful login answers the 36-character key instead of a status code.
		assertEquals(36, key.length());

		ContentValues row = new ContentValues();
		row.put(UserColumns.idColumn, id);
		row.put(UserColumns.phoneNumberColumn, ALI);
		row.put(UserColumns.hashCodeColumn, key);
		DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_personalinfo_name), row);
		// Cleared so that waitFor cannot pass on a name left over from an earlier test.
		AppSettings.name = null;
		client.fetchProfileAsync(String.valueOf(id), key);
		waitFor(() -> "Ali".equals(AppSettings.name));
		assertEquals(id, AppSettings.userId);
		assertEquals(key, AppSettings.userToken);
		Cursor c = DatabaseHelper.getInstance().query(app.getString(R.string.table_personalinfo_name), null,
				new String[] { UserColumns.emailColumn, UserColumns.imageColumn });
		assertTrue(c.moveToFirst());
		assertEquals("ali@example.org", c.getString(0));
		assertArrayEquals(new byte[] { 1, 2, 3 }, c.getBlob(1));
	}

	@Test
	public void aWrongActivationCodeIsRefused() {
		register(ALI, "Ali");
		int id = server.userId(ALI);
		String code = server.activationCode(ALI);
		// The wrong code is chosen so that it never equals the real one: 54321 if the real code is
		// 12345, else 12345. Either way the reply is "1".
		assertEquals("1", login(id, code.equals("12345") ? "54321" : "12345"));
		// An id that was never registered answers "0", even with a valid code.
		assertEquals("0", login(999, code));
		assertEquals(36, login(id, code).length());
		// Reusing a code that already logged in answers "1", the same as a wrong code.
		assertEquals("1", login(id, code));
	}

	@Test
	public void aServerOutOfReachGivesEachCallersFailureValue() {
		// Nothing listens on port 1 here, so every call fails to connect. Each client method
		// returns its own failure value, checked one by one below.
		String nowhere = "http://localhost:1/app/";
		assertEquals(SmsWebClient.networkUnavailableMessage, client.login(nowhere + "approve", "1", "1", null, "b", "m", "5"));
		assertEquals(null, SmsWebClient.sendMobileNumbers(nowhere + "members", "k", ALI, null, "b", "m", "5"));
		assertEquals("-1", client.uploadSmsRecord(nowhere + "archive", null, "b", "m", "5", "2020-1-1", "1405-1-1", "0", "1", "", "11", "1", "k"));
		assertEquals("Error", new String(client.fetchServerSmsBytes(nowhere + "message_file", "1", "1", "k", null, "b", "m", "5")));
		assertEquals("", client.registerDevice(nowhere + "deactivate", null, "b", "m", "5"));
	}

	/**
	 * Filled by registerBoth: index 0 is Ali and index 1 is Reza. JUnit creates a new instance for
	 * each test, so no values carry over.
	 */
	int[] ids = new int[2];
	String[] keys = new String[2];

	void registerBoth() {
		String[] mobiles = { ALI, REZA };
		for (int i = 0; i < 2; i++) {
			register(mobiles[i], i == 0 ? "Ali" : "Reza");
			ids[i] = server.userId(mobiles[i]);
			keys[i] = login(ids[i], server.activationCode(mobiles[i]));
		}
	}

	/** What the app holds for a signed-in user: the personal-info row and AppSettings. */
	void signIn(int who) {
		ContentValues row = new ContentValues();
		row.put(UserColumns.idColumn, ids[who]);
		row.put(UserColumns.phoneNumberColumn, who == 0 ? ALI : REZA);
		row.put(UserColumns.hashCodeColumn, keys[who]);
		DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_personalinfo_name), row);
		AppSettings.userId = ids[who];
		AppSettings.userToken = keys[who];
		AppSettings.phoneNumber = who == 0 ? ALI : REZA;
	}

	List<String> deliveryBroadcasts() {
		// The copy-on-write list lets waitFor conditions iterate it while the receiver appends. A
		// missing "id" extra is recorded as the string "null".
		List<String> seen = new CopyOnWriteArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(String.valueOf(intent.getStringExtra("id")));
			}
		}, new IntentFilter(app.getString(R.string.fltr_delivery_receive)));
		return seen;
	}

	/**
	 * Returns the cursor already on its first row, or null when the row has not arrived yet, so
	 * waitFor conditions can simply test for null.
	 */
	Cursor smsRow(String serverSmsId) {
		Cursor c = DatabaseHelper.getInstance().query(app.getString(R.string.table_sms),
				SmsColumns.serverSmsIdColumn + "='" + serverSmsId + "'",
				new String[] { SmsColumns.textColumn, SmsColumns.remoteIdColumn, SmsColumns.senderIdColumn });
		return c.moveToFirst() ? c : null;
	}

	@Test
	public void aTextMessageArrivesThroughTheSocketPushAndTheFetch() throws Exception {
		registerBoth();
		signIn(0);
		List<String> sent = deliveryBroadcasts();
		String conversation = ids[0] + "," + ids[1];
		// Sends as Ali with the conversation "aliId,rezaId" and local id 7. The success state
		// expected is "s@+1", a prefix and "@+" followed by server message id 1, the first message
		// on this new server.
		new SmsDeliveryTask(new SmsSender(app), app, String.valueOf(ids[0]), conversation, 7, "salam \"Reza\"", null).execute();
		waitFor(() -> sent.contains("s@+1"));

		signIn(1);
		// An explicit intent to AuthenticationService starts the socket push and the message
		// fetch, now as Reza.
		app.sendBroadcast(new Intent(app, AuthenticationService.class));
		waitFor(() -> smsRow("1") != null);
		Cursor c = smsRow("1");
		assertEquals("salam \"Reza\"", c.getString(0));
		assertEquals(conversation, c.getString(1));
		assertEquals(ids[0], c.getInt(2));
		// Asked again as the sender, with Ali's key, about message 1, the server eventually
		// answers "1".
		waitFor(() -> "1".equals(client.syncServerSmsIds(app.getString(R.string.url_get_is_delivery_sms), "1",
				String.valueOf(ids[0]), keys[0], null, "b", "m", "5")));
	}

	@Test
	public void aPhotoArrivesInItsFolder() throws Exception {
		registerBoth();
		File photo = new File(data, "sea.jpg");
		Files.write(photo.toPath(), new byte[] { 9, 8, 7 });
		// The photo goes out with empty text, and the reply is the server's id for the message.
		String serverId = client.sendMessageWithAttachment(app.getString(R.string.url_send_message), String.valueOf(ids[0]), keys[0],
				ids[0] + "," + ids[1], "", photo.getPath(), null, "b", "m", "5");
		signIn(1);
		app.sendBroadcast(new Intent(app, AuthenticationService.class));
		// The receiver stores the picture under Ghasedak/image with the file name it was sent
		// under; a length of 3 means all bytes arrived.
		File saved = new File(Environment.getExternalStorageDirectory(), "Ghasedak/image/sea.jpg");
		waitFor(() -> saved.length() == 3 && smsRow(serverId) != null);
		// After the receiver has taken the photo, a further fetch of that message's file is
		// answered "Error: no file".
		waitFor(() -> "Error: no file".equals(new String(client.fetchServerSmsBytes(app.getString(R.string.url_get_file_sms), serverId,
				String.valueOf(ids[1]), keys[1], null, "b", "m", "5"))));
	}

	@Test
	public void aMessageToNoOtherMemberIsMarkedNotSent() throws Exception {
		registerBoth();
		signIn(0);
		List<String> states = deliveryBroadcasts();
		// 999 is no registered user's id. The refusal state carries the local id 8, not a server
		// id, giving "ns@+8".
		new SmsDeliveryTask(new SmsSender(app), app, String.valueOf(ids[0]), ids[0] + ",999", 8, "salam", null).execute();
		waitFor(() -> states.contains("ns@+8"));
	}

	@Test
	public void theDeliveryStateReachesTheSender() throws Exception {
		registerBoth();
		String serverId = client.sendMessageWithAttachment(app.getString(R.string.url_send_message), String.valueOf(ids[0]), keys[0],
				ids[0] + "," + ids[1], "salam", null, null, "b", "m", "5");
		signIn(0);
		// A local row in the sending state with the server id is what the sender's device holds
		// after a send. replaceRow returns the local row id that the delivered state reports.
		ContentValues row = new ContentValues();
		row.put(SmsColumns.textColumn, "salam");
		row.put(SmsColumns.statusColumn, SmsColumns.statusSending);
		row.put(SmsColumns.serverSmsIdColumn, serverId);
		long localId = DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_sms), row);
		List<String> states = deliveryBroadcasts();
		app.sendBroadcast(new Intent(app, AuthenticationService.class));
		// Waits until Ali's push connection is up, so the delivery report sent next has a live
		// socket to reach.
		waitFor(() -> server.connected(ALI));

		// Reza, as the recipient, reports the message delivered.
		client.syncServerSmsIds(app.getString(R.string.url_send_delivery_to_server), serverId, String.valueOf(ids[1]), keys[1], null, "b", "m", "5");
		// The sender gets the delivered state keyed by its local id and the "ak" state keyed by
		// the server id.
		waitFor(() -> states.contains("de@+" + localId) && states.contains("ak@+" + serverId));
	}

	@Test
	public void aSlowUpdateServerHoldsTheAlarmOnlyBriefly() throws Exception {
		// Frees port 8080 for a socket that accepts connections but never answers, so any request
		// the service makes to the update server hangs. The thread closes the socket after 10 s.
		server.stop();
		try (ServerSocket slow = new ServerSocket(8080)) {
			new Thread(() -> {
				try {
					Thread.sleep(10000);
					slow.close();
				} catch (Exception e) {
				}
			}).start();
			long start = System.currentTimeMillis();
			app.sendBroadcast(new Intent(app, AuthenticationService.class));
			shadowOf(Looper.getMainLooper()).idle();
			// The broadcast's handling must return within 8 s, before the socket closes at 10 s.
			assertTrue(System.currentTimeMillis() - start < 8000);
		}
		// Restarted so that @After has a running server to stop.
		server = StubServer.start(8080, 8081, data);
	}

	@Test
	public void aContactsPictureIsFetchedOnce() throws Exception {
		new File(data, "users").mkdirs();
		Files.write(new File(data, "users/7.jpg").toPath(), new byte[] { 1, 2, 3 });
		ContentValues row = new ContentValues();
		row.put(ContactColumns.nameColumn, "Reza");
		// Contact server id 7 with the has-image flag set, so the service should fetch
		// users/7.jpg.
		row.put(ContactColumns.serverIdColumn, 7);
		row.put(ContactColumns.hasImageColumn, 1);
		DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_localcontact_name), row);
		File saved = new File(Environment.getExternalStorageDirectory(), "Ghasedak/7.jpg");
		app.sendBroadcast(new Intent(app, GetUserImageService.class));
		waitFor(() -> saved.length() == 3);
		// Deleting the saved picture and broadcasting again checks that the fetch does not repeat.
		// drainSerialTasks makes sure any fetch the second broadcast queued has finished before
		// the file is checked.
		assertTrue(saved.delete());
		app.sendBroadcast(new Intent(app, GetUserImageService.class));
		shadowOf(Looper.getMainLooper()).idle();
		drainSerialTasks();
		assertFalse(saved.exists());
	}
}
