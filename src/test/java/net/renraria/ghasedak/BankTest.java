package net.renraria.ghasedak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class BankTest {
	StubServer server;
	android.content.Context app;
	SmsWebClient client;
	int ali, reza, sara;
	String aliKey, rezaKey;
	ActivityController<FragmentActivity> host;
	BankTabsFragment bank;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(8080, 8081, Files.createTempDirectory("stub").toFile());
		app = RuntimeEnvironment.getApplication();
		// The phone's clock shows the same day as the server's, which dates the messages.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		client = new SmsWebClient(app);
		aliKey = signUp("00989121111111", "Ali");
		ali = server.userId("00989121111111");
		rezaKey = signUp("00989122222222", "Reza");
		reza = server.userId("00989122222222");
		signUp("00989123333333", "Sara");
		sara = server.userId("00989123333333");
		AppSettings.userId = ali;
		AppSettings.userToken = aliKey;
		ContentValues contact = new ContentValues();
		contact.put(ContactColumns.serverIdColumn, reza);
		contact.put(ContactColumns.nameColumn, "Reza");
		contact.put(ContactColumns.phoneNumberColumn, "00989122222222");
		db().replaceRow(app.getString(R.string.table_localcontact_name), contact);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	String signUp(String mobile, String name) {
		client.registerUser(app.getString(R.string.url_send_profile_first), mobile, null, Build.BRAND, Build.DEVICE, "5", name,
				name, name + "@example.org");
		int id = server.userId(mobile);
		return client.login(app.getString(R.string.url_approving), String.valueOf(id), server.activationCode(mobile), null,
				Build.BRAND, Build.DEVICE, "5");
	}

	void send(int from, String key, String to, String text) {
		client.sendMessageWithAttachment(app.getString(R.string.url_send_message), String.valueOf(from), key, to, text, null, null,
				Build.BRAND, Build.DEVICE, "5");
	}

	static DatabaseHelper db() {
		return DatabaseHelper.getInstance();
	}

	/** Opens the bank tab as the app does: BankTabsFragment replaces the content of a FragmentActivity. */
	void openBank() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		FrameLayout content = new FrameLayout(host.get());
		content.setId(R.id.realtabcontent_bank + 1);
		host.get().setContentView(content);
		bank = new BankTabsFragment();
		host.get().getSupportFragmentManager().beginTransaction().replace(content.getId(), bank).commit();
		settle();
	}

	void settle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			View root = host.get().getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 2400);
		}
	}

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
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
	}

	View find(int listId, int viewId) {
		return restoreTab().getView().findViewById(listId).findViewById(viewId);
	}

	static List<String> column(Cursor c) {
		List<String> values = new ArrayList<>();
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	List<String> restoredTexts(String dbName) {
		File file = app.getDatabasePath(dbName);
		assertTrue(file.exists());
		android.database.sqlite.SQLiteDatabase restored = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
				android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		List<String> texts = column(restored.query(app.getString(R.string.table_NewRestoredSMS),
				new String[] { MessageFlagColumns.smsColumn }, null, null, null, null, MessageFlagColumns.idColumn));
		restored.close();
		return texts;
	}

	@Test
	public void restoreWithADateRangeAContactAndAWordBringsBackOnlyTheMatchingMessages() throws Exception {
		String aliReza = ali + "," + reza;
		send(ali, aliKey, aliReza, "lunch at noon");
		send(ali, aliKey, aliReza, "see you");
		send(ali, aliKey, ali + "," + sara, "lunch tomorrow");
		send(reza, rezaKey, aliReza, "lunch is fine");
		openBank();

		openGroup(R.id.expandableListView_date); // the range starts a year back and ends today
		find(R.id.expandableListView_date, R.id.customize_date_picker_up).findViewById(R.id.img_year_down).performClick();
		// The compose screen, opened by the browse button, stores the chosen contact as "serverId,name"
		// and closes; the restore screen takes it up again when it resumes.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.shprf_serverId_contactName_restore), reza + ",Reza").commit();
		host.pause().resume();
		settle();
		assertEquals("Reza", ((TextView) find(R.id.expandableListView_contact, R.id.edt_contact_search)).getText().toString());
		openGroup(R.id.expandableListView_word);
		((TextView) find(R.id.expandableListView_word, R.id.edt_word)).setText("lunch");

		restoreTab().getView().findViewById(R.id.btn_do_restore).performClick();
		waitFor(() -> bank.getChildFragmentManager().findFragmentByTag("restored_list") != null);

		Cursor record = db().query(app.getString(R.string.table_restoredSMS), null,
				new String[] { SearchColumns.dbNameColumn, SearchColumns.contactColumn, SearchColumns.wordColumn });
		assertTrue(record.moveToFirst());
		assertEquals("Reza", record.getString(1));
		assertEquals("lunch", record.getString(2));
		assertEquals(List.of("lunch at noon", "lunch is fine"), restoredTexts(record.getString(0)));
		assertFalse(record.moveToNext());
		record.close();
	}
}
