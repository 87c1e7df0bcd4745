/*
 * Robolectric tests for the messaging area, run against a StubServer that is started fresh for
 * each test. setUp registers two users through SmsWebClient and makes the first one the device's
 * user, in both the personal-info table and AppSettings. It also builds the thread id that the
 * tests use for their conversation. Helpers play the other member's side through the same client,
 * open screens, and poll with waitFor, because socket and server traffic finish off the main
 * looper. tearDown closes any socket that was opened and stops the server, so the next test starts
 * clean.
 */
package net.renraria.ghasedak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import net.renraria.delivery.SocketHelper;
import net.renraria.ghasedak.Activity.ComposeActivity;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Activity.SMSActivity;
import net.renraria.ghasedak.Activity.SendAudioActivity;
import net.renraria.ghasedak.Activity.SendOtherFileActivity;
import net.renraria.ghasedak.Activity.SendPhotoActivity;
import net.renraria.ghasedak.Activity.SendVideoActivity;
import net.renraria.ghasedak.CustomUI.SmsNotifier;
import net.renraria.ghasedak.Service.AuthenticationService;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.model.ListItem;
import net.renraria.ghasedak.model.UserColumns;
import net.renraria.ghasedak.web.SmsWebClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The messages area from the screens the app opens, two registered users on the replacement server. */
@RunWith(AppTestRunner.class)
public class MessagesTest {
	/**
	 * Mobile numbers of the three users; the third one is only registered in the conversation-list
	 * test.
	 */
	static final String ALI = "00989121234567", REZA = "00989127654321", SARA = "00989125550000";
	StubServer server;
	Application app;
	SmsWebClient client;
	int ali, reza;
	/**
	 * The keys are what login returned for each user; thread is the conversation id built from
	 * both user ids.
	 */
	String aliKey, rezaKey, thread;

	@Before
	public void setUp() throws Exception {
		// Listens on ports 8080 and 8081 and keeps its files in a new temporary directory for each
		// test.
		server = StubServer.start(8080, 8081, Files.createTempDirectory("stub").toFile());
		app = RuntimeEnvironment.getApplication();
		client = new SmsWebClient(app);
		// Ali is the user of this device; Reza is the other member.
		aliKey = register(ALI, "Ali");
		// The server picks the user ids, so they are read back after each registration.
		ali = server.userId(ALI);
		rezaKey = register(REZA, "Reza");
		reza = server.userId(REZA);
		ContentValues me = new ContentValues();
		me.put(UserColumns.idColumn, ali);
		me.put(UserColumns.countryCodeColumn, "98");
		me.put(UserColumns.phoneNumberColumn, ALI);
		me.put(UserColumns.hashCodeColumn, aliKey);
		// The device's user row, which has to match the static settings set below.
		db().replaceRow(app.getString(R.string.table_personalinfo_name), me);
		AppSettings.userId = ali;
		AppSettings.userToken = aliKey;
		AppSettings.countryCode = "98";
		AppSettings.phoneNumber = ALI;
		// Joins the two ids with a comma, e.g. ids 1 and 2 give "1,2".
		thread = ali + "," + reza;
	}

	@After
	public void tearDown() throws Exception {
		// Only tests that call connectSocket open a socket, so it may still be null here.
		if (SocketHelper.getSocket() != null)
			SocketHelper.getSocket().close();
		server.stop();
	}

	/**
	 * Sends the profile, then logs in with the server's id and activation code for that mobile;
	 * the login reply is returned and stored as the user's key.
	 */
	String register(String mobile, String name) {
		client.registerUser(app.getString(R.string.url_send_profile_first), mobile, null, Build.BRAND, Build.DEVICE, "5", name,
				name, name + "@example.org");
		return client.login(app.getString(R.string.url_approving), String.valueOf(server.userId(mobile)),
				server.activationCode(mobile), null, Build.BRAND, Build.DEVICE, "5");
	}

	static DatabaseHelper db() {
		return DatabaseHelper.getInstance();
	}

	/**
	 * Polls up to 1200 times, draining the main looper and then sleeping 50 ms each time, which is
	 * at least 60 s of sleep. The loop stops early once the condition holds, and the final
	 * assertion checks it one last time.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * First column of the first row as text, or null when there are no rows; the cursor is always
	 * closed.
	 */
	String one(String sql) {
		Cursor c = db().rawQuery(sql);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	/**
	 * Takes the clause after count(*), e.g. "from Sms" becomes "select count(*) from Sms".
	 */
	int count(String sql) {
		return Integer.parseInt(one("select count(*) " + sql));
	}

	/** Reza's inbox as the server hands it to his device. */
	JSONArray rezaInbox() throws Exception {
		String reply = client.fetchSmsStatus(app.getString(R.string.url_deliver_message), String.valueOf(reza), rezaKey, null,
				"b", "m", "5");
		// A reply of "0" means an empty inbox; any other reply is parsed as a JSON array.
		return reply.equals("0") ? new JSONArray() : new JSONArray(reply);
	}

	/**
	 * Returns the server's reply, which later tests compare with the stored ServerSmsId.
	 */
	String rezaSends(String text) {
		return client.sendMessageWithAttachment(app.getString(R.string.url_send_message), String.valueOf(reza), rezaKey, thread,
				text, null, null, "b", "m", "5");
	}

	/** The socket login that the app's repeating alarm starts (AuthenticationService). */
	void connectSocket() throws InterruptedException {
		// An explicit broadcast to AuthenticationService; the test only goes on once the socket
		// reports connected.
		app.sendBroadcast(new Intent(app, AuthenticationService.class));
		waitFor(() -> SocketHelper.getSocket() != null && SocketHelper.getSocket().isConnected());
	}

	/** The app as it opens for its registered user, on its messages (sms) tab. */
	MainActivity openSmsTab() {
		StartTest.prepareDevice(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	ActivityController<SMSActivity> openThread() {
		Intent intent = new Intent(app, SMSActivity.class);
		intent.putExtra(app.getString(R.string.bndl_remoteId), thread);
		// An empty text extra, so the screen opens with nothing waiting in the input.
		intent.putExtra(app.getString(R.string.bndl_messageText), "");
		return Robolectric.buildActivity(SMSActivity.class, intent).setup();
	}

	/**
	 * Makes ActivityManager report the given screen as the top activity of its only running task.
	 */
	void onTop(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), screen.getName());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	static void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.edt_write_sms)).setText(text);
		screen.findViewById(R.id.btn_send_message).performClick();
	}

	@Test
	public void conversationsTabListsNewestFirstWithUnreadCounts() throws Exception {
		register(SARA, "Sara");
		ContactManager manager = new ContactManager(app);
		// Recording the same thread twice is expected to raise its unread count to 2. The looper
		// clock moves two seconds between records, and the thread recorded last is expected at
		// position 0.
		manager.recordGroupMember(thread, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		manager.recordGroupMember(ali + "," + server.userId(SARA), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		manager.recordGroupMember(thread, 0);

		MainActivity host = openSmsTab();
		ListView list = (ListView) host.findViewById(R.id.lst_sms);
		// Two rows, not three: both records for the thread land on one row.
		assertEquals(2, list.getCount());
		assertEquals(thread, ((ListItem) list.getItemAtPosition(0)).getName());
		assertEquals(REZA, ((ListItem) list.getItemAtPosition(0)).getTitle());
		assertEquals(2, ((ListItem) list.getItemAtPosition(0)).getCount());
		assertEquals(SARA, ((ListItem) list.getItemAtPosition(1)).getTitle());
		TextView badge = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_not_read_sms);
		assertEquals("2", badge.getText().toString());

		// Opening the conversation clears its unread count.
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(SMSActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(thread, opened.getStringExtra(app.getString(R.string.bndl_remoteId)));
		Robolectric.buildActivity(SMSActivity.class, opened).setup();
		// Only opening the conversation screen is expected to reset the unread count to 0.
		assertEquals("0", one("select NotReadSMS from GroupMember where RemoteId='" + thread + "'"));
	}

	@Test
	public void theConversationsTabLeavesNoCursorOpen() throws Exception {
		new ContactManager(app).recordGroupMember(thread, 0);
		MainActivity host = openSmsTab();
		assertEquals(1, ((ListView) host.findViewById(R.id.lst_sms)).getCount());
		// After the tab loads, the list of open-cursor owners kept by ContactsTest must not name
		// the group fragment.
		assertFalse(ContactsTest.openCursorOwners().contains("net.renraria.ghasedak.Fragment.ContactGroupFragment"));
	}

	@Test
	public void deletingAConversationRemovesItAndItsMessages() throws Exception {
		new ContactManager(app).recordGroupMember(thread, 0);
		ActivityController<SMSActivity> screen = openThread();
		send(screen.get(), "to be deleted");
		// Waits for the sent row to reach status 1, then closes the screen before opening the main
		// screen.
		waitFor(() -> count("from Sms where Status=1") == 1);
		screen.pause().stop().destroy();

		MainActivity host = openSmsTab();
		// In the mode entered through menu item 1, row 0 is clicked and the compose-area button
		// raises a confirmation. Confirming must remove the row, its GroupMember entry and its
		// messages.
		shadowOf(host).clickMenuItem(1);
		ListView list = (ListView) host.findViewById(R.id.lst_sms);
		list.performItemClick(null, 0, 0);
		host.findViewById(R.id.layout_btn_compose).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		assertEquals(0, count("from GroupMember"));
		assertEquals(0, count("from Sms"));
	}

	/**
	 * A membered local contact whose server id is reza's, so the composer lists exactly one
	 * contact.
	 */
	void rezaInContacts() {
		ContentValues contact = new ContentValues();
		contact.put(ContactColumns.nameColumn, "Reza");
		contact.put(ContactColumns.phoneNumberColumn, "0912 765 4321");
		contact.put(ContactColumns.serverIdColumn, reza);
		contact.put(ContactColumns.isMemberedColumn, 1);
		contact.put(ContactColumns.contactIdColumn, 1);
		db().replaceRow(app.getString(R.string.table_localcontact_name), contact);
	}

	/** Picks the one member in the composer and confirms; returns the conversation it opens. */
	SMSActivity pickReza(Intent composeIntent) {
		assertEquals(ComposeActivity.class.getName(), composeIntent.getComponent().getClassName());
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, composeIntent).setup().get();
		ListView contacts = (ListView) compose.findViewById(R.id.lst_multi_contact);
		assertEquals(1, contacts.getCount());
		contacts.setItemChecked(0, true);
		compose.findViewById(R.id.layout_btn_done).performClick();
		// Confirming must finish the composer and start the conversation screen for the thread.
		assertTrue(compose.isFinishing());
		Intent opened = shadowOf(compose).getNextStartedActivity();
		assertEquals(SMSActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(thread, opened.getStringExtra(app.getString(R.string.bndl_remoteId)));
		return Robolectric.buildActivity(SMSActivity.class, opened).setup().get();
	}

	@Test
	public void composingToAPickedContactOpensTheConversation() throws Exception {
		rezaInContacts();
		MainActivity main = openSmsTab();
		main.findViewById(R.id.layout_btn_compose).performClick();
		SMSActivity screen = pickReza(shadowOf(main).getNextStartedActivity());
		assertEquals("Reza", ((TextView) screen.findViewById(R.id.txt_sender_info)).getText().toString());
		// The conversation row exists with no unread messages.
		assertEquals("0", one("select NotReadSMS from GroupMember where RemoteId='" + thread + "'"));
	}

	@Test
	public void aForwardedMessageWaitsInTheChosenConversationsInput() throws Exception {
		rezaInContacts();
		ContentValues sms = new ContentValues();
		sms.put("Text", "see you");
		sms.put("Owner", 1);
		// An incoming message in another conversation, from sender 1009, with status -1.
		sms.put("RemoteId", ali + ",1009");
		sms.put("Status", -1);
		sms.put("SenderId", 1009);
		sms.put("Date", "2024-3-20 9:5:2");
		db().replaceRow(app.getString(R.string.table_sms), sms);
		Intent other = new Intent(app, SMSActivity.class).putExtra(app.getString(R.string.bndl_remoteId), ali + ",1009");
		SMSActivity from = Robolectric.buildActivity(SMSActivity.class, other).setup().get();
		ListView messages = (ListView) from.findViewById(R.id.lst_sms_messages);
		messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_smsFunction)).performItemClick(null, 1, 1);
		assertTrue(from.isFinishing());

		SMSActivity screen = pickReza(shadowOf(from).getNextStartedActivity());
		assertEquals("see you", ((EditText) screen.findViewById(R.id.edt_write_sms)).getText().toString());
		// The draft is used once.
		assertEquals("", one("select Draft from GroupMember where RemoteId='" + thread + "'"));
	}

	@Test
	public void aSentTextIsStoredReachesTheServerAndShowsDelivery() throws Exception {
		new ContactManager(app).recordGroupMember(thread, 0);
		connectSocket();
		ActivityController<SMSActivity> open = openThread();
		SMSActivity screen = open.get();
		send(screen, "salam Reza");
		// Right after sending, the row is stored with status 0 and the input is cleared, before
		// the server answers.
		assertEquals("0", one("select Status from Sms where Text='salam Reza'"));
		assertEquals("", ((EditText) screen.findViewById(R.id.edt_write_sms)).getText().toString());

		waitFor(() -> "1".equals(one("select Status from Sms where Text='salam Reza'")));
		JSONObject received = rezaInbox().getJSONObject(0);
		assertEquals("salam Reza", received.getString("SMS"));
		// The server's message id must be stored on the local row.
		assertEquals(String.valueOf(received.getInt("Id")), one("select ServerSmsId from Sms"));

		// Reza's device reports the message received while Ali's conversation is closed: the server
		// pushes the delivery to Ali, and the conversation shows it when opened again.
		open.pause().stop().destroy();
		// The other member reports the message received through the delivery URL; the status then
		// has to reach 2 with the screen closed.
		client.syncServerSmsIds(app.getString(R.string.url_send_delivery_to_server), String.valueOf(received.getInt("Id")),
				String.valueOf(reza), rezaKey, null, "b", "m", "5");
		waitFor(() -> "2".equals(one("select Status from Sms")));
		screen = openThread().get();
		ListView list = (ListView) screen.findViewById(R.id.lst_sms_messages);
		DetailedItem shown = (DetailedItem) list.getItemAtPosition(0);
		assertEquals(2, shown.getPriority());
		TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_status);
		// The status label is taken from entry 2 of the status string array.
		assertEquals(app.getResources().getStringArray(R.array.array_status)[2], status.getText().toString());
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		SMSActivity screen = openThread().get();
		send(screen, "");
		// Gives any background send a short time to act before checking that nothing was stored,
		// listed or received.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count("from Sms"));
		assertEquals(0, ((ListView) screen.findViewById(R.id.lst_sms_messages)).getCount());
		assertEquals(0, rezaInbox().length());
	}

	@Test
	public void anArrivingMessageIsStoredNotifiedShownAndAcked() throws Exception {
		// Starts the conversation row with -1, so the first arriving message can be checked to
		// leave an unread count of 1.
		new ContactManager(app).recordGroupMember(thread, -1);
		connectSocket();
		String first = rezaSends("first");
		waitFor(() -> count("from Sms where Text='first' and Owner=1") == 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the sum of the two user ids, e.g. ids 1 and 2 give 3.
		int notification = ali + reza;
		waitFor(() -> shadowOf(notifications).getNotification(notification) != null);
		assertEquals("1", one("select NotReadSMS from GroupMember"));

		// With the conversation open, the next one appears in it and the notification goes.
		SMSActivity screen = openThread().get();
		// Opening the conversation clears the notification for it.
		assertEquals(null, shadowOf(notifications).getNotification(notification));
		onTop(SMSActivity.class);
		String second = rezaSends("second");
		ListView list = (ListView) screen.findViewById(R.id.lst_sms_messages);
		waitFor(() -> list.getCount() == 2);
		assertEquals("second", ((DetailedItem) list.getItemAtPosition(1)).getTitle());
		// The second message is stored with the server id that rezaSends returned.
		assertEquals(1, count("from Sms where Text='second' and Owner=1 and ServerSmsId='" + second + "'"));
		assertEquals(null, shadowOf(notifications).getNotification(notification));

		// Both receipts reach the server, which reports them delivered to Reza.
		waitFor(() -> client.syncServerSmsIds(app.getString(R.string.url_get_is_delivery_sms), first + "," + second,
				String.valueOf(reza), rezaKey, null, "b", "m", "5").equals(first + "," + second));
	}

	@Test
	public void aMessageWithoutABodyIsNotifiedButNotStored() {
		// The body argument is null; a notification is still expected, but no sms row.
		new SmsNotifier(app, app.getString(R.string.package_name), null, thread, "2024-3-20 9:5:2", reza, "", "", "77")
				.showNotification();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getNotification(ali + reza) != null);
		assertEquals(0, count("from Sms"));
	}

	@Test
	public void filesOfEachKindReachTheReceiver() throws Exception {
		new ContactManager(app).recordGroupMember(thread, 0);
		SMSActivity screen = openThread().get();
		// A cancelled pick opens no send screen.
		screen.findViewById(R.id.btn_attach).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.grd_select_file)).performItemClick(null, 0, 0);
		// Cancels the pick, so no Send screen may start; the next started intent is expected to be
		// the pick itself.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivity().getAction());

		// Grid positions 0 to 3 pick photo, video, audio and other files; each send adds one
		// message, four in all.
		sendFile(screen, 0, SendPhotoActivity.class, "pic.png", "image/png");
		sendFile(screen, 1, SendVideoActivity.class, "clip.mp4", "video/mp4");
		sendFile(screen, 2, SendAudioActivity.class, "song.mp3", "audio/mpeg");
		sendFile(screen, 3, SendOtherFileActivity.class, "notes.txt", null);
		assertEquals(4, ((ListView) screen.findViewById(R.id.lst_sms_messages)).getCount());
	}

	@Test
	public void theAllFilesEntryOpensTheDevicesFilePicker() throws Exception {
		new ContactManager(app).recordGroupMember(thread, 0);
		SMSActivity screen = openThread().get();
		ComponentName files = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
		IntentFilter anyFile = new IntentFilter(Intent.ACTION_GET_CONTENT);
		anyFile.addCategory(Intent.CATEGORY_DEFAULT);
		anyFile.addDataType("*/*");
		// Registers a documents picker that answers GET_CONTENT for any type.
		// checkActivities(true) makes Robolectric reject started intents that nothing resolves, so
		// the last entry has to start a resolvable intent.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(files);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(files, anyFile);
		shadowOf(app).checkActivities(true);
		screen.findViewById(R.id.btn_attach).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.grd_select_file)).performItemClick(null, 3, 3);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
	}

	/** Attach, pick the file the test made, send it from its Send* screen; Reza's inbox then holds it. */
	void sendFile(SMSActivity screen, int kind, Class<? extends Activity> sendScreen, String name, String mime) throws Exception {
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The photo kind gets a real 4 by 4 PNG; the other kinds get text bytes that name the
			// file.
			if (kind == 0)
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			else
				out.write(("content of " + name).getBytes());
		}
		screen.findViewById(R.id.btn_attach).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		((AdapterView<?>) chooser.findViewById(R.id.grd_select_file)).performItemClick(null, kind, kind);
		// Choosing a kind must close the chooser before the pick starts.
		assertFalse(chooser.isShowing());
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Returns the test file's URI as a successful pick, which has to start the Send screen for
		// that kind.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(sendScreen.getName(), next.getComponent().getClassName());

		Activity sending = Robolectric.buildActivity(sendScreen, next).setup().get();
		// Sends with an empty caption; the Send screen is expected to finish.
		send(sending, "");
		assertTrue(sending.isFinishing());
		waitFor(() -> count("from Sms where FilePath='" + file.getPath() + "' and Status=1") == 1);
		JSONArray inbox = rezaInbox();
		// The inbox grows with each call, so the newest entry is the last one.
		JSONObject got = inbox.getJSONObject(inbox.length() - 1);
		assertEquals(name, got.getString("MultiName"));
		// No MIME type is checked for the other-file kind.
		if (mime != null)
			assertEquals(mime, got.getString("MultiType"));
		byte[] bytes = client.fetchServerSmsBytes(app.getString(R.string.url_get_file_sms), String.valueOf(got.getInt("Id")),
				String.valueOf(reza), rezaKey, null, "b", "m", "5");
		// The bytes the server returns must equal the file written above.
		assertArrayEquals(Files.readAllBytes(file.toPath()), bytes);
	}

	@Test
	public void selectModeDeletesTheCheckedMessages() throws Exception {
		new ContactManager(app).recordGroupMember(thread, 0);
		SMSActivity screen = openThread().get();
		send(screen, "keep");
		send(screen, "drop");
		waitFor(() -> count("from Sms where Status=1") == 2);
		// Menu item 1 enters select mode and shows the select bar.
		shadowOf(screen).clickMenuItem(1);
		assertEquals(View_VISIBLE, screen.findViewById(R.id.lnr_select_bar).getVisibility());
		ListView list = (ListView) screen.findViewById(R.id.lst_sms_messages);
		// Row 1 is "drop", the second message sent.
		list.setItemChecked(1, true);
		screen.findViewById(R.id.btn_delete_selected).performClick();
		assertEquals(1, list.getCount());
		assertEquals("keep", one("select group_concat(Text) from Sms"));
		// After deleting, the write area is visible again.
		assertEquals(View_VISIBLE, screen.findViewById(R.id.lnr_write_sms).getVisibility());
	}

	static final int View_VISIBLE = android.view.View.VISIBLE;

	@Test
	public void statusBroadcastsFollowTheSettledNumbering() throws Exception {
		ContentValues row = new ContentValues();
		row.put("Text", "t");
		row.put("Owner", 0);
		row.put("RemoteId", thread);
		row.put("Status", 0);
		row.put("Date", "2024-3-20 9:5:2");
		// A pending own row with no server id; its local id is used in the broadcasts below.
		long id = db().replaceRow(app.getString(R.string.table_sms), row);
		ActivityController<SMSActivity> open = openThread();
		ListView list = (ListView) open.get().findViewById(R.id.lst_sms_messages);
		// Each pair is a broadcast id string and the status it must leave. Some ids carry server
		// id 77, others the local row id.
		String[][] steps = { { "s@+77", "1" }, { "de@+" + id, "4" }, { "ak@+77", "2" }, { "ns@+" + id, "3" } };
		for (String[] step : steps) {
			Intent status = new Intent(app.getString(R.string.fltr_delivery_receive));
			status.putExtra("id", step[0]);
			status.putExtra("senderSmsId", (int) id);
			status.putExtra("SMS-notDelivery", false);
			app.sendBroadcast(status);
			shadowOf(Looper.getMainLooper()).idle();
			// The step's id is the assertion message, so a failure names the step.
			assertEquals(step[0], step[1], one("select Status from Sms"));
			assertEquals(step[0], step[1], String.valueOf(((DetailedItem) list.getItemAtPosition(0)).getPriority()));
		}
		// The server id arrives through the broadcasts, not through the insert.
		assertEquals("77", one("select ServerSmsId from Sms"));
		// A row still pending when the delivery timer fires (a bare id) is marked not sent, also
		// with its conversation closed.
		open.pause().stop().destroy();
		// Resets the row to pending before the timer-style broadcast.
		db().execute("update Sms set Status=0");
		Intent timer = new Intent(app.getString(R.string.fltr_delivery_receive));
		// A bare local id with no prefix; it must leave status 3.
		timer.putExtra("id", String.valueOf(id));
		app.sendBroadcast(timer);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", one("select Status from Sms"));
	}

	@Test
	public void anOwnFileMessageWithNoFileTypeIsListedWithTheFileIcon() throws Exception {
		ContentValues row = new ContentValues();
		row.put("Text", "notes");
		row.put("Owner", 0);
		row.put("RemoteId", thread);
		row.put("Status", 1);
		row.put("SenderId", ali);
		row.put("Date", "2024-3-20 9:5:2");
		// A file path but no file type, on a row owned by this device.
		row.put("FilePath", "/sdcard/notes");
		db().replaceRow(app.getString(R.string.table_sms), row);
		SMSActivity screen = openThread().get();
		ListView list = (ListView) screen.findViewById(R.id.lst_sms_messages);
		TextView body = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_sms);
		// The row text is expected to be the same in the normal row and in the select-mode row.
		assertEquals("this is image\nnotes", body.getText().toString());
		shadowOf(screen).clickMenuItem(1); // select mode
		body = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_sms_check);
		assertEquals("this is image\nnotes", body.getText().toString());
	}
}
