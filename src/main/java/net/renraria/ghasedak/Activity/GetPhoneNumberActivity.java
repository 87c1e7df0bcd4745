/*
 * On create it looks up the stored hash code in the personal info table: a non-null value sends
 * the user on to SplashActivity, otherwise the registration form is built in Persian. The form
 * fills a country spinner from the raw country XML and preselects the entry whose code matches the
 * one read from the SIM. The send button hands this activity to GetPhoneNumberTask.
 * validateAndPrepareNumber checks the network and the number and stores the international form in
 * fullNumber. registerProfile posts that fullNumber with the profile fields, so it depends on an
 * earlier validation that returned RESULT_NETWORK_AVAILABLE.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.renraria.ghasedak.Adapters.CountrySpinnerAdapter;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.CountryXmlParser;
import net.renraria.ghasedak.web.IccReader;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.SelectableItem;
import net.renraria.ghasedak.model.UserColumns;

/**
 * this activity receives the user's phone number and profile info and sends
 * them to the server to register the user
 */
public class GetPhoneNumberActivity extends Activity implements View.OnClickListener {

	
	/**
	 * Static, so every instance shares it. initViews sets it from the SIM only to preselect the
	 * spinner, and validateAndPrepareNumber overwrites it with the spinner's selection.
	 */
	static String countryCode;
	/**
	 * Sent as the client type with each registration in registerProfile.
	 */
	private static String clientType = "5";
	/**
	 * validateAndPrepareNumber returns one of the four RESULT_ values, and only
	 * RESULT_NETWORK_AVAILABLE means fullNumber was set on that call.
	 */
	static String RESULT_NETWORK_UNAVAILABLE = "result_network_is_not_available";
	static String RESULT_NETWORK_AVAILABLE = "result_network_is_available";
	static String FLAG_FROM_CUSTOMIZE_DIALOG = "flag_from_customize_dialog";
	/**
	 * Passed as the only argument when the send button starts GetPhoneNumberTask.
	 */
	static String FLAG_FROM_BUTTON_SEND = "flag_from_button_send";
	static String RESULT_INCORRECT_PHONE_NUMBER = "result_incorrect_phone_number_number";
	static String RESULT_INCORRECT_IRAN_NUMBER = "result_incorrect_iran_number";
	Button sendButton;
	TextView helpLinkView;
	TextView explainPhoneView;
	TextView explainProfileView;
    TextView profileView;
	EditText phoneEdit;
	EditText firstNameEdit;
	EditText nicknameEdit;
	EditText emailEdit;
	TextView sendLabel;
	TextView countryCodeLabel;
	Spinner countrySpinner;
	/**
	 * Built as "00" + country code + 10-character number: "09121234567" with code 98 becomes
	 * "00989121234567".
	 */
	String fullNumber;
	LinearLayout gifLayout;
	ImageView gifImage;
	SmsWebClient profileSender;
	ConnectionHelper networkChecker;
	CountrySpinnerAdapter countryAdapter;

	/**
	 * this method initialize layout views
	 */
	private void initViews() {
		setContentView(R.layout.getnumber);

		gifLayout = (LinearLayout) findViewById(R.id.layout_contain_gifview);
		gifImage = (ImageView) findViewById(R.id.gift_item);


        /**
         * show the farsi support dialog.
         */
        FarsiSupportDialog dialog = new FarsiSupportDialog(this, this);
        // Shown every time the form is built, that is whenever no hash code is stored.
        dialog.show();



		IccReader iccReader = new IccReader();
		// Country code read from the SIM, used here only to preselect the spinner below.
		countryCode = iccReader.readIccCountryCode(this);

		sendLabel = (TextView) findViewById(R.id.txt_send);
		sendLabel
				.setText(StringLocalizer.getLocalizedString(this,
						R.string.txt_phone_number));
		countryCodeLabel = (TextView) findViewById(R.id.txt_countrycode);
		countryCodeLabel.setText(StringLocalizer.getLocalizedString(this,
				R.string.txt_countrycode));
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setText(StringLocalizer.getLocalizedString(this,
				R.string.btn_send));
		helpLinkView = (TextView) findViewById(R.id.btn_help_link);
        explainProfileView = (TextView)findViewById(R.id.txt_explain_profile);
		explainPhoneView = (TextView) findViewById(R.id.txt_explain_phonenumber);
        profileView = (TextView)findViewById(R.id.txt_profile);
		String underlined = StringLocalizer.getLocalizedString(this,
				R.string.btn_help_link);
		SpannableString spanString = new SpannableString(underlined);
		// Both spans cover the whole label, so the help link shows fully underlined and blue.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		spanString.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
				underlined.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		helpLinkView.setText(spanString);
		phoneEdit = (EditText) findViewById(R.id.edt_send);
		phoneEdit.setHint(getString(R.string.edittext_phone_number));
		emailEdit = (EditText) findViewById(R.id.edt_email);
		firstNameEdit = (EditText) findViewById(R.id.edt_firstname);
		nicknameEdit = (EditText) findViewById(R.id.edt_nickname);

		CountryXmlParser countryParser = new CountryXmlParser();
		// Each parsed SelectableItem carries its dialing code in description, which is matched
		// against the SIM code below and prefixed to the number in validateAndPrepareNumber.
		countryParser.parse(getResources().openRawResource(R.raw.country));
		List<SelectableItem> countries = countryParser.getCountries();

		CountrySpinnerAdapter spinnerAdapter = new CountrySpinnerAdapter(
				getApplicationContext(), R.layout.country_listitem, countries);
		countryAdapter = new CountrySpinnerAdapter(getApplicationContext(),
				R.layout.item_spinner, countries);

		countrySpinner = (Spinner) findViewById(R.id.spinner_country);
		// The spinner shows the adapter built with the country_listitem layout.
		countrySpinner.setAdapter(spinnerAdapter);

		sendButton.setOnClickListener(this);
		helpLinkView.setOnClickListener(this);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				getString(R.string.type_face));

		sendButton.setTypeface(typeFace);
		helpLinkView.setTypeface(typeFace);
		sendLabel.setTypeface(typeFace);
		countryCodeLabel.setTypeface(typeFace);
		sendLabel.setTypeface(typeFace);
        profileView.setTypeface(typeFace);

		// select the first country matching the country code read from the SIM
		for (int i = 0; i < countries.size(); i++) {

			// The first match wins. If the SIM code matches no entry, or is null, equals is false
			// throughout and the spinner keeps its default position.
			if (countries.get(i).description.equals(countryCode)) {
				countrySpinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Makes Persian the default locale and pushes it into the resources configuration, so resource
	 * strings read after this come from the Persian resources.
	 */
	private void setFarsiLocale() {
		Locale locale = new Locale("fa");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());
	}

	/**
	 * check network existence and validate user phone number
	 * 
	 * @return one of the RESULT_ values
	 */
	public final String validateAndPrepareNumber() {
		
		setFarsiLocale();

		// The network is checked first, so with no connection even a malformed number yields
		// RESULT_NETWORK_UNAVAILABLE.
		if (!networkChecker.isNetworkAvailable()) {
			return RESULT_NETWORK_UNAVAILABLE;
		}

		String number = phoneEdit.getText().toString();

		// drop a leading zero
		if (number.startsWith("0")) {
			// Only one leading zero is removed: "09121234567" becomes "9121234567", but
			// "009121234567" keeps a zero and then fails the length check with 11 characters.
			number = number.substring(1);
		}

		// The national part must be exactly 10 characters after the strip, so "912123456" (9
		// characters) returns RESULT_INCORRECT_PHONE_NUMBER.
		if (number.length() != 10) {
			return RESULT_INCORRECT_PHONE_NUMBER;
		}

		// The user's spinner choice, not the SIM, decides the country prefix.
		countryCode = ((SelectableItem) countrySpinner.getSelectedItem()).description;
		// For code 98 the national part must begin with 9, as in "9121234567". Otherwise the
		// result is RESULT_INCORRECT_IRAN_NUMBER and fullNumber keeps its previous value.
		if (countryCode.equals("98")) {
			if (number.startsWith("9")) {
				fullNumber = "00" + countryCode + number;
				return RESULT_NETWORK_AVAILABLE;
			} else {
				return RESULT_INCORRECT_IRAN_NUMBER;
			}
		} else {
			fullNumber = "00" + countryCode + number;
			return RESULT_NETWORK_AVAILABLE;
		}

	}

	/**
	 * Sends fullNumber, the SIM serial number, device brand and name, clientType and the first
	 * name, nickname and email fields to the first-profile URL, and returns registerUser's result
	 * unchanged.
	 */
	public final String registerProfile() {

		Context context = getApplicationContext();
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return profileSender.registerUser(
				getString(R.string.url_send_profile_first), fullNumber,
				telephonyManager.getSimSerialNumber(), Build.BRAND,
				Build.DEVICE, clientType, firstNameEdit.getText().toString(),
				nicknameEdit.getText().toString(), emailEdit.getText()
						.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {

		// A result for request code 1 other than RESULT_OK closes this activity; results for other
		// request codes are ignored.
		if (requestCode == 1) {
			if (result != RESULT_OK) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_send) {
			// The send work is handed to GetPhoneNumberTask, which gets this activity both as
			// context and as owner.
			new GetPhoneNumberTask(this, this)
					.execute(new String[] { FLAG_FROM_BUTTON_SEND });
		}

		if (v.getId() == R.id.btn_help_link) {

			// The help link opens the help URL in whatever app handles ACTION_VIEW.
			Uri address = Uri.parse(getString(R.string.url_help_link));
			Intent intent = new Intent(Intent.ACTION_VIEW, address);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before initViews so the localized strings and the layout are resolved in Persian.
		setFarsiLocale();

		// Created before the branch below, since the form's validation and registration use them.
		profileSender = new SmsWebClient(this);
		networkChecker = new ConnectionHelper(getApplicationContext());
		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance();
		// Reads only the hash code column of the personal info table; a non-null value there is
		// what sends the user past the form.
		Cursor cur = mDatabaseHelper.query(
				getString(R.string.table_personalinfo_name), "",
				new String[] { UserColumns.hashCodeColumn });

		// No row, or a row whose hash code is null, shows the form. Otherwise SplashActivity
		// starts and this activity finishes.
		if (!cur.moveToFirst()) {
			initViews();
		} else {
			if (cur.getString(0) == null) {
				initViews();
			} else {

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SplashActivity.class);
				startActivity(intent);
				finish();

			}
		}
		// The cursor is closed on every path, including after finish().
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
