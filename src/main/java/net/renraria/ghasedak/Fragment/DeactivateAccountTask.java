/*
 * Runs account deactivation off the UI thread and reports the outcome. onPreExecute shows the busy
 * images and disables the options grid. doInBackground stores the string from
 * MoreOptionsFragment.requestDeactivation in result, and onPostExecute restores the UI and
 * branches on that string. The two synchronized helpers lock on the task, so the background write
 * and the UI-thread read of result use the same monitor.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.model.AppSettings;

public final class DeactivateAccountTask extends AsyncTask {
    Context context;
    final  MoreOptionsFragment owner;
    String result;

    public DeactivateAccountTask(MoreOptionsFragment fragment, Context context) {
        this.owner = fragment;
        this.context = context;
    }

    private synchronized Void loadDeactivationResult() {
        this.result = this.owner.requestDeactivation();
        return null;
    }

    private synchronized void updateUiAfterDeactivation() {
        this.owner.gifContainer.setVisibility(View.INVISIBLE);
        this.owner.giftImage.setVisibility(View.INVISIBLE);
        this.owner.optionsGrid.setEnabled(true);
        // Identity comparison matches because requestDeactivation returns the networkErrorResult
        // reference itself when no network is available.
        if (this.result == MoreOptionsFragment.networkErrorResult) {
            CustomDialog customDialog = new CustomDialog(this.owner.getActivity(), this.owner.getString(R.string.txt_message_connection),
                    this.owner.getString(R.string.txt_ok), null);
            customDialog.setListener(new DeactivateMessageListener(DeactivateAccountTask.this));
            customDialog.show();
        } else if (this.result.equals("2")) {
            // A result of "2" counts as success: both local tables are emptied, the static
            // AppSettings user fields are cleared with userId set to -1, and the hosting activity
            // is finished.
            CustomToast.makeCustomToast(this.owner.getActivity(), this.owner.getString(R.string.rep_success_deactivate)).show();
            DatabaseHelper dbHelper = new ContactManager(this.owner.getActivity()).getDatabase();
            dbHelper.deleteRows(this.owner.getString(R.string.table_personalinfo_name), null);
            dbHelper.deleteRows(this.owner.getString(R.string.table_localcontact_name), null);
            AppSettings.phoneNumber = null;
            AppSettings.name = null;
            AppSettings.email = null;
            AppSettings.userToken = null;
            AppSettings.userId = -1;
            AppSettings.language = null;
            this.owner.getActivity().finish();
        } else if (this.result.contains(context.getString(R.string.response_error))) {
            // A result containing the response_error text gets the localized server error message;
            // anything not matched above gets the generic failure toast.
            CustomToast.makeCustomToast(this.owner.getActivity(), StringLocalizer.getLocalizedString(context, R.string.rep_app_error_in_server)).show();
        } else {
            CustomToast.makeCustomToast(this.owner.getActivity(), this.owner.getString(R.string.rep_fail_deactivate)).show();
        }
    }

    @Override
    protected final synchronized void onPreExecute() {
        this.owner.giftImage.setVisibility(View.VISIBLE);
        this.owner.gifContainer.setVisibility(View.VISIBLE);
        this.owner.optionsGrid.setEnabled(false);
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        return this.loadDeactivationResult();
    }

    @Override
    protected final void onPostExecute(Object object) {
        this.updateUiAfterDeactivation();
    }
}
