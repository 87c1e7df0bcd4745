/*
 * Sends the user's daily-SMS service choices to the server on a worker thread, then reacts to the
 * reply on the UI thread. The choices come from the static ServiceFragment.serviceList. Each
 * entry's path is joined into productIds, and its selected state into a matching 1/0 list. The
 * reply travels from doInBackground to onPostExecute through the response field. If it equals the
 * network-unavailable marker, a connection dialog is shown.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.AttachmentInfo;
import net.renraria.ghasedak.web.SmsWebClient;

public final class DailySmsSendTask extends AsyncTask {

    // instance variable
    final ServiceFragment fragment;
    Context context;
    String message;
    /**
     * Written on the worker thread by sendDailySms and read on the UI thread by handleResult once
     * onPostExecute runs.
     */
    String response;

    // constructor
    public DailySmsSendTask(ServiceFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        // Starts empty so the loop can append each service name to it.
        message = "";
        this.context = context;
    }

    private synchronized Void sendDailySms() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);

        SmsWebClient smsWebClient = new SmsWebClient(context);
        String productIds = "";
        String ischecked = "";
        // Both lists receive one entry per item in the same order. For example, two items with
        // paths p1 and p2, of which only the first is selected, leave productIds as "p1,p2," and
        // ischecked as "1,0,".
        for (int i = 0; i < ServiceFragment.serviceList.size(); i++) {
            productIds += ((AttachmentInfo) ServiceFragment.serviceList.get(i)).getPath() + ",";
            if (((AttachmentInfo) ServiceFragment.serviceList.get(i)).isSelected()) {
                ischecked += "1,";
                message += ((AttachmentInfo) ServiceFragment.serviceList.get(i)).getName() + " \u0638\u02c6";
            } else {
                ischecked += "0,";
                message += ((AttachmentInfo) ServiceFragment.serviceList.get(i)).getName() + " \u0638\u02c6";
            }

        }

        // Drops the trailing comma. With an empty serviceList the string is empty, and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        productIds = productIds.substring(0, productIds.length() - 1);
        ischecked = ischecked.substring(0, ischecked.length() - 1);
        message = message.substring(0, message.length() - 1);
        // The reply is kept in response rather than returned, because doInBackground hands back
        // null.
        response = smsWebClient.submitProductOrder(context
                        .getString(R.string.url_set_Daily_sms), productIds, ischecked,
                String.valueOf(AppSettings.userId), AppSettings.userToken,
                telephonyManager.getSimSerialNumber(), Build.BRAND, Build.DEVICE,
                "5");
        return null;
    }

    private synchronized void handleResult() {
        // The reply is compared by content with the static marker in ServiceFragment; only that
        // case shows a dialog here.
        if (response.equals(ServiceFragment.networkUnavailableMessage)) {
            CustomDialog customDialog = new CustomDialog(context, context
                    .getString(R.string.txt_message_connection), context
                    .getString(R.string.txt_ok), null);
            DailySmsDialogListener dailySmsDialogListener = new DailySmsDialogListener(
                    this);
            customDialog.setListener(dailySmsDialogListener);
            customDialog.show();
        } else if (response != "0") {
            response.contains(context.getString(R.string.response_error));
        }

    }

    /**
     * Always returns null, since sendDailySms returns null; the real result is read from the
     * response field afterwards.
     */
    @Override
    protected Object doInBackground(Object... params) {
        return sendDailySms();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult();
    }

    @Override
    protected synchronized void onPreExecute() {
    }

}
