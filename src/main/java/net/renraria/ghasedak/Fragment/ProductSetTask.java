/*
 * Sends a request for one product id on a worker thread. Back on the UI thread, it either shows a
 * connection-error dialog or broadcasts the server reply. The reply travels from doInBackground to
 * onPostExecute in the response field. Receivers get it as the "res" extra of an intent with
 * action "product". ProductOrderListener creates and starts this task after a yes answer.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.model.AppSettings;

public final class ProductSetTask extends AsyncTask {

    /**
     * response starts as an empty string rather than null, so broadcastResult can call equals on
     * it even before a request has filled it.
     */
    public ProductSetTask(ServiceFragment fragment, Context context, String productId) {
        super();
        response = "";
        status = "";
        this.fragment = fragment;
        this.context = context;
        this.productId = productId;
    }

    /**
     * Runs on the worker thread and blocks on the web call. It sends the product id, the stored
     * user id and token, the SIM serial number and the device brand and model, and keeps the raw
     * reply for onPostExecute.
     */
    private synchronized Void sendProductRequest() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        response = (new SmsWebClient(context))
                .sendProductRequest(context.getString(R.string.url_set_product), productId, String.valueOf(AppSettings.userId), AppSettings.userToken,
                        telephonyManager.getSimSerialNumber(), android.os.Build.BRAND, android.os.Build.DEVICE, "5");

        return null;
    }

    private synchronized void broadcastResult() {
        CustomDialog errorDialog;
        // A reply equal to the fragment's network-unavailable text shows a one-button dialog
        // instead of broadcasting.
        if (response.equals(ServiceFragment.networkUnavailableMessage)) {
            errorDialog = new CustomDialog(context, context.getString(R.string.txt_message_connection), context.getString(R.string.txt_ok), null);
            errorDialog.setListener(new ProductErrorDialogListener(this));
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
        } else {
            // A reply of "0", or one containing the response_error text, is dropped silently.
            // Anything else is broadcast unchanged.
            if (!response.equals("0") && !response.contains(context.getString(R.string.response_error)) && !response.equals(null)) {
                Intent intent = new Intent();
                intent.setAction("product");
                intent.putExtra("res", response);
                // The broadcast goes through the static ServiceFragment.appContext, not this
                // task's context.
                ServiceFragment.appContext.sendBroadcast(intent);
            }
        }
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // The execute arguments are ignored; everything comes from the constructor fields.
        return sendProductRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        broadcastResult();
    }

    @Override
    protected final synchronized void onPreExecute() {
    }

    Context context;
    /**
     * Written by sendProductRequest on the worker thread and read by broadcastResult on the UI
     * thread; both methods lock this task.
     */
    String response;
    String productId;
    String status;
    final ServiceFragment fragment;
}
