package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.UserColumns;

/**
 * This activity activates an account with the activation code entered by
 * the user.
 */
public class GetPasswordActivity extends Activity implements OnClickListener {
	/**
	 * if there is not any available connection
	 */
	static String networkUnavailableResult = "result_network_is_not_available";
	/**
	 * if there is any available connection
	 */
	static String networkAvailableResult = "result_network_is_available";

	private static String clientVersion = "5";

	Button sendButton;
	EditText codeInput;
	ConnectionHelper networkChecker;

	int serverId;
	String countryCode;
	String phoneNumber;

	TextView errorText;
	TextView sendText;

	LinearLayout containLayout;
	ImageView giftImage;

	/**
	 * a custom receiver to check sms
	 */
	OnSMSRecieved smsReceiver;

	/**
	 * Returns the server result, or networkUnavailableResult when offline; on success also saves
	 * the account and opens MainActivity.
	 */
	public final String activate() {
		String result = "";
		// check the connectivity around the application
		if (!ConnectionHelper.isNetworkAvailable()) {
			result = networkUnavailableResult;
		} else {
			// get SIM Id to send it with the activation
			// code to the server for verifying.
			// The SIM serial number is sent with the code so the server can tie activation to this
			// SIM.
			TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// instantiate the web client
			SmsWebClient webClient = new SmsWebClient(this);
			// sending a request to server for validating the activation code
			// sent by user
			result = webClient
					.login(this.getString(R.string.url_approving),
							String.valueOf(this.serverId), this.codeInput
									.getText().toString(), telephonyManager
									.getSimSerialNumber(), Build.BRAND,
							Build.DEVICE, clientVersion);

			// check whether the call is successful or not
			if (!result.equals("0") && !result.equals("1")
					&& !result.equals("") && result.length() == 36) {
				// store the hashcode returned by server
				ContentValues cv = new ContentValues();
				cv.put(UserColumns.phoneNumberColumn, this.phoneNumber);
				cv.put(UserColumns.hashCodeColumn, result);
				cv.put(UserColumns.countryCodeColumn, this.countryCode);
				cv.put(UserColumns.idColumn, this.serverId);
				// A null where clause updates every row of the personal info table.
				DatabaseHelper.getInstance().update(
						this.getString(R.string.table_personalinfo_name), cv,
						null);
				AppSettings.userId = this.serverId;
				AppSettings.userToken = result;
				AppSettings.countryCode = this.countryCode;
				AppSettings.phoneNumber = this.phoneNumber;
				SmsWebClient profileClient = new SmsWebClient(this);
				// Loads the profile (name, email, picture) into personal info and AppSettings now that a key exists.
				profileClient.fetchProfileAsync(String.valueOf(this.serverId), result);
				this.finish();
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
		}
		return result;
	}

	/**
	 * finish the activity and return to the previous activity
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * activate user account according to entered code (activation code) by user.
	 */
	@Override
	public void onClick(View v) {
		// Runs activation off the UI thread, since activate performs a network call.
		GetPasswordTask task = new GetPasswordTask(this, this);
		task.execute("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.getpassword);

		this.smsReceiver = new OnSMSRecieved(this);
		IntentFilter intentFiltersms = new IntentFilter();
		intentFiltersms.addAction(this.getString(R.string.bndl_password));
		// Unregistered in onDestroy.
		this.registerReceiver(this.smsReceiver, intentFiltersms);

		this.containLayout = (LinearLayout) this
				.findViewById(R.id.layout_contain_gifview);
		this.giftImage = (ImageView) this.findViewById(R.id.gift_item);

		// instantiate the connection helper
		networkChecker = new ConnectionHelper(this.getApplicationContext());

		Bundle extras = this.getIntent().getExtras();
		// The intent must carry the server id, country code and phone number extras used by
		// activate.
		this.serverId = extras.getInt(this.getString(R.string.bndl_ServerID));
		this.countryCode = extras.getString(this
				.getString(R.string.bndl_countryCode));
		this.phoneNumber = extras.getString(this
				.getString(R.string.bndl_PhoneNumber));

		this.sendText = (TextView) this.findViewById(R.id.txt_send);
		// assign a text for the label to hint the user for typing the
		// activation code here
		this.sendText.setText(StringLocalizer.getLocalizedString(this,
				R.string.txt_activationCode));
		this.codeInput = (EditText) this.findViewById(R.id.edt_send);
		this.errorText = (TextView) this.findViewById(R.id.txt_error);
		this.sendButton = (Button) this.findViewById(R.id.btn_send);
		this.sendButton.setText(StringLocalizer.getLocalizedString(this,
				R.string.btn_send));
		this.sendButton.setOnClickListener(this);

		// show the activation error message if requested
		if (extras.getBoolean(this.getString(R.string.bndl_activation_code))) {
			this.errorText.setVisibility(View.VISIBLE);
			this.errorText
					.setText(this.getString(R.string.txt_full_activation));
		}

		Typeface type = Typeface.createFromAsset(this.getAssets(),
				this.getString(R.string.type_face));
		this.sendButton.setTypeface(type);
		this.sendText.setTypeface(type);

	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(this.smsReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
