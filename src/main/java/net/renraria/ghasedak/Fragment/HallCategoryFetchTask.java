/*
 * Fetches the hall categories on a worker thread, merges them into the local category table, and
 * rebuilds the fragment's hall spinner. onPreExecute shows the loading views, giftImage and
 * giftLayout. doInBackground stores the raw reply in response. onPostExecute hides the loading
 * views and then either shows a connection dialog or parses the reply. The title is the match key:
 * a category whose title the fragment already has is updated in place, and any other is added.
 */
package net.renraria.ghasedak.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.StringSpinnerAdapter;
import net.renraria.ghasedak.contact.AppDatabase;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.CategoryKeys;
import net.renraria.ghasedak.web.SmsWebClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class HallCategoryFetchTask extends AsyncTask {

    // instance variable
    final TallarFragment fragment;
    Context context;
    String message;
    /**
     * Written on the worker thread by fetchCategories and read on the UI thread by
     * parseCategories.
     */
    String response;

    // constructor
    public HallCategoryFetchTask(TallarFragment tallarFragment, Context context) {
        message = "";
        fragment = tallarFragment;
        this.context = context;
    }

    // method
    private synchronized Void fetchCategories() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);

        SmsWebClient smsWebClient = new SmsWebClient(context);
        // Uses the same resource URL and client call as SubjectFetchTask, with the user id, token,
        // SIM serial, device brand and device name.
        response = smsWebClient.queryMessageState(
                context.getString(R.string.url_get_subject),
                String.valueOf(AppSettings.userId), AppSettings.userToken,
                telephonyManager.getSimSerialNumber(), Build.BRAND, Build.DEVICE,
                "5");
        return null;
    }

    private synchronized void parseCategories() {
        // The loading views are hidden first, whatever the outcome, to undo what onPreExecute
        // showed.
        fragment.giftLayout.setVisibility(View.INVISIBLE);
        fragment.giftImage.setVisibility(View.INVISIBLE);
        if (response.equals(TallarFragment.networkUnavailableMessage)) {
            CustomDialog customDialog = new CustomDialog(context, context
                    .getString(R.string.txt_message_connection), context
                    .getString(R.string.txt_ok), null);
            HallCategoryDialogListener hallCategoryDialogListener = new HallCategoryDialogListener(
                    this);
            customDialog.setListener(hallCategoryDialogListener);
            customDialog.show();
        } else if ((!response.equals("0"))
                && (!response.contains(context
                .getString(R.string.response_error)))) {
            // Reached only when the reply is not the network marker, is not "0" and does not
            // contain response_error. The reply is then read as a JSON array of objects, each with
            // Id and Title.
            JSONTokener jsonTokener = new JSONTokener(response);
            // A JSONException from a malformed entry ends the loop. Rows already written stay in
            // the table, and execution falls through to rebuild the spinner anyway.
            try {
                JSONArray jsonArray = new JSONArray(jsonTokener);
                for (int i = 0; i < jsonArray.length(); i += 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt("Id");
                    String title = jsonObject.getString("Title");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(CategoryKeys.categoryIdKey, Integer.valueOf(id));
                    contentValues.put(CategoryKeys.categoryNameKey, title);
                    // A title the fragment already has updates the row with that name; for
                    // example, an incoming Id 7 with Title News sets the id of the News row to 7.
                    // The title is placed straight into the where clause, so it goes through
                    // sqlEscapeString first. Unknown titles go through replaceRow.
                    if (TallarFragment.hasCategory(fragment, title)) {
                        AppDatabase.getInstance().updateRows(
                                fragment.getString(R.string.table_category_hall),
                                contentValues,
                                CategoryKeys.categoryNameKey + "="
                                        + DatabaseUtils.sqlEscapeString(title));
                    } else {
                        AppDatabase.getInstance().replaceRow(
                                fragment.getString(R.string.table_category_hall),
                                contentValues);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is rebuilt from fragment.getHallList() after the merge, so the spinner
            // reflects the table as it stands now, not only the server reply.
            fragment.hallSpinnerAdapter = new StringSpinnerAdapter(
                    fragment.getActivity(), fragment.getHallList());
            fragment.hallSpinnerAdapter
                    .setDropDownViewResource(R.layout.layout_textview);
            fragment.hallSpinnerAdapter.notifyDataSetChanged();
            fragment.hallSpinner.setAdapter(fragment.hallSpinnerAdapter);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchCategories();
    }

    @Override
    protected void onPostExecute(Object result) {
        parseCategories();
    }

    /**
     * Runs on the UI thread before doInBackground starts, so the loading views are visible during
     * the request.
     */
    @Override
    protected synchronized void onPreExecute() {
        fragment.giftImage.setVisibility(View.VISIBLE);
        fragment.giftLayout.setVisibility(View.VISIBLE);
    }
}
