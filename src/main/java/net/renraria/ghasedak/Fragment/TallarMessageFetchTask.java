/*
 * Fetches one page of messages for the hall selected in the fragment's spinner and passes the
 * reply to TallarFragment.parseMessages, then shows fragment.appItems. On page 1 it attaches a new
 * HallAdapter to messageList. On later pages it hands the list to the existing adapter, so a later
 * page relies on page 1 having created one. The sort order comes from the orderBy preference.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import net.renraria.ghasedak.Adapters.HallAdapter;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.web.SmsWebClient;

/**
 * Loads one page of 10 hall messages. While it runs, idle is false, which blocks overlapping
 * loads from the listeners.
 */
public final class TallarMessageFetchTask extends AsyncTask {

    // instance variable
    final TallarFragment fragment;

    Context context;
    String response;

    int page;

    // constructor
    public TallarMessageFetchTask(TallarFragment tallarFragment, Context context, int page) {
        super();

        fragment = tallarFragment;
        this.context = context;
        this.page = page;
    }

    // method
    private synchronized Void fetchMessages() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);

        SmsWebClient smsWebClient = new SmsWebClient(context);
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());

        // A stored orderBy of 1, which is also the default when the key is absent, gives "1 desc";
        // any other value sorts by ms.Score.
        String orderBy = preferences.getInt("orderBy", 1) == 1 ? "1 desc"
                : "ms.Score desc";

        // The hall id is looked up from the spinner's selected text. The page number is read from
        // fragment.currentPage at request time, and both listeners set it before they start the
        // task.
        response = smsWebClient.sendSubjectMessage(
                context.getString(R.string.url_get_talar_message),
                String.valueOf(AppSettings.userId), AppSettings.userToken,
                orderBy, String.valueOf(fragment
                        .getHallId(fragment.hallSpinner
                                .getSelectedItem().toString())),
                String.valueOf(fragment.currentPage),
                String.valueOf(10),
                telephonyManager.getSimSerialNumber(), Build.BRAND, Build.DEVICE,
                "5");
        return null;
    }

    private synchronized void showMessages() {
        // The loading views are hidden whatever the outcome, to undo what onPreExecute showed.
        fragment.giftLayout.setVisibility(View.INVISIBLE);
        fragment.giftImage.setVisibility(View.INVISIBLE);

        // A reply is parsed unless it is the network marker, contains response_error, or equals
        // "1". Skipped replies still refresh the list below, so the list keeps showing the items
        // already held.
        if ((!response.equals(TallarFragment.networkUnavailableMessage)
                && !response.contains(context
                .getString(R.string.response_error))) && !response.equals("1")) {
            TallarFragment.parseMessages(fragment, response);
        }
        // Page 1 replaces the adapter, because a hall change has already reset appItems to a new
        // list. Later pages reuse the adapter and pass it the grown list.
        if (fragment.currentPage == 1) {
            fragment.messageAdapter = new HallAdapter(fragment.getActivity(), fragment.appItems);
            fragment.messageList.setAdapter(fragment.messageAdapter);
        } else {
            fragment.messageAdapter.setItems(fragment.appItems);
        }
        // idle is restored on every path, which lets the selection and scroll listeners start a
        // load again.
        fragment.idle = true;
    }

    @Override
    public Object doInBackground(Object... params) {
        return fetchMessages();
    }

    @Override
    public void onPostExecute(Object result) {
        showMessages();
    }

    /**
     * Runs on the UI thread before the request, so the loading views and idle = false are in place
     * before doInBackground begins.
     */
    @Override
    public synchronized void onPreExecute() {
        fragment.giftImage.setVisibility(View.VISIBLE);
        fragment.giftLayout.setVisibility(View.VISIBLE);
        fragment.idle = false;
    }

}
