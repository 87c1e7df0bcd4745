/*
 * Runs the activation request of GetPasswordActivity off the UI thread and turns its string reply
 * into feedback. onPreExecute shows the progress image and locks the code input. doInBackground
 * stores the reply of activity.activate() in the result field. onPostExecute unlocks the input and
 * picks a dialog or toast from that field. The result field is the only state passed from the
 * background step to the UI step.
 */
package net.renraria.ghasedak.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * Performs activation code validation in a background task and reports the outcome to the UI.
 */
public final class GetPasswordTask extends AsyncTask {
   final GetPasswordActivity activity;
   Context context;
   /**
    * Written on the worker thread and read on the UI thread afterwards; it holds null until
    * doInBackground has run.
    */
   String result;

   public GetPasswordTask(GetPasswordActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
   }

   @Override
   protected final synchronized void onPreExecute() {
      activity.giftImage.setVisibility(View.VISIBLE);
      activity.containLayout.setVisibility(View.VISIBLE);
      activity.codeInput.setEnabled(false);
   }

   @Override
   protected final Object doInBackground(Object... params) {
      return this.runActivation();
   }

   @Override
   protected final void onPostExecute(Object unused) {
      this.showPasswordResult();
   }

   private synchronized Void runActivation() {
      this.result = activity.activate();
      return null;
   }

   private synchronized void showPasswordResult() {
      activity.containLayout.setVisibility(View.INVISIBLE);
      activity.giftImage.setVisibility(View.INVISIBLE);
      activity.codeInput.setEnabled(true);
      CustomDialog dialog;
      // Checked in order: network unavailable shows a dialog, "0" and "1"-or-empty pick toasts,
      // and a reply containing the response_error string reports a server error; any other reply
      // gives no feedback here.
      if(this.result.equals(GetPasswordActivity.networkUnavailableResult)) {
         dialog = new CustomDialog(this.context, this.context.getString(R.string.txt_message_connection), this.context.getString(R.string.txt_ok), null);
         dialog.setListener(new GetPasswordDialogListener(this));
         dialog.show();
      } else if(this.result.equals("0")) {
         CustomToast.makeCustomToast(this.activity.getApplicationContext(), StringLocalizer.getLocalizedString(this.context, R.string.rep_app_incorrect_serverId)).show();
      } else if(this.result.equals("1") || this.result.equals("")) {
         CustomToast.makeCustomToast(this.activity.getApplicationContext(), StringLocalizer.getLocalizedString(this.context, R.string.rep_app_incorrect_password)).show();
      } else if(this.result.contains(this.context.getString(R.string.response_error))) {
         CustomToast.makeCustomToast(this.activity.getApplicationContext(), StringLocalizer.getLocalizedString(this.context, R.string.rep_app_error_in_server)).show();
      }

   }
}
