package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.UserColumns;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * Shows the user's profile for editing; on save it is stored in the personal info table and in
 * AppSettings, then sent to the server by ProfileSendTask.
 */
public class ProfileActivity extends Activity implements OnClickListener {
	EditText firstNameEdit;
	EditText nicknameEdit;
	EditText emailEdit;
	CheckBox showImageCheck;
	CheckBox allowRestoreCheck;
	Button sendButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		firstNameEdit = (EditText) findViewById(R.id.edt_firstname);
		nicknameEdit = (EditText) findViewById(R.id.edt_nickname);
		emailEdit = (EditText) findViewById(R.id.edt_email);
		showImageCheck = (CheckBox) findViewById(R.id.chk_show_image);
		allowRestoreCheck = (CheckBox) findViewById(R.id.chk_allow_restore);
		sendButton = (Button) findViewById(R.id.btn_send);

		firstNameEdit.setText(AppSettings.name);
		nicknameEdit.setText(AppSettings.nickname);
		emailEdit.setText(AppSettings.email);
		showImageCheck.setChecked(AppSettings.showImage == 1);
		allowRestoreCheck.setChecked(AppSettings.allowRestore == 1);

		sendButton.setText(StringLocalizer.getLocalizedString(this, R.string.btn_send));
		sendButton.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.type_face)));
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ContentValues values = new ContentValues();
		values.put(UserColumns.nameColumn, firstNameEdit.getText().toString());
		values.put(UserColumns.nicknameColumn, nicknameEdit.getText().toString());
		values.put(UserColumns.emailColumn, emailEdit.getText().toString());
		values.put(UserColumns.showImageColumn, showImageCheck.isChecked() ? 1 : 0);
		values.put(UserColumns.allowRestoreColumn, allowRestoreCheck.isChecked() ? 1 : 0);
		DatabaseHelper.getInstance().update(getString(R.string.table_personalinfo_name), values, null);

		AppSettings.name = values.getAsString(UserColumns.nameColumn);
		AppSettings.nickname = values.getAsString(UserColumns.nicknameColumn);
		AppSettings.email = values.getAsString(UserColumns.emailColumn);
		AppSettings.showImage = values.getAsInteger(UserColumns.showImageColumn);
		AppSettings.allowRestore = values.getAsInteger(UserColumns.allowRestoreColumn);

		new ProfileSendTask(this).execute();
		finish();
	}

	/**
	 * Blocking web call, run by ProfileSendTask: the registration call with the stored number
	 * updates the profile of a known user, with the show-picture and allow-restore choices.
	 */
	void sendProfile() {
		TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		new SmsWebClient(this).registerUser(getString(R.string.url_send_profile_first),
				AppSettings.phoneNumber, telephonyManager.getSimSerialNumber(), Build.BRAND,
				Build.DEVICE, "5", AppSettings.name, AppSettings.nickname, AppSettings.email,
				"IsShowImage", AppSettings.showImage == 1 ? "True" : "False", "IsDel", AppSettings.allowRestore == 1 ? "True" : "False");
	}
}
