/*
 * Drives the main screen end to end under AppTestRunner. Before each test a StubServer on ports
 * 8080 and 8081 is started, the device is prepared and a registered user is stored through
 * StartTest. The app is then walked from launcher through splash to the main activity. Small
 * helpers find the TabHost, tap the More grid, list the visible fragments and read tab icon
 * resources. The tests use them to check tab switching, the profile upload, settings screens that
 * restart themselves, the repeating alarm that opens the socket, and the update download. Work the
 * app does off the main thread is awaited by polling with StartTest.waitFor after idling the main
 * looper.
 */
package net.renraria.ghasedak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.renraria.ghasedak.Activity.AboutActivity;
import net.renraria.ghasedak.Activity.ComposeActivity;
import net.renraria.ghasedak.Activity.GetPhoneNumberActivity;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Activity.MoreActivity;
import net.renraria.ghasedak.Activity.ProfileActivity;
import net.renraria.ghasedak.Activity.Setting;
import net.renraria.ghasedak.Activity.SplashActivity;
import net.renraria.ghasedak.Algorithm.TextConverter;
import net.renraria.ghasedak.Algorithm.UpdateGhasedak;
import net.renraria.ghasedak.Fragment.BankTabsFragment;
import net.renraria.ghasedak.Fragment.ContactGroupFragment;
import net.renraria.ghasedak.Fragment.ContactTabsFragment;
import net.renraria.ghasedak.Fragment.MoreOptionsFragment;
import net.renraria.ghasedak.Fragment.ServiceFragment;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ListItem;
import net.renraria.ghasedak.model.UserColumns;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/** The main screen, its More page and the background work, each from the start of a registered user. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
	/**
	 * Started fresh before each test and stopped after it, so no server state passes from one test
	 * to the next.
	 */
	StubServer server;
	/**
	 * Temporary directory the server reads its files from; the update tests put their apk under
	 * its apk folder.
	 */
	File data;
	Application app;
	/**
	 * Access key StartTest returns for the registered user, passed to the server queries made on
	 * that user's behalf.
	 */
	String key;

	@Before
	public void startServer() throws Exception {
		data = Files.createTempDirectory("stub").toFile();
		server = StubServer.start(8080, 8081, data);
		app = RuntimeEnvironment.getApplication();
		// The device is prepared before the user is stored, and both steps need the application
		// object read just above.
		StartTest.prepareDevice(app);
		key = StartTest.storeRegisteredUser(app, server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The app's start for a registered user: launcher, splash, main screen. */
	MainActivity startMain() throws Exception {
		// Setting up the launcher makes it start the splash screen, and its next started intent
		// becomes the splash activity's own intent.
		Activity launcher = Robolectric.buildActivity(GetPhoneNumberActivity.class).setup().get();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		// Letting 300 ms of looper time pass releases the splash screen's delayed work;
		// waitForStart then returns the intent it sent, so the main activity is built from what
		// the app actually started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent toMain = StartTest.waitForStart(splash, MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
	}

	/** The device's task list with the given screen on top (read by the app's on-top checks). */
	static void onTop(Activity screen) {
		// Only this one task is set, so whatever the list held before is replaced and this screen
		// is the top activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(screen.getPackageName(), screen.getClass().getName());
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	static TabHost tabs(Activity main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	static boolean shown(MainActivity main, String tag) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment counts only when found and visible; a tag never added gives null and so
		// false.
		return fragment != null && fragment.isVisible();
	}

	/** Opens the More tab and taps the grid item at the given position. */
	static void tapMore(MainActivity main, int position) {
		// Index 3 is the More tab, and idling the looper lets its fragment commit so the grid
		// exists before it is looked up.
		tabs(main).setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) main.findViewById(R.id.grd_more_options);
		// No item view is passed and the position doubles as the id; the tests use 0 for profile,
		// 1 for settings, 2 for invite, 4 for the bank screen and 5 for about, going by what each
		// then sees.
		grid.performItemClick(null, position, position);
	}

	/** What the main screen shows of its fragments. */
	static List<Class<?>> showing(MainActivity main) {
		// Idling first lets pending fragment transactions finish, so the list reflects the settled
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		List<Class<?>> showing = new ArrayList<>();
		// The null check skips empty slots the manager may keep in its fragment list.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			if (fragment != null && fragment.isVisible())
				showing.add(fragment.getClass());
		return showing;
	}

	static int iconRes(ImageView icon) {
		// The tab icon is a state list whose current drawable follows the tab's state; the shadow
		// gives the resource it was loaded from, such as R.drawable.sms1 before an unread message
		// and R.drawable.sms_star1 after.
		return shadowOf(((StateListDrawable) icon.getDrawable()).getCurrent()).getCreatedFromResId();
	}

	@Test
	public void aRegisteredUserLandsOnTheMainScreenWithFourTabs() throws Exception {
		MainActivity main = startMain();
		assertEquals(4, tabs(main).getTabWidget().getChildCount());
		// Titles are looked up by resource name in the app's package, so the check follows
		// whichever language the resources currently resolve to.
		String[] titles = { "btn_tab_contacts", "btn_tab_sms", "btn_tab_bank", "btn_tab_more" };
		for (int i = 0; i < 4; i++) {
			TextView title = (TextView) tabs(main).getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			assertEquals(app.getString(app.getResources().getIdentifier(titles[i], "string", app.getPackageName())), title.getText().toString());
		}
		// The contacts fragment shows on arrival without any tap.
		assertTrue(shown(main, "contacts"));
	}

	@Test
	public void switchingTabsShowsEachTabsScreen() throws Exception {
		MainActivity main = startMain();
		String[] tags = { "contacts", "sms", "tallar", "more" };
		// Visiting 1, 2, 3 and then 0 enters every tab from another one; at each stop only the
		// chosen tab's tag may be visible, so at tab 2 tallar shows while contacts, sms and more
		// do not.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			tabs(main).setCurrentTab(tab);
			shadowOf(Looper.getMainLooper()).idle();
			for (int other = 0; other < 4; other++)
				assertEquals(tags[other], other == tab, shown(main, tags[other]));
		}
	}

	@Test
	public void anUnreadMessageShowsTheStarredSmsTabIcon() throws Exception {
		MainActivity main = startMain();
		// The icon is the first child of the second tab's layout.
		ImageView smsIcon = (ImageView) ((RelativeLayout) tabs(main).getTabWidget().getChildAt(1)).getChildAt(0);
		assertEquals(R.drawable.sms1, iconRes(smsIcon));
		// The alert carries a has-sms extra of 1, and once the looper runs the receiver the icon
		// switches to the starred drawable.
		Intent alert = new Intent(main.getString(R.string.fltr_alert_sms));
		alert.putExtra(main.getString(R.string.bndl_has_sms), 1);
		main.sendBroadcast(alert);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.sms_star1, iconRes(smsIcon));
	}

	@Test
	public void theProfileChangesAreStoredAndReachTheServer() throws Exception {
		MainActivity main = startMain();
		// Position 0 opens the profile screen, whose nickname field starts with the stored user's
		// ali.
		tapMore(main, 0);
		Intent toProfile = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), toProfile.getComponent().getClassName());
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, toProfile).setup().get();
		assertEquals("ali", ((EditText) profile.findViewById(R.id.edt_nickname)).getText().toString());
		((EditText) profile.findViewById(R.id.edt_nickname)).setText("aligator");
		((EditText) profile.findViewById(R.id.edt_email)).setText("new@example.org");
		((CheckBox) profile.findViewById(R.id.chk_show_image)).setChecked(false);
		((CheckBox) profile.findViewById(R.id.chk_allow_restore)).setChecked(true);
		// Sending stores the profile locally, sets AppSettings.nickname, uploads it and finishes
		// the screen, as the checks below show.
		profile.findViewById(R.id.btn_send).performClick();

		Cursor row = DatabaseHelper.getInstance().query(app.getString(R.string.table_personalinfo_name), null,
				new String[] { UserColumns.nicknameColumn, UserColumns.emailColumn });
		assertTrue(row.moveToFirst());
		assertEquals("aligator", row.getString(0));
		assertEquals("new@example.org", row.getString(1));
		assertEquals("aligator", AppSettings.nickname);
		SmsWebClient client = new SmsWebClient(app);
		String id = String.valueOf(server.userId(StartTest.MOBILE));
		// The upload runs in the background, so the server's registration state is polled until it
		// contains the new email; the reply is a JSON array whose first object holds the fields
		// read next.
		StartTest.waitFor(() -> client.queryRegistrationState(app.getString(R.string.url_get_name), id, key, null, "b", "m", "5")
				.contains("new@example.org"));
		JSONObject onServer = new JSONArray(client.queryRegistrationState(app.getString(R.string.url_get_name), id, key, null, "b",
				"m", "5")).getJSONObject(0);
		assertEquals("aligator", onServer.getString("MName"));
		// The server gives booleans as the strings False and True: unchecking show-image yields
		// False, and checking allow-restore yields IsDel True.
		assertEquals("False", onServer.getString("IsShowImage"));
		assertEquals("True", onServer.getString("IsDel"));
		assertTrue(profile.isFinishing());
	}

	/** The settings screen restarts itself after a change: the new one opens, the finished one goes away. */
	static ActivityController<Setting> reopened(ActivityController<Setting> old) throws InterruptedException {
		// The settings screen starts a fresh copy of itself; the old controller is taken through
		// pause, stop and destroy, so only the new one is alive to take later preference changes.
		Intent next = StartTest.waitForStart(old.get(), Setting.class);
		old.pause().stop().destroy();
		return Robolectric.buildActivity(Setting.class, next).setup();
	}

	@Test
	public void settingsSwitchLanguageFarsiSupportAndFontSize() throws Exception {
		MainActivity main = startMain();
		tapMore(main, 1);
		Intent toSetting = shadowOf(main).getNextStartedActivity();
		ActivityController<Setting> setting = Robolectric.buildActivity(Setting.class, toSetting).setup();
		((ListPreference) setting.get().findPreference(app.getString(R.string.key_language))).setValue("2");
		// Language value 2 gives English and 1 gives Farsi, and the running screen's locale
		// changes at once, before its restart.
		assertEquals("en", setting.get().getResources().getConfiguration().locale.getLanguage());
		setting = reopened(setting);
		((ListPreference) setting.get().findPreference(app.getString(R.string.key_language))).setValue("1");
		assertEquals("fa", setting.get().getResources().getConfiguration().locale.getLanguage());
		setting = reopened(setting);

		// Farsi support 2 makes the localized string the TextConverter form of this sentence, and
		// value 1 returns the plain resource string.
		String sentence = app.getString(R.string.txt_this_text_is_correct);
		((ListPreference) setting.get().findPreference(app.getString(R.string.key_fasriSupport))).setValue("2");
		assertEquals(TextConverter.convert(sentence), StringLocalizer.getLocalizedString(main, R.string.txt_this_text_is_correct));
		setting = reopened(setting);
		((ListPreference) setting.get().findPreference(app.getString(R.string.key_fasriSupport))).setValue("1");
		assertEquals(sentence, StringLocalizer.getLocalizedString(main, R.string.txt_this_text_is_correct));
		setting = reopened(setting);

		ListPreference fontSize = (ListPreference) setting.get().findPreference(app.getString(R.string.key_fontSize));
		// Value 28 is the fourth font-size entry, so the summary must equal entry index 3.
		fontSize.setValue("28");
		assertEquals(setting.get().getResources().getStringArray(R.array.font_size_entries)[3], fontSize.getSummary().toString());
		// The old tab view is kept to show that going back rebuilds the main screen's tabs instead
		// of reusing them.
		View tabBefore = tabs(main).getTabWidget().getChildAt(0);
		setting.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(tabBefore, tabs(main).getTabWidget().getChildAt(0));
		// A new About screen uses the stored size: its text size divided by scaledDensity gives
		// back 28 sp, within 0.01.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(28f, ((TextView) about.findViewById(R.id.txt_about_1)).getTextSize()
				/ about.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}

	static String tabTitle(Activity main, int tab) {
		return ((TextView) tabs(main).getTabWidget().getChildAt(tab).findViewById(android.R.id.title)).getText().toString();
	}

	/**
	 * Farsi by default; the settings switch the tab labels to English, and Farsi support shapes them.
	 * After a settings change each tab shows its screen again.
	 */
	@Test
	public void theTabLabelsFollowTheLanguageAndFarsiSupportSettings() throws Exception {
		String contacts = "\u0645\u062e\u0627\u0637\u0628\u06cc\u0646"; // Farsi for Contacts
		MainActivity main = startMain();
		assertEquals(contacts, tabTitle(main, 0));
		tapMore(main, 1);
		// Position 1 opens settings; English is chosen, and after the restart a back press returns
		// to the rebuilt main screen.
		ActivityController<Setting> setting = Robolectric.buildActivity(Setting.class, shadowOf(main).getNextStartedActivity()).setup();
		((ListPreference) setting.get().findPreference(app.getString(R.string.key_language))).setValue("2");
		setting = reopened(setting);
		setting.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Contacts", tabTitle(main, 0));
		// each tab shows its screen again, in the new content
		String[] tags = { "contacts", "sms", "tallar", "more" };
		// Same visiting order as the tab-switching test, now after the rebuild, checking only that
		// the chosen tab's screen is visible.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			tabs(main).setCurrentTab(tab);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tags[tab], shown(main, tags[tab]));
		}

		((ListPreference) setting.get().findPreference(app.getString(R.string.key_language))).setValue("1");
		// Back to Farsi, then Farsi support 2, each followed by a restart; after going back, the
		// first label is the converted form of the Farsi word.
		setting = reopened(setting);
		((ListPreference) setting.get().findPreference(app.getString(R.string.key_fasriSupport))).setValue("2");
		setting = reopened(setting);
		setting.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TextConverter.convert(contacts), tabTitle(main, 0));
	}

	/** A language change leaves the main screen one contact observer; closing it releases that and its receivers. */
	@Test
	public void theMainScreenKeepsOneContactObserverAndReleasesItAndItsReceiversWhenClosed() throws Exception {
		// Built directly without an intent; the static currentLocale is set to null just before
		// the language broadcast, which the open screen then handles.
		ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.currentLocale = null;
		app.sendBroadcast(new Intent(app.getString(R.string.rgstr_broad_language_changed)));
		shadowOf(Looper.getMainLooper()).idle();
		// Observers are matched to this screen through their context field, and after the
		// broadcast exactly one may point at it.
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Phone.CONTENT_URI).stream()
				.filter(o -> ReflectionHelpers.getField(o, "context") == open.get()).count());
		// After destroy no observer for this screen remains, and no receiver is left for the
		// language-changed or more-called actions.
		open.pause().stop().destroy();
		assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(Phone.CONTENT_URI).stream()
				.filter(o -> ReflectionHelpers.getField(o, "context") == open.get()).count());
		for (int action : new int[] { R.string.rgstr_broad_language_changed, R.string.rgstr_broad_more_called })
			assertTrue(shadowOf(app).getReceiversForIntent(new Intent(app.getString(action))).isEmpty());
	}

	@Test
	public void theMorePageShowsItsOptionsOnceAfterARotation() throws Exception {
		// recreate plays the part of a rotation; the fragment layout must then hold one child, not
		// a second set of options over the restored one.
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup().recreate();
		assertEquals(1, ((ViewGroup) more.get().findViewById(R.id.fragment_layout)).getChildCount());
	}

	@Test
	public void inviteOpensTheShareChooser() throws Exception {
		MainActivity main = startMain();
		tapMore(main, 2);
		// Position 2 starts a chooser that wraps an ACTION_SEND intent whose text is the invite
		// string.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.txt_invite), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		MainActivity main = startMain();
		tapMore(main, 5);
		Intent toAbout = shadowOf(main).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
		// The version comes from the package manager, and the label must end with a space followed
		// by that version name.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertTrue(((TextView) about.findViewById(R.id.txt_about_version)).getText().toString().endsWith(" " + version));
	}

	/** Fires the main screen's repeating alarm, which runs AuthenticationService. */
	static void fireAlarm(Context app) throws Exception {
		// Only the next scheduled alarm is read; its interval of 3 * 60000 ms, three minutes, is
		// checked before it is fired.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(3 * 60000, alarm.interval);
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theAlarmConnectsTheSocketAndAnIncomingMessageReachesTheApp() throws Exception {
		// A second user, Reza, is activated on the server to act as sender, and the key returned
		// signs the send below.
		String rezaKey = StartTest.activateOnServer(app, server, "00989127654321", "Reza");
		MainActivity main = startMain();
		// the Messages tab, seen before the message arrives while another tab shows
		tabs(main).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		tabs(main).setCurrentTab(0);
		// The main screen is set as the top task before the alarm, since the app reads the task
		// list to decide that.
		onTop(main);
		fireAlarm(app);
		// Polls until the server holds a socket for the registered user's mobile.
		StartTest.waitFor(() -> server.connected(StartTest.MOBILE));

		int reza = server.userId("00989127654321"), ali = server.userId(StartTest.MOBILE);
		// The recipient field is the sender's and receiver's server ids joined by a comma; the
		// text is salam and there is no attachment.
		new SmsWebClient(app).sendMessageWithAttachment(app.getString(R.string.url_send_message), String.valueOf(reza), rezaKey,
				reza + "," + ali, "salam", null, null, "b", "m", "5");
		// Arrival shows first as exactly one row with that text in the sms table, then as the
		// starred Messages icon.
		StartTest.waitFor(() -> DatabaseHelper.getInstance().rawQuery("select * from " + app.getString(R.string.table_sms)
				+ " where Text='salam'").getCount() == 1);
		ImageView smsIcon = (ImageView) ((RelativeLayout) tabs(main).getTabWidget().getChildAt(1)).getChildAt(0);
		StartTest.waitFor(() -> iconRes(smsIcon) == R.drawable.sms_star1);
		tabs(main).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The list holds one conversation whose count is 1, the single message sent.
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("sms").getView().findViewById(R.id.lst_sms);
		assertEquals(1, list.getCount());
		assertEquals(1, ((ListItem) list.getItemAtPosition(0)).getCount());
	}

	@Test
	public void onTheMessagesTabOnlyItsOwnMenuShows() throws Exception {
		MainActivity main = startMain();
		tabs(main).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = new RoboMenu(main);
		// The options menu is built into an empty RoboMenu while the Messages tab is current, and
		// only the delete item may be added.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(1, menu.size());
		assertEquals(app.getString(R.string.txt_delete), menu.getItem(0).getTitle().toString());
	}

	@Test
	public void screensShownInTheMoreTabsPlaceShowAloneAndLeaveEachTabItsOwn() throws Exception {
		MainActivity main = startMain();
		// From the bank tab, More position 4 puts the bank tabs screen in that place, and it alone
		// shows; switching to contacts then leaves only the contacts screen.
		tabs(main).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		tapMore(main, 4);
		assertEquals(Arrays.asList(BankTabsFragment.class), showing(main));
		tabs(main).setCurrentTab(0);
		assertEquals(Arrays.asList(ContactTabsFragment.class), showing(main));

		tabs(main).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Compose is opened from the Messages tab; its settings button brings the service list up
		// on the main screen, polled until it has 7 entries.
		main.findViewById(R.id.layout_btn_compose).performClick();
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		compose.findViewById(R.id.img_setting).performClick();
		ListView[] services = new ListView[1];
		StartTest.waitFor(() -> (services[0] = (ListView) main.findViewById(R.id.lst_all_services)) != null
				&& services[0].getCount() == 7);
		assertEquals(Arrays.asList(ServiceFragment.class), showing(main));
		// Tapping the first service sets the static backTarget to 1; a back press moves it to 5
		// and shows the service list again, a second shows the More options, and the Messages tab
		// then shows its contact group screen.
		services[0].performItemClick(null, 0, 0);
		StartTest.waitFor(() -> MainActivity.backTarget == 1);
		main.onBackPressed();
		StartTest.waitFor(() -> MainActivity.backTarget == 5);
		assertEquals(Arrays.asList(ServiceFragment.class), showing(main));
		main.onBackPressed();
		assertEquals(Arrays.asList(MoreOptionsFragment.class), showing(main));
		tabs(main).setCurrentTab(1);
		assertEquals(Arrays.asList(ContactGroupFragment.class), showing(main));
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheUpdateNotificationAndTheApkDownloads() throws Exception {
		// The server serves this file from its data folder; the catalog post below announces
		// version code 2 and a size of 16, the byte length of this text.
		byte[] apk = "apk of version 2".getBytes(StandardCharsets.UTF_8);
		new File(data, "apk").mkdirs();
		Files.write(new File(data, "apk/ghasedak.apk").toPath(), apk);
		post("http://localhost:8080/app/admin/catalog",
				"{\"version\":{\"Id\":1,\"Name\":\"Ghasedak\",\"File\":\"ghasedak.apk\",\"VersionName\":\"2.0\",\"Size\":16,\"VersionCode\":2}}");
		// the device reads the downloaded file as this app, signed with the installed app's key
		Signature key = new Signature(new byte[] { 1, 2, 3 });
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		// The download is expected at SampleApps/SampleGhasedak_2.apk on external storage, named
		// after version code 2, and archive info with the same key is registered for that path.
		File saved = new File(Environment.getExternalStorageDirectory(), "SampleApps/SampleGhasedak_2.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { key };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(saved.getPath(), archive);

		MainActivity main = startMain();
		// The alarm makes the app ask the server for the version; the single notification is the
		// update offer, and sending its intent starts the download.
		fireAlarm(app);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StartTest.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification update = shadowOf(notifications).getAllNotifications().get(0);
		update.contentIntent.send();

		// The installer start is polled for, then must be an ACTION_VIEW of the package-archive
		// type, with the saved file equal byte for byte to the server's apk.
		StartTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void anUpdateAlreadyDownloadedIsOfferedWithoutDownloadingItAgain() throws Exception {
		// The server now holds different bytes, so finding the saved file unchanged shows it was
		// not fetched again.
		new File(data, "apk").mkdirs();
		Files.write(new File(data, "apk/ghasedak.apk").toPath(), "apk of version 3".getBytes(StandardCharsets.UTF_8));
		byte[] apk = "apk of version 2".getBytes(StandardCharsets.UTF_8);
		File saved = new File(Environment.getExternalStorageDirectory(), "SampleApps/SampleGhasedak_2.apk");
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), apk);
		Signature key = new Signature(new byte[] { 1, 2, 3 });
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { key };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(saved.getPath(), archive);

		// The broadcast goes straight to UpdateGhasedak with new version 2, matching the saved
		// file's name.
		app.sendBroadcast(new Intent(app, UpdateGhasedak.class).putExtra(app.getString(R.string.bndl_broadCast_newVersion), 2));
		shadowOf(Looper.getMainLooper()).idle();
		// Serial background tasks are drained so the update check has finished before the started
		// activities are read.
		NetworkTest.drainSerialTasks();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		// Exactly one installer start is expected, and the saved bytes must still read version 2.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	static void post(String url, String body) throws Exception {
		// Sends the body as UTF-8 and requires an HTTP 200 reply; reading the response code is
		// what completes the request.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}
}
