/*
 * Drives the contacts tab of MainActivity under Robolectric against a StubServer listening on
 * ports 8080 and 8081, with DeviceContacts serving as the device's contacts provider. Before each
 * test, setUp registers three server members and adds three device contacts. Tests act through
 * helpers that find sub-tab fragments by tag, long-press rows, tap dialog rows and switch tabs.
 * They then check the list adapters, the app's tables (LocalContact, CategorizationInfo,
 * CategorizeMember) and picture files on external storage. The field main is set by open(), so the
 * helpers that read it work only after open() has run. Background work is awaited by waitFor.
 */
package net.renraria.ghasedak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.renraria.ghasedak.Activity.ActionContactActivity;
import net.renraria.ghasedak.Activity.DeleteCategoryGroup;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Activity.SMSActivity;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.CategorizationColumns;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.ContactDetails;
import net.renraria.ghasedak.web.SmsWebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The contacts tab as MainActivity opens it, with device contacts and the replacement server. */
@RunWith(AppTestRunner.class)
public class ContactsTest {
	/**
	 * Members are registered with these full international numbers, while the device rows in setUp
	 * write the same numbers in local forms; the tests expect a sync to match the two. SARA is
	 * registered only inside the pull test, after the first sync.
	 */
	static final String ME = "00989120000000", ALI = "00989121234567", REZA = "00989127654321", SARA = "00989350001111";
	StubServer server;
	File data;
	Context app;
	ActivityController<MainActivity> main;
	/**
	 * Ids handed out by the StubServer at registration; a member's list row reports its id through
	 * getAddress().
	 */
	int meId, aliId, rezaId;
	/**
	 * A 4x4 JPEG stored as aliId's picture on the server; tests compare the downloaded file's
	 * length and bytes with it.
	 */
	byte[] aliPicture;

	@Before
	public void setUp() throws Exception {
		// A new temporary directory per test serves as the server's data root, which makes
		// users/<id>.jpg under it a member's picture.
		data = Files.createTempDirectory("stub").toFile();
		server = StubServer.start(8080, 8081, data);
		app = RuntimeEnvironment.getApplication();
		// Registers DeviceContacts under the ContactsContract authority, so the app's queries on
		// Phone.CONTENT_URI are answered from its in-memory table.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		AppSettings.countryCode = "98";
		// member(ME) stores ME's id and login key in AppSettings, so the app runs as ME when
		// open() is called later.
		meId = member(ME, "Me");
		aliId = member(ALI, "Ali");
		rezaId = member(REZA, "Reza");
		aliPicture = jpeg();
		// Only aliId gets a picture file, which is why the first test expects no picture for
		// rezaId.
		new File(data, "users").mkdirs();
		Files.write(new File(data, "users/" + aliId + ".jpg").toPath(), aliPicture);
		// Each raw contact id also becomes that contact's id and lookup key in DeviceContacts. The
		// third contact is not a member, so its row has score 0 and no badge.
		device(1, "Ali", "0912 123 4567");
		device(2, "Reza", "+98 912 765 4321");
		device(3, "Sara", "0935 000 1111");
	}

	@After
	public void tearDown() {
		// Stops the server so that the next test can bind the same two ports again.
		server.stop();
	}

	// ---- the jobs ----

	@Test
	public void allContactsAreSyncedWithMembersMarkedAndTheirPicturesFetched() throws Exception {
		open();
		ListView all = list("All");
		// Rows come back sorted by name. Each member row carries its server id, and the non-member
		// row carries score 0.
		assertEquals(Arrays.asList("Ali", "Reza", "Sara"), names(all));
		assertEquals(String.valueOf(aliId), row(all, 0).getAddress());
		assertEquals(String.valueOf(rezaId), row(all, 1).getAddress());
		assertEquals(0, row(all, 2).getScore());
		assertEquals(View.VISIBLE, badge(all, 0));
		assertEquals(View.INVISIBLE, badge(all, 2));

		File picture = picture(aliId);
		// The picture is fetched in the background, so the test waits until the file's length
		// matches before it compares bytes. A partly written file would fail the byte comparison.
		waitFor(() -> picture.length() == aliPicture.length);
		assertArrayEquals(aliPicture, Files.readAllBytes(picture.toPath()));
		assertFalse(picture(rezaId).exists());
	}

	@Test
	public void pullingTheListDownSyncsAgainAndKeepsFavourites() {
		open();
		// Row 1 of a row's long-press dialog marks that contact as a favourite, as the favourites
		// test also shows.
		longPress(list("All"), 0);
		click(functionRows(), 1);
		// Adds a member and a new device contact after the first sync, so only a second sync can
		// show them.
		member(SARA, "Sara");
		device(4, "Nima", "0912 555 0000");

		ListView all = list("All");
		// pull() sends a downward drag, and the refresh it starts runs in the background, hence
		// the wait for a fourth row.
		pull(all);
		waitFor(() -> all.getCount() == 4);
		assertEquals(Arrays.asList("Ali", "Nima", "Reza", "Sara"), names(all));
		assertEquals(String.valueOf(server.userId(SARA)), row(all, 3).getAddress());
		// The favourite flag set before the pull must survive the re-sync, while Reza's flag stays
		// 0.
		assertEquals(1, favourite(aliId));
		assertEquals(0, favourite(rezaId));
	}

	@Test
	public void membersTabFiltersByANewCategoryAMemberIsFiledIntoAndTakenOutOf() {
		open();
		// Sub-tab 1 is the members list tagged "Ghasedak", which shows only the two members.
		tab(1);
		ListView members = list("Ghasedak");
		assertEquals(Arrays.asList("Ali", "Reza"), names(members));
		Spinner filter = spinner(R.id.spnr_choosegrope);

		// The spinner's last entry opens the add-category dialog instead of filtering. Saving the
		// dialog selects the new category, which has no members yet.
		filter.setSelection(filter.getCount() - 1);
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.edttitle)).setText("Friends");
		add.findViewById(R.id.btnYes).performClick();
		assertEquals("Friends", filter.getSelectedItem());
		assertEquals(0, members.getCount());

		filter.setSelection(0);
		// Long-pressing a member who is in no category gives four dialog rows, and row 2 opens the
		// category picker.
		longPress(members, 1);
		assertEquals(4, functionRows().getCount());
		click(functionRows(), 2);
		// Picker entry 1 is Friends, the only category added. Filing a member switches the filter
		// to that category.
		pick(1);
		assertEquals("Friends", filter.getSelectedItem());
		assertEquals(Arrays.asList("Reza"), names(members));
		members.performItemClick(null, 0, 0);
		// Tapping a member starts the contact screen. Its int extra is the id that DeviceContacts
		// gave Reza's device row, copied from raw contact id 2 in setUp.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getIntExtra(app.getString(R.string.bndl_obj_contact_info), 0));

		// Once the member is in a category, the dialog has five rows. Row 4 removes the member
		// after the alert's positive button is pressed, and that leaves CategorizeMember empty.
		longPress(members, 0);
		assertEquals(5, functionRows().getCount());
		click(functionRows(), 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, members.getCount());
		assertEquals(0, DatabaseHelper.getInstance().rawQuery("SELECT * FROM CategorizeMember").getCount());
	}

	@Test
	public void deleteGroupsRemovesTheCheckedCategoriesAndTheirMembers() {
		// CategorizationInfo already holds "All contacts" first, so Friends gets _id 2. The
		// CategorizeMember row therefore files contact 1 under Friends.
		category("Friends");
		category("Work");
		DatabaseHelper.getInstance().insertRow("CategorizeMember", new String[] { "CtgM_id", "ContactId" },
				new String[] { "2", "1" });
		MainActivity activity = open();
		tab(1);
		// Menu item 1 on the members tab starts DeleteCategoryGroup with the names of the user's
		// categories, leaving out "All contacts".
		shadowOf(activity).clickMenuItem(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Arrays.asList("Friends", "Work"),
				started.getStringArrayListExtra(app.getString(R.string.bndl_category_list)));

		DeleteCategoryGroup screen = Robolectric.buildActivity(DeleteCategoryGroup.class, started).setup().get();
		((ListView) screen.findViewById(R.id.lst_multi_category)).setItemChecked(0, true);
		screen.findViewById(R.id.layout_btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList("All contacts", "Work"), categories());
		assertEquals(0, DatabaseHelper.getInstance().rawQuery("SELECT * FROM CategorizeMember").getCount());
	}

	@Test
	public void favouritesAreMarkedFromTheLongPressDialogAndUnmarkedFromTheContactScreen() {
		open();
		longPress(list("All"), 0);
		// Marks Ali as a favourite from the All tab; tab 2 is the favourites list, tagged
		// "favorites".
		click(functionRows(), 1);
		assertEquals(1, favourite(aliId));
		tab(2);
		ListView favourites = list("favorites");
		assertEquals(Arrays.asList("Ali"), names(favourites));

		favourites.performItemClick(null, 0, 0);
		ActionContactActivity screen = startedContactScreen();
		// The contact screen's favourite button toggles the flag, so this first press clears it.
		screen.findViewById(R.id.btn_add_favorite).performClick();
		assertEquals(0, favourite(aliId));
		// The favourites list is refreshed only when the activity is paused and resumed, so each
		// check after the button needs this cycle.
		main.pause().resume();
		assertEquals(0, favourites.getCount());

		screen.findViewById(R.id.btn_add_favorite).performClick();
		main.pause().resume();
		assertEquals(Arrays.asList("Ali"), names(favourites));
		// In the favourites tab, long-press row 1 unmarks the contact and empties the list with no
		// pause or resume.
		longPress(favourites, 0);
		click(functionRows(), 1);
		assertEquals(0, favourite(aliId));
		assertEquals(0, favourites.getCount());
	}

	@Test
	public void contactScreenShowsNumbersAndPictureAndOpensAConversationOrAnInvite() {
		// A second number on raw contact 1 gives Ali two numbers; the open() wait still sees three
		// contacts.
		device(1, "Ali", "021 4444 5555");
		open();
		waitFor(() -> picture(aliId).length() == aliPicture.length);
		list("All").performItemClick(null, 0, 0);
		ActionContactActivity screen = startedContactScreen();
		ListView numbers = (ListView) screen.findViewById(R.id.lst_phone_number);
		assertEquals(2, numbers.getCount());
		// Each number row reports its number text through getEmail(), with the landline at
		// position 0 and the member's mobile at position 1.
		assertEquals("021 4444 5555", ((ContactDetails) numbers.getItemAtPosition(0)).getEmail());
		assertEquals("0912 123 4567", ((ContactDetails) numbers.getItemAtPosition(1)).getEmail());
		assertTrue(((ImageView) screen.findViewById(R.id.img_contact_pic)).getDrawable() instanceof BitmapDrawable);

		// Tapping the member's number opens SMSActivity. Its remoteId extra is the user's own id
		// and the contact's id, joined by a comma.
		numbers.performItemClick(null, 1, 1);
		Intent conversation = shadowOf(screen).getNextStartedActivity();
		assertEquals(SMSActivity.class.getName(), conversation.getComponent().getClassName());
		assertEquals(meId + "," + aliId, conversation.getStringExtra(app.getString(R.string.bndl_remoteId)));

		// Tapping the non-member number starts an sms: intent whose body is the invite text.
		numbers.performItemClick(null, 0, 0);
		Intent invite = shadowOf(screen).getNextStartedActivity();
		assertEquals("sms:021 4444 5555", invite.getDataString());
		assertEquals(app.getString(R.string.txt_invite), invite.getStringExtra("sms_body"));
	}

	@Test
	public void deleteAsksFirstThenDeletesTheDeviceContact() {
		open();
		// Row 2 is the non-member contact, which the delete button removes from DeviceContacts.
		list("All").performItemClick(null, 2, 2);
		ActionContactActivity screen = startedContactScreen();
		screen.findViewById(R.id.btn_delete_contact).performClick();
		// The first press only opens the confirm dialog, so the device still has three number rows
		// until yes is pressed.
		assertEquals(3, deviceCount());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(2, deviceCount());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void afterTheDeviceStartsAChangedDeviceContactIsSynced() {
		// The boot broadcast makes the app register a content observer on Phone.CONTENT_URI. The
		// test waits for that observer before it sends any change.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> !shadowOf(app.getContentResolver()).getContentObservers(Phone.CONTENT_URI).isEmpty());
		device(4, "Nima", "0912 555 0000");
		// as the device's contacts provider reports a change (DeviceContacts does not)
		app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
		// The cursor is closed inside the loop, so repeated polling opens no lasting cursors.
		waitFor(() -> {
			try (Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT * FROM LocalContact")) {
				return c.getCount() == 4;
			}
		});
		// Exactly one LocalContact row with aliId shows that the re-sync updated Ali rather than
		// adding him a second time.
		assertEquals(1, DatabaseHelper.getInstance().rawQuery("SELECT * FROM LocalContact WHERE " + ContactColumns.serverIdColumn + "="
				+ aliId).getCount());
	}

	@Test
	public void aNamelessDeviceContactLeavesLaterChangesSynced() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> !shadowOf(app.getContentResolver()).getContentObservers(Phone.CONTENT_URI).isEmpty());
		// A device row with a null display name comes in through the same change path as a named
		// one.
		device(4, null, "0912 555 0000");
		app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
		// The first sync also has to leave the "compare" default preference reading false before
		// the next change is sent. The test requires that the later change is still synced, making
		// a fifth row.
		waitFor(() -> DatabaseHelper.getInstance().rawQuery("SELECT * FROM LocalContact").getCount() == 4
				&& !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("compare", true));
		device(5, "Nima", "0912 555 1111");
		app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
		waitFor(() -> DatabaseHelper.getInstance().rawQuery("SELECT * FROM LocalContact").getCount() == 5);
	}

	@Test
	public void aLocalContactIsLoadedWithItsNameFavouriteFlagAndNumber() {
		ContentValues row = new ContentValues();
		row.put(ContactColumns.serverIdColumn, aliId);
		row.put(ContactColumns.nameColumn, "Ali");
		row.put(ContactColumns.phoneNumberColumn, "0912 123 4567");
		row.put(ContactColumns.isFavoriteColumn, 1);
		DatabaseHelper.getInstance().replaceRow("LocalContact", row);
		// A row is looked up by its server id as a string. The name comes back through getPhone(),
		// the favourite flag through getRank() and the number through getEmail().
		ContactDetails ali = new ContactManager(app).loadLocalContact(String.valueOf(aliId));
		assertEquals("Ali", ali.getPhone());
		assertEquals(1, ali.getRank());
		assertEquals("0912 123 4567", ali.getEmail());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void theFavouritesTabBuiltAgainListensOnceAndStillFollowsTheDialog() {
		open();
		tab(2);
		Fragment contacts = fragment("contacts");
		// Detaching and attaching the contacts fragment rebuilds its view. Afterwards, exactly one
		// receiver for the favourite broadcast may be registered.
		main.get().getSupportFragmentManager().beginTransaction().detach(contacts).attach(contacts).commit();
		idle();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(app.getString(R.string.rgstr_broad_favorite))).size());
		// The All list is rebuilt asynchronously after the reattach, so the test waits for its
		// three rows again.
		waitFor(() -> list("All") != null && list("All").getCount() == 3);
		longPress(list("All"), 0);
		click(functionRows(), 1);
		tab(2);
		assertEquals(Arrays.asList("Ali"), names(list("favorites")));
	}

	@Test
	public void addToGroupFromTheAllTabOpensTheCategoryPickerOnTheMembersTabAndLeavesNoCursorOpen() {
		category("Friends");
		open();
		tab(1);
		// Visiting tab 1 and then coming back to tab 0 builds the members tab before the action is
		// taken from the All tab.
		tab(0);
		longPress(list("All"), 1);
		click(functionRows(), 2);
		pick(1);
		// Filing a contact from the All tab switches to the members tab (index 1), which now shows
		// the Friends filter with Reza.
		assertEquals(1, contactTabs().getCurrentTab());
		assertEquals(Arrays.asList("Reza"), names(list("Ghasedak")));
		// Neither tab listener class may appear as the owner of a cursor that Robolectric's close
		// guard reports as unclosed.
		List<String> owners = openCursorOwners();
		assertFalse(owners.toString(), owners.contains("net.renraria.ghasedak.Fragment.ContactsTabCategoryListener")
				|| owners.contains("net.renraria.ghasedak.Fragment.ContactsTabSelectionListener"));
	}

	@Test
	public void removingAMemberReselectsItsCategoryByIdAfterAnEarlierOneWasDeleted() {
		category("Friends");
		category("Work");
		// Deleting Friends (_id 2) leaves Work with _id 3 at spinner position 1, so ids no longer
		// match positions.
		DatabaseHelper.getInstance().deleteRows("CategorizationInfo", "_id=2");
		open();
		tab(1);
		Spinner filter = spinner(R.id.spnr_choosegrope);
		longPress(list("Ghasedak"), 1);
		click(functionRows(), 2);
		pick(1);
		longPress(list("Ghasedak"), 0);
		// After Reza is removed from Work, the filter must reselect Work by its id. The identity
		// check on the latest dialog proves no further dialog opened, such as the add-category
		// dialog from the spinner's last entry.
		click(functionRows(), 4);
		Dialog before = ShadowDialog.getLatestDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Work", filter.getSelectedItem());
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	@Test
	public void deletingAContactFromTheDialogRemovesThePictureOfThatMemberOnly() throws Exception {
		open();
		File picture = picture(aliId);
		waitFor(() -> picture.length() == aliPicture.length);
		ListView all = list("All");
		// Row 0's getName() holds a number other than aliId. A picture stored under that number
		// must survive deleting Ali.
		File other = picture(Integer.parseInt(row(all, 0).getName()));
		Files.write(other.toPath(), aliPicture);
		longPress(all, 0);
		// Row 4 of a member's dialog asks to delete; after yes, only the picture under aliId is
		// removed.
		click(functionRows(), 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertFalse(picture.exists());
		assertTrue(other.exists());
	}

	@Test
	public void declinedDeletesFromTheDialogKeepTheContactPicture() throws Exception {
		open();
		File picture = picture(aliId);
		waitFor(() -> picture.length() == aliPicture.length);
		ListView all = list("All");
		File sara = new File(picture.getParentFile(), row(all, 2).getAddress() + ".jpg");
		Files.write(sara.toPath(), aliPicture);
		longPress(all, 2); // a non-member: two rows, the second deletes
		click(functionRows(), 1);
		// Declining with no, for both the non-member and the member, leaves both pictures and all
		// three device rows in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		longPress(all, 0);
		click(functionRows(), 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertTrue(sara.exists() && picture.exists());
		assertEquals(3, deviceCount());
	}

	@Test
	public void theDeleteGroupsMenuKeepsTheFiltersAndTheMembersTabBuiltAgainListensOnce() {
		category("Friends");
		MainActivity activity = open();
		tab(1);
		shadowOf(activity).clickMenuItem(1);
		// With Friends added, the filter offers three entries: "All contacts", Friends and the
		// last add entry. Opening the delete screen must not change them.
		assertEquals(3, spinner(R.id.spnr_choosegrope).getAdapter().getCount());
		// as the settings screen does when it closes: the tabs are built again
		app.sendBroadcast(new Intent(app.getString(R.string.rgstr_broad_language_changed)));
		idle();
		// After the tabs are rebuilt, exactly one receiver for the members-tab broadcast must
		// remain.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(app.getString(R.string.rgstr_broad_ghasedakcontact))).size());
	}

	@Test
	public void aContactChangedAfterTheAppWasLeftAndOpenedAgainShowsInTheAllTab() {
		open();
		// A full leave-and-return lifecycle must keep the app's reaction to contact changes
		// working, so a new device contact still reaches the All list.
		main.pause().stop().restart().start().resume();
		device(4, "Nima", "0912 555 0000");
		app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
		waitFor(() -> list("All").getCount() == 4);
	}

	// ---- helpers ----

	/** The app's classes whose cursors are still open: for each, the frame that called into DatabaseHelper. */
	static List<String> openCursorOwners() {
		// Robolectric's close guard records a Throwable for each unclosed resource. Its stack
		// shows where that resource was opened.
		List<String> owners = new ArrayList<>();
		for (Throwable opened : ShadowCloseGuard.getErrors())
			for (StackTraceElement frame : opened.getStackTrace())
				if (frame.getClassName().startsWith("net.renraria.") && !frame.getClassName().endsWith(".DatabaseHelper")) {
					owners.add(frame.getClassName());
					break;
				}
		return owners;
	}

	int member(String mobile, String name) {
		// Registers through the app's own web client against the server. The activation code is
		// read straight from the server, so login can follow at once.
		SmsWebClient client = new SmsWebClient(app);
		client.registerUser(app.getString(R.string.url_send_profile_first), mobile, null, Build.BRAND, Build.DEVICE, "5",
				name, name, name + "@example.org");
		int id = server.userId(mobile);
		String key = client.login(app.getString(R.string.url_approving), String.valueOf(id), server.activationCode(mobile),
				null, Build.BRAND, Build.DEVICE, "5");
		// Only ME's id and key go into AppSettings, so the app signs in as ME, and the other
		// members exist only on the server.
		if (mobile.equals(ME)) {
			AppSettings.userId = id;
			AppSettings.userToken = key;
		}
		return id;
	}

	static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO encodes a 4x4 RGB image, all zero pixels, as JPEG bytes.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	void device(int rawContactId, String name, String number) {
		ContentValues values = new ContentValues();
		// Rows sharing a rawContactId form one contact with several numbers, because
		// DeviceContacts builds the contact id and lookup key from it. A null name is stored as
		// null.
		values.put(Phone.RAW_CONTACT_ID, rawContactId);
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		app.getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	int deviceCount() {
		// Counts number rows, not contacts, so a contact with two numbers counts twice.
		return app.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null).getCount();
	}

	void category(String name) {
		// Stores the same text in both name columns; categories() reads back the English one.
		DatabaseHelper.getInstance().insertRow("CategorizationInfo",
				new String[] { CategorizationColumns.nameColumn, CategorizationColumns.englishNameColumn },
				new String[] { name, name });
	}

	List<String> categories() {
		List<String> names = new ArrayList<>();
		// Reads names in table order, which includes the "All contacts" row already in the table.
		Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT CategorizationName_English FROM CategorizationInfo");
		while (c.moveToNext())
			names.add(c.getString(0));
		return names;
	}

	int favourite(int serverId) {
		// If no LocalContact row has that server id, moveToFirst fails and getInt throws.
		Cursor c = DatabaseHelper.getInstance().query("LocalContact", ContactColumns.serverIdColumn + "=" + serverId,
				new String[] { ContactColumns.isFavoriteColumn });
		c.moveToFirst();
		return c.getInt(0);
	}

	static File picture(int serverId) {
		// The path under external storage where the tests expect the app to save a member's
		// fetched picture.
		return new File(Environment.getExternalStorageDirectory(), "Ghasedak/" + serverId + ".jpg");
	}

	MainActivity open() {
		// setup() takes MainActivity through create, start and resume. The wait for three rows
		// ensures every test begins after the first sync, which lists the three device contacts.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> list("All") != null && list("All").getCount() == 3);
		return main.get();
	}

	TabHost contactTabs() {
		// This works with tab indicators that FrameworkTabHost lets the framework's TabHost code
		// build.
		return (TabHost) fragment("contacts").getView().findViewById(android.R.id.tabhost);
	}

	void tab(int index) {
		// Clicking the indicator switches tabs; the idle runs the tab change and the fragment work
		// it posts.
		contactTabs().getTabWidget().getChildTabViewAt(index).performClick();
		idle();
	}

	/** The contacts tab, or one of its sub-tabs (its child fragments). */
	Fragment fragment(String tag) {
		Fragment contacts = main.get().getSupportFragmentManager().findFragmentByTag("contacts");
		// "contacts" names the top-level fragment. Any other tag is looked up among its child
		// fragments, and the method returns null while the contacts fragment does not exist.
		return tag.equals("contacts") || contacts == null ? contacts : contacts.getChildFragmentManager().findFragmentByTag(tag);
	}

	ListView list(String tag) {
		Fragment f = fragment(tag);
		// Returns null until the fragment and its view exist, which lets the polling in open() and
		// waitFor check for readiness without throwing.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lst_contactlist);
	}

	Spinner spinner(int id) {
		// The filter spinner lives in the members sub-tab's view, tagged "Ghasedak".
		return (Spinner) fragment("Ghasedak").getView().findViewById(id);
	}

	static ContactDetails row(ListView list, int position) {
		return (ContactDetails) list.getItemAtPosition(position);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(row(list, i).getPhone());
		return names;
	}

	static int badge(ListView list, int position) {
		// Builds a new row view with a null convertView, so the badge state comes only from that
		// position's item.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.img_is_ghasedak).getVisibility();
	}

	void longPress(ListView list, int position) {
		// Calls the listener directly with a null view, passing the position as the id as well.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	static ListView functionRows() {
		// Reads the most recent dialog, so it must run right after the long press that opened the
		// functions dialog.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_smsFunction);
	}

	void click(ListView rows, int position) {
		rows.performItemClick(null, position, position);
		idle();
	}

	/** Waits for the category picker to open, then picks the given entry in it. */
	void pick(int position) {
		// The picker can open after a tab switch has run on the looper, so the test waits until it
		// shows with its list built.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.getListView().performItemClick(null, position, position);
		idle();
	}

	ActionContactActivity startedContactScreen() {
		// Takes the intent MainActivity started and fails at once if there is none, then builds
		// the contact screen from that intent.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity(ActionContactActivity.class, intent).setup().get();
	}

	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// A press at y=5 moved to 100 and then 200 before release: a 195-pixel downward drag over
		// 150 ms, which is the gesture that starts a re-sync.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	static void idle() {
		// Advances the main looper's clock by 200 ms and runs every task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static void waitFor(BooleanSupplier done) {
		// Up to 200 rounds, each advancing the looper 200 ms and sleeping 50 ms of real time so
		// that background threads can progress; that gives about 10 s of real time.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure instead of being ignored.
				throw new AssertionError(e);
			}
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}
}
