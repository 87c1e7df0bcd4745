/*
 * Requests the subject list for ServiceFragment on a worker thread, then handles the reply on the
 * UI thread. The reply passes from doInBackground to onPostExecute through the response field. A
 * network-unavailable reply shows a connection dialog. Any other usable reply starts a
 * ServiceDataTask for the daily-SMS URL and is stored in fragment.subjectResponse. A reply of "0",
 * or one containing the response_error text, is dropped with no message.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.web.SmsWebClient;

public final class SubjectFetchTask extends AsyncTask {

    // instance variable
    final ServiceFragment fragment;
    Context context;
    String message;
    /**
     * Written on the worker thread by requestSubject and read on the UI thread by
     * handleSubjectResult.
     */
    String response;

    // constructor
    public SubjectFetchTask(ServiceFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        message = "";
        this.context = context;
    }

    // method
    private synchronized Void requestSubject() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);

        SmsWebClient smsWebClient = new SmsWebClient(context);
        // Same endpoint and call as HallCategoryFetchTask, with the user id, token, SIM serial,
        // device brand and device name.
        response = smsWebClient.queryMessageState(
                context.getString(R.string.url_get_subject),
                String.valueOf(AppSettings.userId), AppSettings.userToken,
                telephonyManager.getSimSerialNumber(), Build.BRAND, Build.DEVICE,
                "5");
        return null;
    }

    private synchronized void handleSubjectResult() {
        if (response.equals(ServiceFragment.networkUnavailableMessage)) {
            CustomDialog customDialog = new CustomDialog(context, context
                    .getString(R.string.txt_message_connection), context
                    .getString(R.string.txt_ok), null);
            SubjectFetchDialogListener subjectFetchDialogListener = new SubjectFetchDialogListener(
                    this);
            customDialog.setListener(subjectFetchDialogListener);
            customDialog.show();
        } else if ((!response.equals("0"))
                && (!response.contains(context
                .getString(R.string.response_error)))) {
            // Chains the next load: the daily-SMS list is fetched only after the subjects arrive,
            // so a failed subject request leaves it unfetched.
            new ServiceDataTask(fragment, fragment.getActivity(), fragment.getString(R.string.url_get_daily_SMS)).execute(new String[0]);
            // Stored as the raw reply text, without parsing here.
            fragment.subjectResponse = response;
        }

    }

    /**
     * Returns null; the reply is read from the response field in onPostExecute.
     */
    @Override
    protected Object doInBackground(Object... params) {
        return requestSubject();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleSubjectResult();
    }

    @Override
    protected synchronized void onPreExecute() {
    }

}
