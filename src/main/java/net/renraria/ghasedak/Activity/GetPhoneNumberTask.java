/*
 * Runs one of two phone registration steps of GetPhoneNumberActivity in the background and reacts
 * to the reply string on the UI thread. The first execute argument selects the step:
 * FLAG_FROM_BUTTON_SEND validates the typed number, and FLAG_FROM_CUSTOMIZE_DIALOG registers the
 * profile; either reply lands in the result field. When validation reports the network available,
 * a confirmation dialog appears whose yes answer starts a new task with the second flag. That
 * task's server reply then opens GetPasswordActivity and writes the profile to the local database.
 * The progress image and disabled input bracket each run.
 */
package net.renraria.ghasedak.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.model.UserColumns;

/**
 * Background task that validates a phone number and then updates UI, navigation, and local storage accordingly.
 */
public final class GetPhoneNumberTask extends AsyncTask {
   final GetPhoneNumberActivity activity;
   /**
    * Reply from the background step, read by showPhoneNumberResult; its content decides which
    * branch runs there.
    */
   String result;
   Context context;

   public GetPhoneNumberTask(GetPhoneNumberActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
   }

   @Override
   protected final synchronized void onPreExecute() {
      activity.gifImage.setVisibility(View.VISIBLE);
      activity.gifLayout.setVisibility(View.VISIBLE);
      activity.phoneEdit.setEnabled(false);
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // The params array is cast to String[], so callers must execute with String arguments, as
      // GetPhoneNumberConfirmListener does with new String[]{...}.
      return this.runRequest((String[])params);
   }

   @Override
   protected final void onPostExecute(Object unused) {
      this.showPhoneNumberResult();
   }

   private synchronized Void runRequest(String... params) {
      // Only params[0] is read, so the task must be executed with at least one argument.
      if(params[0].equals(GetPhoneNumberActivity.FLAG_FROM_BUTTON_SEND)) {
         this.result = activity.validateAndPrepareNumber();
      } else if(params[0].equals(GetPhoneNumberActivity.FLAG_FROM_CUSTOMIZE_DIALOG)) {
         this.result = activity.registerProfile();
      }

      return null;
   }

   private synchronized void showPhoneNumberResult() {
      activity.gifLayout.setVisibility(View.INVISIBLE);
      activity.gifImage.setVisibility(View.INVISIBLE);
      activity.phoneEdit.setEnabled(true);
      // The first four checks compare against constants of GetPhoneNumberActivity, then "0" and
      // "-1" give toasts; anything else is treated as a server reply coded by letters and digits.
      if(this.result.equals(GetPhoneNumberActivity.RESULT_INCORRECT_PHONE_NUMBER)) {
         CustomDialog dialog = new CustomDialog(this.context, StringLocalizer.getLocalizedString(this.context, R.string.rep_reg_incorrect_mobileNo_number), activity.getString(R.string.txt_ok), activity.getString(R.string.txt_cancel));
         dialog.setListener(new GetPhoneNumberMobileListener(this));
         dialog.show();
      } else if(this.result.equals(GetPhoneNumberActivity.RESULT_INCORRECT_IRAN_NUMBER)) {
         CustomDialog dialog = new CustomDialog(this.context, StringLocalizer.getLocalizedString(this.context, R.string.rep_reg_incorrect_iran_number), activity.getString(R.string.txt_ok), activity.getString(R.string.txt_cancel));
         dialog.setListener(new GetPhoneNumberIranListener(this));
         dialog.show();
      } else if(this.result.equals(GetPhoneNumberActivity.RESULT_NETWORK_UNAVAILABLE)) {
         CustomDialog dialog = new CustomDialog(this.context, activity.getString(R.string.txt_message_connection), activity.getString(R.string.txt_ok), null);
         dialog.setListener(new GetPhoneNumberConnectionListener(this));
         dialog.show();
      } else if(this.result.equals(GetPhoneNumberActivity.RESULT_NETWORK_AVAILABLE)) {
         CustomDialog dialog = new CustomDialog(this.context, StringLocalizer.getLocalizedString(this.context, R.string.txt_confirm_phone_number1) + "\n" + activity.fullNumber + "\n" + StringLocalizer.getLocalizedString(this.context, R.string.txt_confirm_phone_number2), activity.getString(R.string.txt_ok), activity.getString(R.string.txt_cancel));
         dialog.setListener(new GetPhoneNumberConfirmListener(this));
         dialog.show();
      } else if(this.result.equals("0")) {
         CustomToast.makeCustomToast(activity.getApplicationContext(), StringLocalizer.getLocalizedString(activity, R.string.rep_reg_incorrect_mobileNo)).show();
      } else if(this.result.equals("-1")) {
         CustomToast.makeCustomToast(activity.getApplicationContext(), StringLocalizer.getLocalizedString(activity, R.string.txt_message_connection)).show();
      } else if(this.result.indexOf("B") == -1 && this.result.indexOf("N") == -1) {
         if(this.result.indexOf("A") != -1) {
            CustomToast.makeCustomToast(activity.getApplicationContext(), StringLocalizer.getLocalizedString(activity, R.string.rep_reg_MobileNo_exist_approved)).show();
            // Character 1 is the activation level and characters 2 to the end are the server id;
            // for example "A412" gives level 4 and id 12. A non-digit in those places throws
            // NumberFormatException.
            int activationLevel = Integer.valueOf(this.result.substring(1, 2)).intValue();
            int serverId = Integer.valueOf(this.result.substring(2, this.result.length())).intValue();
            // Level 3 or more sends bndl_activation_code true and lower levels send false; the
            // other extras are identical in both branches, and request code 1 comes back to the
            // activity in onActivityResult.
            if(activationLevel >= 3) {
               Intent intent = new Intent();
               intent.setClass(activity, GetPasswordActivity.class);
               intent.putExtra(activity.getString(R.string.bndl_ServerID), serverId);
               intent.putExtra(activity.getString(R.string.bndl_countryCode), GetPhoneNumberActivity.countryCode);
               intent.putExtra(activity.getString(R.string.bndl_PhoneNumber), activity.fullNumber);
               intent.putExtra(activity.getString(R.string.bndl_activation_code), true);
               this.activity.startActivityForResult(intent, 1);
            } else {
               Intent intent = new Intent();
               intent.setClass(activity, GetPasswordActivity.class);
               intent.putExtra(activity.getString(R.string.bndl_ServerID), serverId);
               intent.putExtra(activity.getString(R.string.bndl_countryCode), GetPhoneNumberActivity.countryCode);
               intent.putExtra(activity.getString(R.string.bndl_PhoneNumber), activity.fullNumber);
               intent.putExtra(activity.getString(R.string.bndl_activation_code), false);
               activity.startActivityForResult(intent, 1);
            }

            // The name, email and nickname currently in the edit boxes, together with the full
            // number, are written to the personal info table right after the password screen is
            // launched.
            ContentValues values = new ContentValues();
            values.put(UserColumns.nameColumn, activity.firstNameEdit.getText().toString());
            values.put(UserColumns.emailColumn, activity.emailEdit.getText().toString());
            values.put(UserColumns.nicknameColumn, activity.nicknameEdit.getText().toString());
            values.put(UserColumns.phoneNumberColumn, activity.fullNumber);
            DatabaseHelper.getInstance().replaceRow(activity.getString(R.string.table_personalinfo_name), values);
         } else if(this.result.contains(this.context.getString(R.string.response_error))) {
            CustomToast.makeCustomToast(activity.getApplicationContext(), StringLocalizer.getLocalizedString(context, R.string.rep_app_error_in_server)).show();
         } else {
            CustomToast.makeCustomToast(activity.getApplicationContext(), StringLocalizer.getLocalizedString(activity, R.string.rep_reg_parameter_error)).show();
         }
      } else {
         // Same parsing as the A branch: "N37" gives level 3 and id 7, so the password screen
         // opens with activation code true.
         int activationLevel = Integer.valueOf(this.result.substring(1, 2)).intValue();
         int serverId = Integer.valueOf(this.result.substring(2, this.result.length())).intValue();
         if(activationLevel >= 3) {
            Intent intent = new Intent();
            intent.setClass(activity, GetPasswordActivity.class);
            intent.putExtra(activity.getString(R.string.bndl_ServerID), serverId);
            intent.putExtra(activity.getString(R.string.bndl_countryCode), GetPhoneNumberActivity.countryCode);
            intent.putExtra(activity.getString(R.string.bndl_PhoneNumber), activity.fullNumber);
            intent.putExtra(activity.getString(R.string.bndl_activation_code), true);
            this.activity.startActivityForResult(intent, 1);
         } else {
            Intent intent = new Intent();
            intent.setClass(activity, GetPasswordActivity.class);
            intent.putExtra(activity.getString(R.string.bndl_ServerID), serverId);
            intent.putExtra(activity.getString(R.string.bndl_countryCode), GetPhoneNumberActivity.countryCode);
            intent.putExtra(activity.getString(R.string.bndl_PhoneNumber), activity.fullNumber);
            intent.putExtra(activity.getString(R.string.bndl_activation_code), false);
            activity.startActivityForResult(intent, 1);
         }

         ContentValues values = new ContentValues();
         values.put(UserColumns.nameColumn, activity.firstNameEdit.getText().toString());
         values.put(UserColumns.emailColumn, activity.emailEdit.getText().toString());
         values.put(UserColumns.nicknameColumn, activity.nicknameEdit.getText().toString());
         values.put(UserColumns.phoneNumberColumn, activity.fullNumber);
         DatabaseHelper.getInstance().replaceRow(activity.getString(R.string.table_personalinfo_name), values);
      }

   }
}
