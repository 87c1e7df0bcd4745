package net.renraria.ghasedak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.renraria.ghasedak.Activity.GetPasswordActivity;
import net.renraria.ghasedak.Activity.GetPhoneNumberActivity;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Activity.SplashActivity;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.UserColumns;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** Registration, activation and the splash screen, each started from the launcher as the app starts. */
@RunWith(AppTestRunner.class)
public class StartTest {
	/**
	 * The international form the app makes of "09121234567" with country code 98.
	 */
	static final String MOBILE = "00989121234567";
	StubServer server;
	Application app;

	@Before
	public void startServer() throws Exception {
		// A fresh data folder for each test keeps registrations from carrying over between tests.
		server = StubServer.start(8080, 8081, Files.createTempDirectory("stub").toFile());
		app = RuntimeEnvironment.getApplication();
		prepareDevice(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What the phone gives the app: the SIM's network country (Iran) and the phone-state permission. */
	static void prepareDevice(Application app) {
		// Gives the app a device contacts provider to read from.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("ir");
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of 50 ms, about 15 seconds, running main-looper tasks while background
		// threads work. After that the condition must hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the activity has started an activity of the given class (earlier starts are passed over). */
	static Intent waitForStart(Activity from, Class<?> started) throws InterruptedException {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			// Starts of other classes are taken off the queue and are lost to later checks.
			while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null)
				if (next.getComponent().getClassName().equals(started.getName()))
					found[0] = next;
			return found[0] != null;
		});
		return found[0];
	}

	/** Starts the launcher activity and answers the Farsi-support question it asks first. */
	static GetPhoneNumberActivity startApp() {
		GetPhoneNumberActivity form = Robolectric.buildActivity(GetPhoneNumberActivity.class).setup().get();
		Dialog farsi = ShadowDialog.getLatestDialog();
		// Dismisses the first dialog, the Farsi-support question, so later dialogs are the form's
		// own.
		farsi.findViewById(R.id.layout_btn_done).performClick();
		return form;
	}

	static CustomDialog waitForDialog() throws InterruptedException {
		// The latest dialog must be a CustomDialog and be showing, so an older closed one does not
		// count.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		return (CustomDialog) ShadowDialog.getLatestDialog();
	}

	/** A user registered and activated on the server, stored as the app stores it after activation. */
	static String storeRegisteredUser(Context app, StubServer server) {
		String key = activateOnServer(app, server, MOBILE, "Ali");
		int id = server.userId(MOBILE);
		ContentValues row = new ContentValues();
		row.put(UserColumns.idColumn, id);
		// The country code the app later reads back as AppSettings.countryCode.
		row.put(UserColumns.countryCodeColumn, "98");
		row.put(UserColumns.phoneNumberColumn, MOBILE);
		row.put(UserColumns.nameColumn, "Ali");
		row.put(UserColumns.nicknameColumn, "ali");
		row.put(UserColumns.emailColumn, "ali@example.org");
		row.put(UserColumns.hashCodeColumn, key);
		DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_personalinfo_name), row);
		return key;
	}

	/** Registers and activates a member on the server; returns the member's key. */
	static String activateOnServer(Context app, StubServer server, String mobile, String name) {
		SmsWebClient client = new SmsWebClient(app);
		client.registerUser(app.getString(R.string.url_send_profile_first), mobile, null, Build.BRAND, Build.DEVICE, "5", name,
				name.toLowerCase(), name.toLowerCase() + "@example.org");
		return client.login(app.getString(R.string.url_approving), String.valueOf(server.userId(mobile)),
				server.activationCode(mobile), null, Build.BRAND, Build.DEVICE, "5");
	}

	@Test
	public void registeringANewNumberAndTypingTheServersCodeStoresTheUser() throws Exception {
		GetPhoneNumberActivity form = startApp();
		((EditText) form.findViewById(R.id.edt_send)).setText("09121234567");
		((EditText) form.findViewById(R.id.edt_firstname)).setText("Ali");
		((EditText) form.findViewById(R.id.edt_nickname)).setText("ali");
		((EditText) form.findViewById(R.id.edt_email)).setText("ali@example.org");
		form.findViewById(R.id.btn_send).performClick();
		CustomDialog confirm = waitForDialog();
		// The number is typed in local form, and the confirmation shows it in international form.
		assertTrue(confirm.messageView.getText().toString().contains(MOBILE));
		confirm.yesButton.performClick();

		// The code screen is started for a result.
		waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		Intent toCode = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(GetPasswordActivity.class.getName(), toCode.getComponent().getClassName());
		GetPasswordActivity codeScreen = Robolectric.buildActivity(GetPasswordActivity.class, toCode).setup().get();
		((EditText) codeScreen.findViewById(R.id.edt_send)).setText(server.activationCode(MOBILE));
		codeScreen.findViewById(R.id.btn_send).performClick();

		waitForStart(codeScreen, MainActivity.class);
		Cursor row = DatabaseHelper.getInstance().query(app.getString(R.string.table_personalinfo_name), null, new String[] {
				UserColumns.idColumn, UserColumns.hashCodeColumn, UserColumns.nameColumn, UserColumns.phoneNumberColumn });
		assertTrue(row.moveToFirst());
		assertEquals(server.userId(MOBILE), row.getInt(0));
		// The server's key is a 36-character string.
		assertEquals(36, row.getString(1).length());
		assertEquals("Ali", row.getString(2));
		assertEquals(MOBILE, row.getString(3));
		assertEquals(server.userId(MOBILE), AppSettings.userId);
		assertEquals(row.getString(1), AppSettings.userToken);
		assertEquals(MOBILE, AppSettings.phoneNumber);
		assertEquals("98", AppSettings.countryCode);
	}

	@Test
	public void anEmptyOrShortNumberShowsTheAppsErrorAndSendsNothing() throws Exception {
		GetPhoneNumberActivity form = startApp();
		String error = StringLocalizer.getLocalizedString(form, R.string.rep_reg_incorrect_mobileNo_number);
		for (String number : new String[] { "", "0912123" }) {
			((EditText) form.findViewById(R.id.edt_send)).setText(number);
			form.findViewById(R.id.btn_send).performClick();
			CustomDialog dialog = waitForDialog();
			assertEquals(error, dialog.messageView.getText().toString());
			dialog.yesButton.performClick();
		}
		// Neither number leads to the code screen or to a stored profile.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(DatabaseHelper.getInstance().query(app.getString(R.string.table_personalinfo_name), null,
				new String[] { UserColumns.phoneNumberColumn }).moveToFirst());
	}

	@Test
	public void aRegisteredUserGoesPastTheFormThroughTheSplashToTheMainScreen() throws Exception {
		String key = storeRegisteredUser(app, server);
		// Reza is a member on the server, so the contact sync can find him.
		activateOnServer(app, server, "00989127654321", "Reza");
		ContentValues contact = new ContentValues();
		contact.put(Phone.DISPLAY_NAME, "Reza");
		contact.put(Phone.NUMBER, "09127654321");
		contact.put(Phone.RAW_CONTACT_ID, 7);
		app.getContentResolver().insert(Phone.CONTENT_URI, contact);
		// Cleared so the splash has to load them from the database.
		AppSettings.userToken = null;
		AppSettings.countryCode = null;

		Activity launcher = Robolectric.buildActivity(GetPhoneNumberActivity.class).setup().get();
		// With a stored user, the launcher finishes at once and goes to the splash.
		assertTrue(launcher.isFinishing());
		Intent toSplash = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		assertEquals(key, AppSettings.userToken);
		assertEquals("98", AppSettings.countryCode);
		// the contact sync ran with the user's country code, so the member was found
		Cursor synced = DatabaseHelper.getInstance().query(app.getString(R.string.table_localcontact_name),
				ContactColumns.phoneNumberColumn + "='09127654321'", new String[] { ContactColumns.serverIdColumn });
		assertTrue(synced.moveToFirst());
		assertEquals(server.userId("00989127654321"), synced.getInt(0));

		// The splash moves on to the main screen within 300 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** An SMS-DELIVER PDU (GSM 7-bit text) as the phone hands it to the app. */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		// No service-centre address: its length octet is 0.
		pdu.write(0x00);
		// SMS-DELIVER first octet: message type bits 00 and no user-data header.
		pdu.write(0x04);
		// The address length counts digits, not octets.
		pdu.write(digits.length());
		// 0x91 marks an international number, and 0x81 any other.
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		// Digits go in pairs with the second digit in the high nibble, and an odd count pads with
		// F: "123" gives 0x21, 0xF3.
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4 | (digits.charAt(i) - '0'));
		// Protocol identifier 0, then data coding scheme 0, the GSM 7-bit default alphabet.
		pdu.write(0x00);
		pdu.write(0x00);
		// Seven octets of service-centre timestamp.
		pdu.write(new byte[] { 0x52, 0x21, 0x21, 0x00, 0x00, 0x00, 0x00 }, 0, 7);
		// For 7-bit text the length counts characters, not octets.
		pdu.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			// Septets are packed from the low bit up: "ab" gives 0x61 then 0x31. Letters and
			// digits have the same codes in GSM 7-bit as in ASCII; some symbols do not.
			acc |= (c & 0x7F) << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8)
				pdu.write(acc & 0xFF);
		}
		// Any leftover bits make one last octet.
		if (bits > 0)
			pdu.write(acc & 0xFF);
		return pdu.toByteArray();
	}

	@Test
	public void theCodeInTheServersSmsFillsTheCodeField() throws Exception {
		SmsWebClient client = new SmsWebClient(app);
		String reply = client.registerUser(app.getString(R.string.url_send_profile_first), MOBILE, null, Build.BRAND, Build.DEVICE,
				"5", "Ali", "ali", "ali@example.org");
		Intent toCode = new Intent(app, GetPasswordActivity.class);
		// The new member's id follows the first two characters of the reply.
		toCode.putExtra(app.getString(R.string.bndl_ServerID), Integer.parseInt(reply.substring(2)));
		toCode.putExtra(app.getString(R.string.bndl_countryCode), "98");
		toCode.putExtra(app.getString(R.string.bndl_PhoneNumber), MOBILE);
		GetPasswordActivity codeScreen = Robolectric.buildActivity(GetPasswordActivity.class, toCode).setup().get();

		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The SMS must come from the server's number and carry the text the server last sent.
		sms.putExtra("pdus", new Object[] { deliverPdu(app.getString(R.string.server_phone_number), server.lastSms(MOBILE)) });
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.activationCode(MOBILE), ((EditText) codeScreen.findViewById(R.id.edt_send)).getText().toString());
		codeScreen.findViewById(R.id.btn_send).performClick();
		waitForStart(codeScreen, MainActivity.class);
	}

	@Test
	public void theCodeScreenStopsListeningForTheSmsWhenClosed() throws Exception {
		Intent toCode = new Intent(app, GetPasswordActivity.class).putExtra(app.getString(R.string.bndl_ServerID), 1);
		ActivityController<GetPasswordActivity> codeScreen = Robolectric.buildActivity(GetPasswordActivity.class, toCode).setup();
		// A full shutdown, after which the screen's receiver for the bndl_password action must be
		// gone.
		codeScreen.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(app.getString(R.string.bndl_password))).isEmpty());
	}
}
