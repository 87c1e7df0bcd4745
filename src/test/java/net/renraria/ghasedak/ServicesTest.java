/*
 * Drives the services screens and account deactivation through real activities against a
 * StubServer on port 8080. setUp registers and logs in Ali, then writes the personal-info row and
 * AppSettings, so every screen acts as a signed-in user. Tests open the services list through the
 * compose screen's settings button, click entries, and wait with NetworkTest.waitFor. They then
 * check what the server holds, either through StubServer accessors or by fetching a list URL as
 * Ali with serverSays. admin posts JSON to the server's admin path to replace the catalogue before
 * a screen loads it.
 */
package net.renraria.ghasedak;

import static net.renraria.ghasedak.NetworkTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import net.renraria.ghasedak.Activity.ComposeActivity;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Adapters.ProductListAdapter;
import net.renraria.ghasedak.Adapters.WallpaperAdapter;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.UserColumns;
import net.renraria.ghasedak.web.SmsWebClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Services (credit, catalogues, orders, free apps, daily SMS) and deactivation, on the replacement server. */
@RunWith(AppTestRunner.class)
public class ServicesTest {
	static final String ALI = "00989121234567";
	StubServer server;
	File data;
	Application app;
	SmsWebClient client;
	int ali;
	/**
	 * The key from a successful login, used both in AppSettings and in direct client calls.
	 */
	String aliKey;

	@Before
	public void setUp() throws Exception {
		data = Files.createTempDirectory("stub").toFile();
		server = StubServer.start(8080, 8081, data);
		app = RuntimeEnvironment.getApplication();
		client = new SmsWebClient(app);
		client.registerUser(app.getString(R.string.url_send_profile_first), ALI, null, Build.BRAND, Build.DEVICE, "5", "Ali", "Ali",
				"ali@example.org");
		ali = server.userId(ALI);
		aliKey = client.login(app.getString(R.string.url_approving), String.valueOf(ali), server.activationCode(ALI), null,
				Build.BRAND, Build.DEVICE, "5");
		ContentValues me = new ContentValues();
		me.put(UserColumns.idColumn, ali);
		me.put(UserColumns.phoneNumberColumn, ALI);
		me.put(UserColumns.hashCodeColumn, aliKey);
		DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_personalinfo_name), me);
		AppSettings.userId = ali;
		AppSettings.userToken = aliKey;
		AppSettings.phoneNumber = ALI;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * sendDeliveryReport is used here only as an authenticated request that returns the raw reply
	 * body. It reads any list URL as Ali, and tests parse the result as JSON.
	 */
	String serverSays(String url) {
		return client.sendDeliveryReport(url, String.valueOf(ali), aliKey, null, "b", "m", "5", "1", "100");
	}

	/** The services screen as the app opens it: the toolbar of the compose screen, over the main screen. */
	MainActivity openServices() throws Exception {
		// The main activity is built first, so it is already there when the compose screen
		// finishes and hands control back to it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = new Intent(app, ComposeActivity.class);
		intent.putExtra(app.getString(R.string.bndl_messageText), "");
		intent.putExtra(app.getString(R.string.bndl_isFromSMSFragment), true);
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
		compose.findViewById(R.id.img_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking settings finishes the compose screen. The services list then loads in the main
		// activity, and the wait ends once all 7 entries are there.
		assertTrue(compose.isFinishing());
		waitFor(() -> services(main) != null && services(main).getAdapter() != null && services(main).getCount() == 7);
		return main;
	}

	static ListView services(MainActivity main) {
		return (ListView) main.findViewById(R.id.lst_all_services);
	}

	static String toastText() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// The toast uses a custom view whose text sits in tvMessage. The result is null when no
		// toast has been shown.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvMessage)).getText().toString();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog)).getText().toString();
	}

	@Test
	public void theCreditServiceShowsTheServersCredit() throws Exception {
		server.setCredit(ALI, 700);
		MainActivity main = openServices();
		services(main).performItemClick(null, 0, 0);
		TextView credit = (TextView) main.findViewById(R.id.txt_credit);
		waitFor(() -> credit.getVisibility() == View.VISIBLE);
		assertEquals("Credit: 700", credit.getText().toString());
	}

	@Test
	public void aWallpaperCatalogueIsPagedAndAnOrderIsAnsweredUnpaid() throws Exception {
		StringBuilder products = new StringBuilder();
		// Builds 12 products with ids 1 to 12, all in category 1 at price "200", as a JSON array
		// body.
		for (int i = 1; i <= 12; i++)
			products.append(i > 1 ? "," : "").append("{\"Id\":").append(i).append(",\"Cat\":1,\"Name\":\"Wall ").append(i)
					.append("\",\"NameEn\":\"Wall\",\"Pic\":\"w.png\",\"Price\":\"200\",\"SaleCount\":\"0\"}");
		// Replaces the catalogue with 7 services, the count openServices waits for. Wallpapers is
		// at position 4 and has one banner.
		admin("catalog", "{\"services\":[{\"Id\":1,\"Name\":\"Credit\",\"kind\":\"credit\"},{\"Id\":2,\"Name\":\"Free apps\",\"kind\":\"free_apps\"},"
				+ "{\"Id\":3,\"Name\":\"Daily SMS\",\"kind\":\"daily_sms\"},{\"Id\":4,\"Name\":\"On demand\",\"kind\":\"on_demand\"},"
				+ "{\"Id\":5,\"Name\":\"Wallpapers\",\"kind\":\"wallpapers\"},{\"Id\":6,\"Name\":\"Games\",\"kind\":\"games\"},"
				+ "{\"Id\":7,\"Name\":\"Applications\",\"kind\":\"applications\"}],"
				+ "\"banners\":{\"wallpapers\":[{\"Id\":1,\"Title\":\"Nature\",\"Pic\":\"nature.png\"}]},\"products\":[" + products + "]}");
		MainActivity main = openServices();
		ListView list = services(main);
		list.performItemClick(null, 4, 0);
		// Opening wallpapers shows the single banner, and backTarget records the screen level for
		// the back button.
		waitFor(() -> MainActivity.backTarget == 10 && list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The banner opens a page of the first 10 products.
		waitFor(() -> MainActivity.backTarget == 11 && list.getCount() == 10);
		// Selecting the last row loads the next page, adding the remaining 2 products for 12 rows.
		list.setSelection(9);
		waitFor(() -> list.getCount() == 12);

		list.performItemClick(null, 11, 0);
		assertTrue(dialogText().contains("Wall 12"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> dialogText().startsWith("Not paid"));
		// Ali has no credit, so the order is answered unpaid with the price and credit in the
		// message. Neither the credit nor the product's SaleCount changes.
		assertEquals("Not paid: Wall 12 costs 200, credit 0", dialogText());
		assertEquals(0, server.credit(ALI));
		// The wallpapers URL is rewritten to the products list for category 1, and index 11 is
		// "Wall 12".
		assertEquals("0", new JSONArray(serverSays(app.getString(R.string.url_get_wallpaper).replace("wallpapers", "products?Cat=1")))
				.getJSONObject(11).getString("SaleCount"));
	}

	@Test
	public void aFreeAppIsDownloadedWithANotificationAndOfferedForInstall() throws Exception {
		new File(data, "apps").mkdirs();
		byte[] apk = new byte[5000];
		// 5000 bytes that begin with 'P', compared byte for byte after the download.
		apk[0] = 'P';
		Files.write(new File(data, "apps/notes.apk").toPath(), apk);
		MainActivity main = openServices();
		ListView list = services(main);
		list.performItemClick(null, 1, 0);
		waitFor(() -> MainActivity.backTarget == 1 && list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The download notification is there right after the click, before the download ends.
		assertEquals(1, shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
				.size());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The app saves the file as <product id>.apk under its file_path folder, here 1.apk.
		File saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.file_path) + "/1.apk");
		assertEquals(Uri.fromFile(saved), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// The server counts the download for the free app.
		assertEquals(1, new JSONArray(serverSays(app.getString(R.string.url_get_free_products))).getJSONObject(0).getInt("NoDownload"));
	}

	@Test
	public void aFreeAppThatCouldNotBeDownloadedIsNotOfferedForInstall() throws Exception {
		MainActivity main = openServices();
		ListView list = services(main);
		list.performItemClick(null, 1, 0);
		waitFor(() -> MainActivity.backTarget == 1 && list.getCount() == 1);
		android.app.NotificationManager notifications = (android.app.NotificationManager) app
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// first with no storage to make the download folder in, then with the app's file missing on the server
		File storage = Environment.getExternalStorageDirectory(), away = new File(storage.getPath() + "-away");
		// Renaming the storage root away leaves nowhere to create the download folder. The
		// notification must then be removed again.
		assertTrue(storage.renameTo(away));
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(notifications).size() == 0);
		assertTrue(away.renameTo(storage));
		// This time no apps/notes.apk was written to the data directory, so the server has no file
		// to send.
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(notifications).size() == 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new File(storage, app.getString(R.string.file_path) + "/1.apk").exists());
	}

	@Test
	public void dailySmsChoicesAreSavedOnLeavingAndOnlyPaidOnesTakeEffect() throws Exception {
		// 1000 credit; choosing both groups costs more than that.
		server.setCredit(ALI, 1000);
		MainActivity main = openServices();
		services(main).performItemClick(null, 2, 0);
		ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.lst_expan_services);
		waitFor(() -> groups.getExpandableListAdapter() != null && MainActivity.backTarget == 2);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		for (int group = 0; group < 2; group++) {
			CheckBox box = (CheckBox) adapter.getChildView(group, 0, true, null, groups).findViewById(R.id.chk_service);
			assertFalse(box.isChecked());
			// Each group's first child is checked here; both start unchecked.
			box.performClick();
		}

		// "Only chosen" keeps both groups; unchecking Sport leaves one.
		CheckBox sport = (CheckBox) adapter.getChildView(1, 0, true, null, groups).findViewById(R.id.chk_service);
		sport.performClick();
		((CheckBox) main.findViewById(R.id.checkBox_all)).performClick();
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		sport.performClick();

		// Leaving the screen saves the choices to the server, and billing then spends the credit
		// down to 0.
		main.onBackPressed();
		waitFor(() -> server.credit(ALI) == 0);
		JSONArray daily = new JSONArray(serverSays(app.getString(R.string.url_get_daily_SMS)));
		assertEquals("True", daily.getJSONObject(0).getString("IsOzv"));
		// Sport (500) was chosen too, but the credit was spent: billing leaves it unpaid.
		assertEquals("False", daily.getJSONObject(1).getString("IsOzv"));
	}

	@Test
	public void aProductReplyWithoutAResultShowsNothingAndLeavingTheServicesStopsListening() throws Exception {
		MainActivity main = openServices();
		Intent product = new Intent("product");
		// While the services screen is open, exactly one receiver listens for the "product"
		// action.
		assertEquals(1, shadowOf(app).getReceiversForIntent(product).size());
		// The broadcast carries no result extras, and the receiver must handle it without failing.
		main.sendBroadcast(product);
		shadowOf(Looper.getMainLooper()).idle();
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(app).getReceiversForIntent(product).size());
	}

	MainActivity deactivateFromTheMoreTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		((AdapterView<?>) main.findViewById(R.id.grd_more_options)).performItemClick(null, 3, 3);
		assertEquals(app.getString(R.string.txt_deactivate), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		return main;
	}

	int rows(int table) {
		// Counts rows in the table whose name comes from the given string resource.
		android.database.Cursor count = DatabaseHelper.getInstance().rawQuery("select count(*) from " + app.getString(table));
		count.moveToFirst();
		return count.getInt(0);
	}

	@Test
	public void deactivatingDropsTheUserOnTheServerAndClearsTheDevice() throws Exception {
		MainActivity main = deactivateFromTheMoreTab();
		// Success finishes the main activity and shows the success toast.
		waitFor(main::isFinishing);
		assertEquals(app.getString(R.string.rep_success_deactivate), toastText());
		// After deactivation, a member lookup for Ali's number answers "0#0,".
		assertEquals("0#0,", SmsWebClient.sendMobileNumbers(app.getString(R.string.url_memberIdList), "", ALI, null, "b", "m", "5"));
		assertEquals(0, rows(R.string.table_personalinfo_name));
		assertEquals(0, rows(R.string.table_localcontact_name));
		// Deactivation resets the user id to -1 and clears the token.
		assertEquals(-1, AppSettings.userId);
		assertEquals(null, AppSettings.userToken);
	}

	@Test
	public void aRefusedDeactivationKeepsTheAccount() throws Exception {
		// A key the server does not know makes it refuse the deactivation.
		AppSettings.userToken = "not-a-key";
		MainActivity main = deactivateFromTheMoreTab();
		waitFor(() -> app.getString(R.string.rep_fail_deactivate).equals(toastText()));
		assertFalse(main.isFinishing());
		assertEquals(1, rows(R.string.table_personalinfo_name));
		assertEquals(ali, AppSettings.userId);
	}

	void admin(String what, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080/app/admin/" + what).openConnection();
		// Enabling output makes HttpURLConnection send a POST; the server answers "1" when it
		// accepts the body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("1", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void aPictureAddressThatIsNoUrlGivesNoPicture() {
		// a bare file name, as the catalogue names pictures, and an empty address
		assertNull(new ProductListAdapter(app, new ArrayList()).downloadBitmap("notes.png"));
		assertNull(new WallpaperAdapter(app, new ArrayList()).downloadBitmap(""));
	}
}
