/*
 * Drives the hall tab (tab index 2 of MainActivity) under Robolectric against a StubServer. setUp
 * registers Ali and Reza and stores Ali as the device's own user, both in the personal-info table
 * and in AppSettings; Reza's posts and likes go straight through SmsWebClient. Tests cover
 * listing, paging, sorting and per-hall filtering, likes, poster pages and bookmarks, composing
 * text and media posts, downloads and their viewers, and how HallAdapter binds posters' pictures
 * to recycled rows. DeviceMediaScanner and MediaStore answer the media scanning and gallery picks
 * that the app makes. Waiting uses NetworkTest.waitFor.
 */
package net.renraria.ghasedak;

import static net.renraria.ghasedak.NetworkTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Activity.SendAudioActivity;
import net.renraria.ghasedak.Activity.SendPhotoActivity;
import net.renraria.ghasedak.Activity.SendTextActivity;
import net.renraria.ghasedak.Activity.SendVideoActivity;
import net.renraria.ghasedak.Adapters.HallAdapter;
import net.renraria.ghasedak.Fragment.MainFragment;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppInfo;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The hall tab of the main screen against the replacement server: Ali uses the device, Reza posts. */
@RunWith(AppTestRunner.class)
@Config(shadows = HallTest.DeviceMediaScanner.class)
public class HallTest {
	static final String ALI = "00989121234567", REZA = "00989127654321";
	StubServer server;
	Application app;
	SmsWebClient client;
	/**
	 * Server ids handed out at registration; they are passed as strings to the client calls.
	 */
	int ali, reza;
	/**
	 * Login keys returned by register(). aliKey is also the token the app uses, through
	 * AppSettings.
	 */
	String aliKey, rezaKey;

	/** The device's media scanner: it hands back a content uri for each scanned file. */
	@Implements(MediaScannerConnection.class)
	public static class DeviceMediaScanner {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] types,
				MediaScannerConnection.OnScanCompletedListener callback) {
			// Calls back at once on the calling thread with a content uri made from the path's
			// hash, so each scanned file gets a uri with no delay.
			for (String path : paths)
				callback.onScanCompleted(path, Uri.parse("content://media/external/file/" + path.hashCode()));
		}
	}

	/** The device's media store, answering the gallery pick with the picked file's path. */
	public static class MediaStore extends ContentProvider {
		/**
		 * Static so the test can set it before the provider instance exists; every query answers
		 * with this path.
		 */
		static String picked;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Whatever the uri or selection, the result is one row. Its first requested column
			// holds the picked path and every other column is null.
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			row[0] = picked;
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(8080, 8081, Files.createTempDirectory("stub").toFile());
		app = RuntimeEnvironment.getApplication();
		client = new SmsWebClient(app);
		aliKey = register(ALI, "Ali");
		ali = server.userId(ALI);
		rezaKey = register(REZA, "Reza");
		reza = server.userId(REZA);
		ContentValues me = new ContentValues();
		me.put(UserColumns.idColumn, ali);
		me.put(UserColumns.phoneNumberColumn, ALI);
		me.put(UserColumns.hashCodeColumn, aliKey);
		// This row makes Ali the signed-in user for screens that read the personal-info table
		// rather than AppSettings.
		DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_personalinfo_name), me);
		AppSettings.userId = ali;
		AppSettings.userToken = aliKey;
		AppSettings.phoneNumber = ALI;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	String register(String mobile, String name) {
		client.registerUser(app.getString(R.string.url_send_profile_first), mobile, null, Build.BRAND, Build.DEVICE, "5", name,
				name, name + "@example.org");
		// The activation code is read straight from the server, so the login right after
		// registration succeeds and returns the key.
		return client.login(app.getString(R.string.url_approving), String.valueOf(server.userId(mobile)),
				server.activationCode(mobile), null, Build.BRAND, Build.DEVICE, "5");
	}

	/** Reza posts to hall 1 (General) or 2 (Sport), with a file or without. */
	String rezaPosts(String text, String hall, String file) {
		// A null file posts text only. The returned reply is used as the post's id, as the sort
		// test does when liking the sport post.
		return client.sendSubjectWithAttachment(app.getString(R.string.url_set_talar_sms), String.valueOf(reza), rezaKey, text, hall,
				file, null, "b", "m", "5");
	}

	void like(String user, String key, String post) {
		client.sendTalarSmsStatus(app.getString(R.string.url_like_talar_sms), user, key, post, null, "b", "m", "5");
	}

	/** All posts of the hall as Reza's device would load them, newest first. */
	JSONArray serverPosts() throws Exception {
		// The empty hall argument asks for every hall; the hall test passes "1" in that place to
		// read General posts only.
		return new JSONArray(client.sendSubjectMessage(app.getString(R.string.url_get_talar_message), String.valueOf(reza), rezaKey,
				"1 desc", "", "1", "10", null, "b", "m", "5"));
	}

	static File jpeg(String name) throws Exception {
		// Keeps the given file name, because the tests check it as the post's MultiName and as the
		// saved download's name.
		File file = new File(Files.createTempDirectory("pics").toFile(), name);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	MainActivity openHall() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static ListView posts(Activity main) {
		return (ListView) main.findViewById(R.id.lst_messages);
	}

	static String text(ListView list, int position) {
		// getSubtitle() carries the post's text.
		return ((AppInfo) list.getItemAtPosition(position)).getSubtitle();
	}

	/** Taps a child row of the hall menu page (group 0 sort orders, group 1 bookmarks). */
	static void tapMenu(Activity main, int group, int child) {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView_tallar);
		// Converts the group and child into the flat position that ExpandableListView's item click
		// expects.
		int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		menu.performItemClick(null, flat, 0);
	}

	@Test
	public void postsAreListedByHallNewestOrMostLikedAndPaged() throws Exception {
		// Eleven General posts followed by one Sport post, so the newest post is Sport and the
		// first page of ten ends before the two oldest posts.
		for (int i = 1; i <= 11; i++)
			rezaPosts("general " + i, "1", null);
		String sport = rezaPosts("sport", "2", null);
		like(String.valueOf(ali), aliKey, sport);
		MainActivity main = openHall();
		ListView list = posts(main);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
		assertEquals("sport", text(list, 0));
		assertEquals("general 11", text(list, 1));

		// Scrolling to the end loads the next page.
		list.setSelection(9);
		waitFor(() -> list.getCount() == 12);
		assertEquals("general 1", text(list, 11));

		// Most liked first, chosen on the menu page that the tool icon opens: the liked general post comes first.
		like(String.valueOf(ali), aliKey, "1");
		like(String.valueOf(reza), rezaKey, "1");
		// The tool icon moves the main pager to its menu page, 1, and shows the cover; picking a
		// sort order returns to page 0 and reloads the first ten posts.
		main.findViewById(R.id.img_go_tool_hall).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MainFragment.pager.getCurrentItem());
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.layout_cover).getVisibility());
		tapMenu(main, 0, 1);
		waitFor(() -> list.getCount() == 10 && text(list, 0).equals("general 1"));
		assertEquals(0, MainFragment.pager.getCurrentItem());
		assertEquals("sport", text(list, 1));

		// One hall only.
		Spinner halls = (Spinner) main.findViewById(R.id.spnr_subject);
		// The hall spinner lists Sport at entry 2; selecting it leaves only the single Sport post.
		assertEquals("Sport", halls.getItemAtPosition(2));
		halls.setSelection(2);
		waitFor(() -> list.getCount() == 1);
		assertEquals("sport", text(list, 0));
	}

	static int receivers(String action) {
		// Counts the receivers registered for the action, used to show that rebuilt screens do not
		// register twice.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	@Test
	public void theHallBuiltAgainListensOnceAndAClosedPostersPageNoMore() throws Exception {
		rezaPosts("from reza", "1", null);
		MainActivity main = openHall();
		waitFor(() -> posts(main).getAdapter() != null && posts(main).getCount() == 1);
		android.support.v4.app.Fragment hall = main.getSupportFragmentManager().findFragmentByTag("tallar");
		// Detaching and attaching the hall fragment rebuilds its view; each listed action must
		// then still have exactly one receiver.
		main.getSupportFragmentManager().beginTransaction().detach(hall).attach(hall).commit();
		shadowOf(Looper.getMainLooper()).idle();
		String downloaded = app.getString(R.string.rgstr_broad_file_downloaded);
		for (String action : new String[] { "scroll", "userSelected", "bookmark_add_remove", downloaded })
			assertEquals(action, 1, receivers(action));

		// The poster's page, bookmarked and closed, leaves no receiver; the bookmark opens one page again, which Back closes.
		ListView list = posts(main);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		// Tapping a post opens the poster's page, where the bookmark button saves the poster.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView page = (ListView) main.findViewById(R.id.lst_user_post);
		waitFor(() -> page.getAdapter() != null && page.getCount() == 1);
		main.findViewById(R.id.img_bookmark).performClick();
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing the page with Back must unregister its back receiver, while the hall keeps its
		// single download receiver.
		assertEquals(0, receivers(app.getString(R.string.rgstr_broad_back_post_user)));
		assertEquals(1, receivers(downloaded));
		// Group 1 child 0 is the saved bookmark. Opening it must add exactly one UserPostFragment,
		// which Back then removes again.
		tapMenu(main, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		int pages = 0;
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
			pages += f instanceof net.renraria.ghasedak.Fragment.UserPostFragment && f.isAdded() ? 1 : 0;
		assertEquals(1, pages);
		ListView again = (ListView) main.findViewById(R.id.lst_user_post);
		waitFor(() -> again.getAdapter() != null && again.getCount() == 1);
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.findViewById(R.id.lst_user_post));
	}

	@Test
	public void likingAPostCountsItOnceOnTheServer() throws Exception {
		rezaPosts("like me", "1", null);
		ListView list = posts(openHall());
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		AppInfo post = (AppInfo) list.getItemAtPosition(0);
		android.view.View row = list.getAdapter().getView(0, null, list);
		// A single tap on the rate icon must raise the count to 1 in the list item, the row's text
		// and the server's Score.
		row.findViewById(R.id.img_hall_rate).performClick();
		waitFor(() -> post.getCount() == 1);
		assertEquals(1, post.getSize());
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.txt_hall_rate)).getText().toString());
		assertEquals(1, serverPosts().getJSONObject(0).getInt("Score"));
		// Seen as Ali, the liker, the server marks the post as scored by him.
		assertEquals("True", new JSONArray(client.sendSubjectMessage(app.getString(R.string.url_get_talar_message),
				String.valueOf(ali), aliKey, "1 desc", "", "1", "10", null, "b", "m", "5")).getJSONObject(0).getString("IsScore"));
	}

	@Test
	public void aPostersPageListsTheirPostsAndTheirBookmarkStaysInTheMenu() throws Exception {
		rezaPosts("from reza", "1", null);
		rezaPosts("again reza", "2", null);
		MainActivity main = openHall();
		ListView list = posts(main);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView page = (ListView) main.findViewById(R.id.lst_user_post);
		waitFor(() -> page.getAdapter() != null && page.getCount() == 2);
		// The poster's page lists both of Reza's posts, from both halls, and shows his nickname.
		assertEquals("Reza", ((android.widget.TextView) main.findViewById(R.id.txt_nick_name)).getText().toString());

		main.findViewById(R.id.img_bookmark).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The bookmark row stores Reza's server id with his nickname, and the menu's bookmark
		// group shows that nickname.
		Cursor bookmark = DatabaseHelper.getInstance().query(app.getString(R.string.table_talar_bookmark), null,
				new String[] { "serverId", "nickName" });
		assertTrue(bookmark.moveToFirst());
		assertEquals(reza, bookmark.getInt(0));
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView_tallar);
		assertEquals("Reza", menu.getExpandableListAdapter().getChild(1, 0));

		// Back closes the poster's page; the bookmark opens it again.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.findViewById(R.id.lst_user_post));
		tapMenu(main, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView again = (ListView) main.findViewById(R.id.lst_user_post);
		waitFor(() -> again.getAdapter() != null && again.getCount() == 2);
		// Both Back and the page's back icon close the poster's page.
		main.findViewById(R.id.img_back_hall).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.findViewById(R.id.lst_user_post));
	}

	@Test
	public void aTextAndAPhotoPostedFromTheHallAreListed() throws Exception {
		MainActivity main = openHall();
		ListView list = posts(main);
		waitFor(() -> list.getAdapter() != null);

		main.findViewById(R.id.img_go_add_hall).performClick();
		AdapterView<?> kinds = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.grd_select_file);
		// Grid entry 0 of the add dialog starts SendTextActivity. The post is sent in the
		// background, so the test polls the server until it arrives.
		kinds.performItemClick(null, 0, 0);
		Intent compose = shadowOf(app).getNextStartedActivity();
		assertEquals(SendTextActivity.class.getName(), compose.getComponent().getClassName());
		SendTextActivity textScreen = Robolectric.buildActivity(SendTextActivity.class, compose).setup().get();
		((EditText) textScreen.findViewById(R.id.edt_post)).setText("hello hall");
		textScreen.findViewById(R.id.btn_send_post).performClick();
		waitFor(() -> {
			try {
				return serverPosts().length() == 1;
			} catch (Exception e) {
				return false;
			}
		});

		// A photo from the gallery goes through the photo screen.
		File photo = jpeg("beach.jpg");
		MediaStore.picked = photo.getPath();
		// Registers MediaStore under the "media" authority, so the gallery result's content uri
		// resolves to the picked file's path.
		Robolectric.setupContentProvider(MediaStore.class, "media");
		main.findViewById(R.id.img_go_add_hall).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.grd_select_file)).performItemClick(null, 1, 0);
		// Grid entry 1 starts the gallery pick for a result; answering it must start
		// SendPhotoActivity with the resolved file path.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals(SendPhotoActivity.class.getName(), send.getComponent().getClassName());
		assertEquals(photo.getPath(), send.getStringExtra(app.getString(R.string.bndl_file_path)));
		SendPhotoActivity photoScreen = Robolectric.buildActivity(SendPhotoActivity.class, send).setup().get();
		((EditText) photoScreen.findViewById(R.id.edt_write_sms)).setText("at the beach");
		photoScreen.findViewById(R.id.btn_send_message).performClick();
		waitFor(() -> {
			try {
				return serverPosts().length() == 2;
			} catch (Exception e) {
				return false;
			}
		});
		// The newest post on the server carries the photo's file name as MultiName.
		assertEquals("beach.jpg", serverPosts().getJSONObject(0).getString("MultiName"));

		// Choosing the sort order again reloads the hall with both posts.
		tapMenu(main, 0, 0);
		waitFor(() -> list.getCount() == 2);
		assertEquals("at the beach", text(list, 0));
		// getUrl() carries the post's media type, which is image/jpeg for the photo.
		assertEquals("image/jpeg", ((AppInfo) list.getItemAtPosition(0)).getUrl());
		assertEquals("hello hall", text(list, 1));
	}

	/** A camera-sized photo is previewed sampled down; a photo, song or clip with no caption is posted all the same. */
	@Test
	public void aPhotoSongOrClipWithoutACaptionIsPosted() throws Exception {
		MainActivity main = openHall();
		Spinner halls = (Spinner) main.findViewById(R.id.spnr_subject);
		// The spinner is filled asynchronously; three entries include General at 1 and Sport at 2.
		waitFor(() -> halls.getCount() == 3);
		File photo = new File(Files.createTempDirectory("pics").toFile(), "camera.jpg");
		// A 4000x3000 image must be shown at a width of at most 1000 pixels in the preview.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4000, 3000, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		File song = new File(photo.getParentFile(), "song.mp3"), clip = new File(photo.getParentFile(), "clip.mp4");
		// Only a few bytes each: the posts need the file names and contents on the server, not
		// playable media.
		Files.write(song.toPath(), new byte[] { 'I', 'D', '3', 4 });
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24 });
		Class<?>[] screens = { SendPhotoActivity.class, SendAudioActivity.class, SendVideoActivity.class };
		File[] files = { photo, song, clip };
		for (int i = 0; i < 3; i++) {
			// Each screen is started directly with the file path, a remoteId of "-1" and hall
			// position 1, with no caption entered.
			Intent send = new Intent(app, screens[i]).putExtra(app.getString(R.string.bndl_file_path), files[i].getPath())
					.putExtra(app.getString(R.string.bndl_remoteId), "-1").putExtra(app.getString(R.string.bndl_spinner_position), 1);
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), send).setup().get();
			if (i == 0)
				assertTrue(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) screen.findViewById(R.id.img_for_send))
						.getDrawable()).getBitmap().getWidth() <= 1000);
			screen.findViewById(R.id.btn_send_message).performClick();
			assertTrue(screen.isFinishing());
			// A copy the lambda can capture, since the loop counter changes.
			int posted = i + 1;
			waitFor(() -> {
				try {
					return serverPosts().length() == posted;
				} catch (Exception e) {
					return false;
				}
			});
			assertEquals(files[i].getName(), serverPosts().getJSONObject(0).getString("MultiName"));
		}
		// Sort entry 0 reloads the hall so that the three posted files are listed.
		tapMenu(main, 0, 0);
		waitFor(() -> posts(main).getCount() == 3);
	}

	@Test
	public void aPostWrittenWhileViewingAHallGoesToThatHall() throws Exception {
		MainActivity main = openHall();
		Spinner halls = (Spinner) main.findViewById(R.id.spnr_subject);
		waitFor(() -> halls.getCount() == 3);
		// Selecting General (entry 1) before composing makes the text screen preselect the same
		// hall.
		halls.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.img_go_add_hall).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.grd_select_file)).performItemClick(null, 0, 0);
		SendTextActivity screen = Robolectric.buildActivity(SendTextActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("General", ((Spinner) screen.findViewById(R.id.spnr_subject)).getSelectedItem());
		((EditText) screen.findViewById(R.id.edt_post)).setText("in general");
		screen.findViewById(R.id.btn_send_post).performClick();
		// Reading with hall "1" returns only General posts, so finding the text proves where it
		// went.
		waitFor(() -> client.sendSubjectMessage(app.getString(R.string.url_get_talar_message), String.valueOf(reza), rezaKey,
				"1 desc", "1", "1", "10", null, "b", "m", "5").contains("in general"));
	}

	@Test
	public void aPostedFileIsDownloadedThenOpenedInItsViewer() throws Exception {
		File photo = jpeg("sunset.jpg");
		rezaPosts("sunset", "1", photo.getPath());
		MainActivity main = openHall();
		ListView list = posts(main);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.img_download).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "Ghasedak/Talar/image/sunset.jpg");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());

		// Tapped again, the saved file opens at once.
		row.findViewById(R.id.img_download).performClick();
		assertEquals("image/*", shadowOf(app).getNextStartedActivity().getType());
	}

	@Test
	public void aSavedSongOpensInAnAudioPlayer() throws Exception {
		File song = new File(Files.createTempDirectory("songs").toFile(), "song.mp3");
		Files.write(song.toPath(), new byte[] { 'I', 'D', '3', 4 });
		rezaPosts("listen", "1", song.getPath());
		ListView list = posts(openHall());
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		assertEquals("audio/mpeg", ((AppInfo) list.getItemAtPosition(0)).getUrl());
		android.view.View download = list.getAdapter().getView(0, null, list).findViewById(R.id.img_download);
		download.performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("audio/*", shadowOf(app).getNextStartedActivity().getType());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Ghasedak/Talar/audio/song.mp3").exists());
		download.performClick();
		assertEquals("audio/*", shadowOf(app).getNextStartedActivity().getType());
	}

	@Test
	public void aFailedDownloadSavesNothingAndSaysSo() throws Exception {
		File photo = jpeg("lost.jpg");
		rezaPosts("lost", "1", photo.getPath());
		MainActivity main = openHall();
		ListView list = posts(main);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		// Changing the token after the list has loaded makes the download request fail while the
		// list stays shown.
		AppSettings.userToken = "not-a-key";
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_download).performClick();
		String error = net.renraria.ghasedak.web.StringLocalizer.getLocalizedString(app, R.string.rep_app_error_in_server).toString();
		// The failure must be shown as a toast whose tvMessage text matches the localized
		// server-error string.
		waitFor(() -> {
			android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
			return toast != null && toast.getView() != null && error.equals(((android.widget.TextView) toast.getView()
					.findViewById(R.id.tvMessage)).getText().toString());
		});
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Ghasedak/Talar/image/lost.jpg").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	static AppInfo post(int poster) {
		AppInfo post = new AppInfo();
		// setRank() carries the poster's id; the picture test relies on it to match users/<id>.jpg
		// on the server.
		post.setRank(poster);
		post.setSelected(true);
		post.setSubtitle("hi");
		post.setName("2024/3/20  10:00");
		post.setPath("");
		return post;
	}

	static boolean shows(ImageView view, Bitmap picture) {
		// Compares bitmap identity, so it is true only when the row shows that post's own loaded
		// icon.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() == picture;
	}

	@Test
	public void aPostersPictureShowsOnlyOnTheRowOfTheirPost() throws Exception {
		File data = Files.createTempDirectory("stub").toFile();
		server.stop();
		// Restarts the server on a data directory that holds users/7.jpg.
		server = StubServer.start(8080, 8081, data);
		new File(data, "users").mkdirs();
		Files.copy(jpeg("7.jpg").toPath(), new File(data, "users/7.jpg").toPath()); // poster 8 has no picture
		AppInfo seven = post(7), eight = post(8), sevenAgain = post(7);
		HallAdapter adapter = new HallAdapter(app, new ArrayList<>(List.of(seven, eight)));
		android.view.View row = adapter.getView(0, null, null);
		ImageView picture = (ImageView) row.findViewById(R.id.img_hall);
		// The row is rebound to poster 8 while poster 7's picture is still loading. When that
		// picture arrives it may set seven's icon but must not show on the row.
		adapter.getView(1, row, null); // scrolled on before the picture arrives
		waitFor(() -> seven.getIcon() != null);
		assertFalse(shows(picture, seven.getIcon()));
		// Rebinding the row to poster 7 shows the cached icon, and binding it to poster 8 again
		// removes it.
		adapter.getView(0, row, null);
		assertTrue(shows(picture, seven.getIcon()));
		adapter.getView(1, row, null);
		assertFalse(shows(picture, seven.getIcon()));

		// A new list with another post at a position seen before loads that post's picture.
		adapter.setItems(new ArrayList<>(List.of(sevenAgain)));
		adapter.getView(0, row, null);
		waitFor(() -> sevenAgain.getIcon() != null);
		assertTrue(shows(picture, sevenAgain.getIcon()));
	}
}
