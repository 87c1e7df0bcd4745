/*
 * Drives the message-bank screens of the app end to end against a stub server. setUp signs up
 * three users through the real web client, makes Ali the signed-in user and saves Reza as his
 * local contact. Each test sends messages, opens the bank tab through the main screen's menu,
 * works its restore, list and group tabs by taps, typing, menu items and dialogs, and then checks
 * the app's database, the restored database files, the screens started and the requests the server
 * recorded. Views are found again after each step, and helpers run the main looper and layout so
 * that work the screens post is done before the next check.
 */
package net.renraria.ghasedak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.renraria.ghasedak.Activity.ComposeActivity;
import net.renraria.ghasedak.Activity.DeleteRestoredSMSGroup;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Activity.RestoredSMSActivity;
import net.renraria.ghasedak.Activity.RestoredSearchContactActivity;
import net.renraria.ghasedak.Activity.SMSCategorisedActivity;
import net.renraria.ghasedak.Fragment.BankTabsFragment;
import net.renraria.ghasedak.Fragment.RestoreFragment;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.MessageFlagColumns;
import net.renraria.ghasedak.model.SearchColumns;
import net.renraria.ghasedak.web.SmsWebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class BankTest {
	/**
	 * A new server per test, stopped in tearDown, so no user or message carries over between
	 * tests.
	 */
	StubServer server;
	android.content.Context app;
	SmsWebClient client;
	/**
	 * Server user ids, read back from the stub server after each sign-up.
	 */
	int ali, reza, sara;
	/**
	 * The login replies, used as each user's key when he sends.
	 */
	String aliKey, rezaKey;
	/**
	 * Built on the first openBank call and reused by later calls in the same test.
	 */
	ActivityController<MainActivity> host;
	BankTabsFragment bank;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new temporary directory for the stub server.
		server = StubServer.start(8080, 8081, Files.createTempDirectory("stub").toFile());
		app = RuntimeEnvironment.getApplication();
		// The phone's clock shows the same day as the server's, which dates the messages.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		client = new SmsWebClient(app);
		// Sign-up order gives the three users; only Ali and Reza keep their keys because only they
		// send messages.
		aliKey = signUp("00989121111111", "Ali");
		ali = server.userId("00989121111111");
		rezaKey = signUp("00989122222222", "Reza");
		reza = server.userId("00989122222222");
		signUp("00989123333333", "Sara");
		sara = server.userId("00989123333333");
		// Makes Ali the signed-in user for every request that reads AppSettings.
		AppSettings.userId = ali;
		AppSettings.userToken = aliKey;
		// Saves Reza as a local contact under his server id, with the name "Reza" that the
		// restored screens are expected to show.
		ContentValues contact = new ContentValues();
		contact.put(ContactColumns.serverIdColumn, reza);
		contact.put(ContactColumns.nameColumn, "Reza");
		contact.put(ContactColumns.phoneNumberColumn, "00989122222222");
		// replaceRow is used so that running setUp again cannot leave two rows for Reza.
		db().replaceRow(app.getString(R.string.table_localcontact_name), contact);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	String signUp(String mobile, String name) {
		// A null SIM id goes out as an empty field; Build.DEVICE fills the model field and "5" the
		// OS field. The name also serves as the nickname.
		client.registerUser(app.getString(R.string.url_send_profile_first), mobile, null, Build.BRAND, Build.DEVICE, "5", name,
				name, name + "@example.org");
		int id = server.userId(mobile);
		// Completes the sign-up with the activation code the stub server issued for this mobile
		// number.
		return client.login(app.getString(R.string.url_approving), String.valueOf(id), server.activationCode(mobile), null,
				Build.BRAND, Build.DEVICE, "5");
	}

	void send(int from, String key, String to, String text) {
		// No attachment path and no SIM id, so only the text fields are sent; "to" holds the
		// comma-separated user ids of the conversation.
		client.sendMessageWithAttachment(app.getString(R.string.url_send_message), String.valueOf(from), key, to, text, null, null,
				Build.BRAND, Build.DEVICE, "5");
	}

	static DatabaseHelper db() {
		return DatabaseHelper.getInstance();
	}

	/** Opens the bank tab as the app does: the "more" tab of the main screen, then its bank item. */
	void openBank() {
		// A second call reuses the same activity, so the tab switches below build the bank screen
		// again.
		if (host == null)
			host = Robolectric.buildActivity(MainActivity.class).setup();
		TabHost tabs = (TabHost) host.get().findViewById(android.R.id.tabhost);
		// Selecting another tab first makes "more" a real change even when it is already current,
		// since TabHost ignores a switch to the current tab.
		tabs.setCurrentTabByTag("sms");
		tabs.setCurrentTabByTag("more");
		settle();
		GridView grid = (GridView) host.get().findViewById(R.id.grd_more_options);
		// Item 4 of the "more" grid is the bank item; the view argument may be null because only
		// the position and id are used.
		grid.performItemClick(null, 4, 4);
		settle();
		// The bank screen is looked up again after each open, because reopening replaces it.
		bank = (BankTabsFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Clicks the tab indicator itself, as the user would, rather than setting the tab by code.
	 */
	void pickTab(int index) {
		((TabHost) bank.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
		settle();
	}

	/**
	 * month is 1-based and is shown by its name from the shamsi_month array: month 2 reads element
	 * 1.
	 */
	void setDate(int pickerId, String year, int month, String day) {
		View picker = find(R.id.expandableListView_date, pickerId);
		((TextView) picker.findViewById(R.id.edt_year)).setText(year);
		((TextView) picker.findViewById(R.id.edt_month)).setText(app.getResources().getStringArray(R.array.shamsi_month)[month - 1]);
		((TextView) picker.findViewById(R.id.edt_day)).setText(day);
	}

	/**
	 * Three rounds, because running queued tasks can post more work and add views, and each new
	 * view needs measuring and laying out at 720 by 2400 before getChildAt and isShown can see it.
	 */
	void settle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			View root = host.get().getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 2400);
		}
	}

	/**
	 * Checks up to 200 times with a 50 ms pause, about ten seconds, letting background requests
	 * finish, and fails if the condition never holds.
	 */
	void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			settle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	RestoreFragment restoreTab() {
		return (RestoreFragment) bank.getChildFragmentManager().findFragmentByTag("restore");
	}

	/** Opens the option group of one list by a tap on its title row, as the user does. */
	void openGroup(int listId) {
		ExpandableListView list = (ExpandableListView) restoreTab().getView().findViewById(listId);
		// The view at child 0 is the group's title row; clicking position 0 opens the group, and
		// clicking it again closes it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
	}

	View find(int listId, int viewId) {
		return restoreTab().getView().findViewById(listId).findViewById(viewId);
	}

	/**
	 * Collects the first column of every row, then closes the cursor so callers need not.
	 */
	static List<String> column(Cursor c) {
		List<String> values = new ArrayList<>();
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	List<String> restoredTexts(String dbName) {
		// The restored database's file must exist before it is opened read-only.
		File file = app.getDatabasePath(dbName);
		assertTrue(file.exists());
		android.database.sqlite.SQLiteDatabase restored = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
				android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		// Ordered by the id column, so texts come back in the order they were inserted.
		List<String> texts = column(restored.query(app.getString(R.string.table_NewRestoredSMS),
				new String[] { MessageFlagColumns.smsColumn }, null, null, null, null, MessageFlagColumns.idColumn));
		restored.close();
		return texts;
	}

	/** Taps the restore button and waits until the restored list tab shows. */
	void restore() throws InterruptedException {
		restoreTab().getView().findViewById(R.id.btn_do_restore).performClick();
		// The restored list tab is created by the restore, so it must both exist and be visible
		// before the wait ends.
		waitFor(() -> bank.getChildFragmentManager().findFragmentByTag("restored_list") != null
				&& bank.getChildFragmentManager().findFragmentByTag("restored_list").isVisible());
	}

	ListView restoredList() {
		return (ListView) bank.getChildFragmentManager().findFragmentByTag("restored_list").getView().findViewById(R.id.lst_restored);
	}

	<T extends Activity> T startNext(Activity from, Class<T> type) {
		// Fails unless the activity started last is of the expected class; that activity is then
		// built from the same intent, so it sees the same extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	static String rowText(ListView list, int position, int textId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	static void longPressAndPick(ListView list, int position, int action) {
		// Calls the long-click listener directly; action is a position in the dialog's function
		// list, as the callers' comments name it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_smsFunction);
		actions.performItemClick(null, action, action);
	}

	@Test
	public void restoreWithADateRangeAContactAndAWordBringsBackOnlyTheMatchingMessages() throws Exception {
		// Three kinds of message are sent: two in the Ali-Reza conversation with and without
		// "lunch", one "lunch" message to Sara, and Reza's own "lunch" reply. Only the two "lunch"
		// messages between Ali and Reza should come back.
		String aliReza = ali + "," + reza;
		send(ali, aliKey, aliReza, "lunch at noon");
		send(ali, aliKey, aliReza, "see you");
		send(ali, aliKey, ali + "," + sara, "lunch tomorrow");
		send(reza, rezaKey, aliReza, "lunch is fine");
		openBank();

		openGroup(R.id.expandableListView_date); // the range starts a year back and ends today
		// Lowers the year of the start picker so the range starts before the messages just sent.
		find(R.id.expandableListView_date, R.id.customize_date_picker_up).findViewById(R.id.img_year_down).performClick();
		// The compose screen, opened by the browse button, stores the chosen contact as "serverId,name"
		// and closes; the restore screen takes it up again when it resumes.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.shprf_serverId_contactName_restore), reza + ",Reza").commit();
		// Pausing and resuming the main screen makes the restore tab read the stored contact, as
		// it does after the compose screen closes.
		host.pause().resume();
		settle();
		assertEquals("Reza", ((TextView) find(R.id.expandableListView_contact, R.id.edt_contact_search)).getText().toString());
		openGroup(R.id.expandableListView_word);
		((TextView) find(R.id.expandableListView_word, R.id.edt_word)).setText("lunch");

		restore();

		// Exactly one restore record is expected, holding the database name, the contact name and
		// the word that were used.
		Cursor record = db().query(app.getString(R.string.table_restoredSMS), null,
				new String[] { SearchColumns.dbNameColumn, SearchColumns.contactColumn, SearchColumns.wordColumn });
		assertTrue(record.moveToFirst());
		assertEquals("Reza", record.getString(1));
		assertEquals("lunch", record.getString(2));
		assertEquals(List.of("lunch at noon", "lunch is fine"), restoredTexts(record.getString(0)));
		assertFalse(record.moveToNext());
		record.close();
	}

	@Test
	public void aRestoreIsListedOpenedAndItsMessagesCopiedAndForwarded() throws Exception {
		send(ali, aliKey, ali + "," + reza, "hello reza");
		send(reza, rezaKey, ali + "," + reza, "hi ali");
		openBank();
		// Visiting the list tab first means the restore must refresh a list that already exists.
		pickTab(0); // the list, still empty, is seen before the restore
		assertEquals(0, restoredList().getAdapter().getCount());
		pickTab(1);
		restore();
		ListView list = restoredList();
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		FragmentActivity contacts = startNext(host.get(), RestoredSearchContactActivity.class);
		ListView conversations = (ListView) contacts.findViewById(R.id.lst_restored_contact);
		assertEquals(1, conversations.getAdapter().getCount());
		assertEquals("Reza", rowText(conversations, 0, R.id.txt_member_group_names));

		conversations.performItemClick(null, 0, 0);
		RestoredSMSActivity chat = startNext(contacts, RestoredSMSActivity.class);
		// The message list is the only child of the activity's content view.
		ListView messages = (ListView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, messages.getAdapter().getCount());
		// Ali's own message fills the right-hand text view, Reza's reply the left-hand one.
		assertEquals("hello reza", rowText(messages, 0, R.id.txt_sms));
		assertEquals("hi ali", rowText(messages, 1, R.id.txt_sms_left));

		// Action 0 copies the text to the clipboard, action 1 forwards it to the compose screen.
		longPressAndPick(messages, 1, 0); // copy
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("hi ali", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		longPressAndPick(messages, 0, 1); // forward
		Intent compose = shadowOf(chat).getNextStartedActivity();
		assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("hello reza", compose.getStringExtra(app.getString(R.string.bndl_messageText)));
		// Forwarding closes the chat once the compose screen is started.
		assertTrue(chat.isFinishing());
	}

	@Test
	public void deletingARestoreRecordDeletesItsDatabaseToo() throws Exception {
		send(ali, aliKey, ali + "," + reza, "hello reza");
		openBank();
		restore();
		Cursor record = db().query(app.getString(R.string.table_restoredSMS), null, new String[] { SearchColumns.dbNameColumn });
		assertTrue(record.moveToFirst());
		File restored = app.getDatabasePath(record.getString(0));
		record.close();
		assertTrue(restored.exists());

		// Menu item 1 of the main screen opens the delete screen while the restored list is
		// showing.
		shadowOf(host.get()).clickMenuItem(1); // the list's "delete" menu item
		Activity delete = startNext(host.get(), DeleteRestoredSMSGroup.class);
		((ListView) delete.findViewById(R.id.lst_multi_category)).performItemClick(null, 0, 0);
		delete.findViewById(R.id.layout_btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertTrue(delete.isFinishing());

		// The record row and the database file must both be gone, and after a resume the list must
		// show no rows.
		assertFalse(db().query(app.getString(R.string.table_restoredSMS), null, new String[] { SearchColumns.idColumn }).moveToFirst());
		assertFalse(restored.exists());
		host.pause().resume();
		assertEquals(0, restoredList().getAdapter().getCount());
	}

	@Test
	public void subjectGroupsAreAddedOpenedRenamedAndDeleted() {
		openBank();
		// Tab 2 is the subject groups tab; it starts empty because nothing was added.
		pickTab(2);
		ListView groups = (ListView) bank.getChildFragmentManager().findFragmentByTag("groups").getView().findViewById(R.id.lst_restored);
		assertEquals(0, groups.getAdapter().getCount());

		shadowOf(host.get()).clickMenuItem(1); // "add group"
		Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.edttitle)).setText("Jokes");
		add.findViewById(R.id.btnYes).performClick();
		settle();
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals("Jokes", rowText(groups, 0, R.id.txt_member_group_names));

		groups.performItemClick(null, 0, 0);
		Intent open = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(SMSCategorisedActivity.class.getName(), open.getComponent().getClassName());
		int id = open.getIntExtra(app.getString(R.string.bndl_sms_category_id), -1);
		// The opened group is passed on by its database id, which must be positive for a saved
		// row.
		assertTrue(id > 0);

		// On this list action 0 deletes the group and action 1 renames it.
		longPressAndPick(groups, 0, 1); // edit
		Dialog rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.edttitle)).setText("Old jokes");
		rename.findViewById(R.id.btnYes).performClick();
		settle();
		assertEquals("Old jokes", rowText(groups, 0, R.id.txt_member_group_names));

		longPressAndPick(groups, 0, 0); // delete
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		settle();
		assertEquals(0, groups.getAdapter().getCount());
	}

	@Test
	public void aGroupAddedAfterTheBankWasOpenedAgainIsListed() {
		openBank();
		pickTab(2);
		// Reopening the bank replaces the fragments the first call made, so the group must be
		// added to, and listed by, the new tab.
		openBank(); // the first bank screen and its groups tab are gone
		pickTab(2);
		shadowOf(host.get()).clickMenuItem(1);
		Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.edttitle)).setText("Jokes");
		add.findViewById(R.id.btnYes).performClick();
		settle();
		ListView groups = (ListView) bank.getChildFragmentManager().findFragmentByTag("groups").getView().findViewById(R.id.lst_restored);
		assertEquals(1, groups.getAdapter().getCount());
	}

	@Test
	public void aStartAfterTheEndIsRefusedWithoutAskingTheServer() throws Exception {
		openBank();
		openGroup(R.id.expandableListView_date);
		// Lowering the end picker's year puts the end before the start, which the screen must
		// refuse before any request: the server records no restore request and no record row is
		// written.
		find(R.id.expandableListView_date, R.id.customize_date_picker_down).findViewById(R.id.img_year_down).performClick();
		restoreTab().getView().findViewById(R.id.btn_do_restore).performClick();
		// The restore button is disabled while a restore is handled, so waiting for it to be
		// enabled again waits for the refusal.
		waitFor(() -> restoreTab().getView().findViewById(R.id.btn_do_restore).isEnabled());

		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage);
		assertEquals(app.getString(R.string.txt_date_is_not_correct), toast.getText().toString());
		assertTrue(server.restoreRequests().isEmpty());
		assertFalse(db().query(app.getString(R.string.table_restoredSMS), null, new String[] { SearchColumns.idColumn }).moveToFirst());
	}

	@Test
	public void aRangeFromAMonthEndIntoTheNextMonthIsAskedInOneCalendar() throws Exception {
		openBank();
		openGroup(R.id.expandableListView_date);
		// Month 2 day 31 and month 3 day 1 of year 1403 are consecutive days across a month end;
		// the request must carry them as two consecutive Gregorian days, 2024-5-20 and 2024-5-21,
		// written without zero padding.
		setDate(R.id.customize_date_picker_up, "1403", 2, "31");
		setDate(R.id.customize_date_picker_down, "1403", 3, "1");
		restoreTab().getView().findViewById(R.id.btn_do_restore).performClick();
		waitFor(() -> restoreTab().getView().findViewById(R.id.btn_do_restore).isEnabled());
		assertEquals(1, server.restoreRequests().size());
		java.util.Map<String, String> asked = server.restoreRequest(server.restoreRequests().iterator().next());
		assertEquals("2024-5-20", asked.get("FromDate"));
		assertEquals("2024-5-21", asked.get("ToDate"));
	}

	@Test
	public void theBankTabShowsItsContentWhenOpenedAgain() {
		openBank();
		// Opening the bank again must show the rebuilt screen with its restore button, not an
		// empty container.
		openBank(); // another main tab, then "more" and the bank item again
		View button = bank.getView().findViewById(R.id.btn_do_restore);
		assertTrue(button != null && button.isShown());
	}

	@Test
	public void datesPickedAfterTheDateGroupIsOpenedAgainAreTheOnesChecked() throws Exception {
		openBank();
		openGroup(R.id.expandableListView_date);
		// The group is opened, closed and opened again, so the pickers used below come from the
		// last opening.
		openGroup(R.id.expandableListView_date); // closed again
		openGroup(R.id.expandableListView_date);
		// Lowering the end year must be read from these pickers, so the range is refused and
		// nothing is asked of the server.
		find(R.id.expandableListView_date, R.id.customize_date_picker_down).findViewById(R.id.img_year_down).performClick();
		restoreTab().getView().findViewById(R.id.btn_do_restore).performClick();
		waitFor(() -> restoreTab().getView().findViewById(R.id.btn_do_restore).isEnabled());
		assertEquals(app.getString(R.string.txt_date_is_not_correct),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString());
		assertTrue(server.restoreRequests().isEmpty());
	}

	@Test
	public void typingInsideTheContactOrWordFilterGoesOnWhereTheCursorIs() {
		openBank();
		// Each pair holds a list id and the id of its text field.
		int[][] filters = { { R.id.expandableListView_contact, R.id.edt_contact_search }, { R.id.expandableListView_word, R.id.edt_word } };
		for (int[] filter : filters) {
			openGroup(filter[0]);
			EditText field = (EditText) find(filter[0], filter[1]);
			field.setText("Reza");
			// The cursor is placed at 0, before "Reza", so typed text must go in front of it.
			field.setSelection(0);
			InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
			// Composing "A" and then "Ali" replaces the composing text at the cursor, and
			// committing a space ends the word, which gives "Ali Reza".
			keyboard.setComposingText("A", 1);
			keyboard.setComposingText("Ali", 1);
			keyboard.finishComposingText();
			keyboard.commitText(" ", 1);
			assertEquals("Ali Reza", field.getText().toString());
		}
	}
}
