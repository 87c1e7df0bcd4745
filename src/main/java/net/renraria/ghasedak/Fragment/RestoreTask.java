/*
 * Runs one restore request. onPreExecute shows the loading views and disables and collapses the
 * three panels. doInBackground reads the date range, the sender/receiver choice and the filter
 * word from the first child of each panel's adapter, then asks the server for the archived
 * messages. On success it records the search in the restored-SMS table and passes the reply to
 * restoreSmsFromJson. The outcome is kept as a code string in result, which onPostExecute maps to
 * a dialog, a toast or a tab refresh after re-enabling the views.
 */
package net.renraria.ghasedak.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.View;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.FilterExpandableAdapter;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.CustomUI.DatePickerState;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.SearchColumns;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.date.DateConverter;
import net.renraria.ghasedak.date.DateState;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.web.StringLocalizer;

public final class RestoreTask extends AsyncTask {

  public RestoreTask(RestoreFragment restoreFragment) {
    fragment = restoreFragment;
  }

  final RestoreFragment fragment;

  /**
   * Outcome code: "-1" (no network) and "-2" (reversed range) are set here, and any other value is
   * the string returned by uploadSmsRecord. Every path of doInBackground assigns it, and
   * onPostExecute calls equals on it.
   */
  String result;

  @Override
  protected final Object doInBackground(Object... args) {
    // The body runs under the task's own lock, the same monitor used by the synchronized
    // onPreExecute and onPostExecute.
    synchronized (this) {
      FilterExpandableAdapter dateScheduler = fragment.dateAdapter;
      // Each panel's adapter holds a single DatePickerState at group 0, child 0; the date panel's
      // state supplies both pickers.
      DatePickerState dateForRestore = ((DatePickerState) dateScheduler.getChild(0, 0));

      int[] startDateForSearch = dateForRestore.getStartPicker().getDate();
      // startDate and endDate keep the picker values as year-month-day for the saved search
      // record, with no zero padding; for example {1400,5,9} becomes "1400-5-9".
      String startDate = startDateForSearch[0] + "-" + startDateForSearch[1] + "-" + startDateForSearch[2];
      int[] endDateForSearch = dateForRestore.getEndPicker().getDate();
      String endDate = endDateForSearch[0] + "-" + endDateForSearch[1] + "-" + endDateForSearch[2];

      DateState gregorianDateState = new DateState();
      gregorianDateState.setDate(startDateForSearch[0], startDateForSearch[1], startDateForSearch[2]);
      // Both dates are sent in their Gregorian form, so the server gets the range in one calendar.
      String searchStartDate = gregorianDateState.getDate()[0] + "-" + gregorianDateState.getDate()[1] + "-" + gregorianDateState.getDate()[2];

      // The end date is built in fragment.persianDate, which stays on the fragment after the task
      // ends.
      fragment.persianDate = new DateState();
      fragment.persianDate.setDate(endDateForSearch[0], endDateForSearch[1], endDateForSearch[2]);
      fragment.persianDate.toGregorian();
      String searchEndDate = fragment.persianDate.getDate()[0] + "-" + fragment.persianDate.getDate()[1] + "-" + fragment.persianDate.getDate()[2];

      // The start must not come after the end, and equal dates pass. Otherwise no network check or
      // request happens and result becomes "-2".
      boolean datesInOrder = RestoreFragment.isNotBefore(startDateForSearch, endDateForSearch);
      FilterExpandableAdapter contactGroup = fragment.contactAdapter;

      DatePickerState contactForRestore = ((DatePickerState) contactGroup.getChild(0, 0));
      String flag = "";
      // senderChecked is the sender box (messages sent) and receiverChecked the receiver box (messages received);
      // both or neither send the both flag.
      if(contactForRestore.isSenderChecked() && contactForRestore.isReceiverChecked())
    	  flag = fragment.flagBoth;
     else if (contactForRestore.isSenderChecked()) {
        flag = fragment.flagSent;
      } else if (contactForRestore.isReceiverChecked()) {
        flag = fragment.flagReceived;
      } else
    	  flag = fragment.flagBoth;
      
      FilterExpandableAdapter wordGroup = fragment.wordAdapter;
      DatePickerState word = ((DatePickerState) wordGroup.getChild(0, 0));
      String filterWord = word.getWord();

      if (datesInOrder) {
        int appId = AppSettings.userId;
        new ConnectionHelper(fragment.getActivity().getApplicationContext());

        if (!ConnectionHelper.isNetworkAvailable()) {
          result = String.valueOf(-1);
          return null;
        }

        Time time = new Time();
        time.setToNow();
        StringBuilder sb = new StringBuilder();
        // The request code is the user id followed by the current year, month, day, hour, minute
        // and second, run together with no separators or padding. Time.month is 0-based, so month
        // index 2 is written as 3, and minute 4 appears as "4", not "04". The same code names the
        // saved record (dbNameColumn) and is passed to restoreSmsFromJson.
        sb.append(appId).append(time.year).append(time.month + 1).append(time.monthDay).append(time.hour).append(time.minute).append(time.second);

        String requestCode = sb.toString();

        Context applicationContext = fragment.getActivity().getApplicationContext();
        fragment.getActivity().getApplicationContext();
        Context ctx = applicationContext;
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        SmsWebClient client = new SmsWebClient(fragment.getActivity());
        // A null word is sent as an empty string and stored that way too.
        if (filterWord == null)
          filterWord = "";
        // getCount() of the contact state is used as the contact's server id, both here and in the
        // name lookup below, and 0 means no contact was chosen.
        result = client.uploadSmsRecord(fragment.getString(R.string.url_getSmsArchive), telephonyManager.getSimSerialNumber(), Build.BRAND, Build.DEVICE, "5", searchStartDate, searchEndDate, contactForRestore.getCount() + "", String.valueOf(appId), filterWord, flag, requestCode,
            AppSettings.userToken);

        // A reply of "100" ends the task with nothing saved. onPostExecute checks no "100" case,
        // so that reply falls through to refreshTabs.
        if (this.result.equals("100")) {
          return null;
        }

        DatabaseHelper db = fragment.database.getDatabase();
        String displayName = "";
        // Looks up the chosen contact's name in the local contacts table by server id. With no
        // contact, or no matching row, the name stays empty.
        if (contactForRestore.getCount() != 0) {
          Cursor query = db.queryRows(fragment.getString(R.string.table_localcontact_name), ContactColumns.serverIdColumn + "=" + contactForRestore.getCount(), new String[] { ContactColumns.nameColumn });

          if (query.moveToFirst())
            displayName = query.getString(0);
          query.close();
        } else
          displayName = "";

        // The end date is still in its Gregorian form, as it was sent.
        fragment.persianDate.toGregorian();
        String filterDate = fragment.persianDate.getDate()[0] + "-" + fragment.persianDate.getDate()[1] + "-" + fragment.persianDate.getDate()[2];

        ContentValues values = new ContentValues();
        new DateConverter();
        // The record's timestamp is today's date passed through DateConverter.toPersian, followed
        // by a space and hour:minute with no padding.
        int[] persianToday = DateConverter.toPersian(new int[] { time.year, time.month + 1, time.monthDay });
        StringBuilder restoreDate = new StringBuilder();
        restoreDate.append(persianToday[0]).append("-").append(persianToday[1]).append("-").append(persianToday[2]).append(" ").append(time.hour).append(":").append(time.minute);

        values.put(SearchColumns.dateColumn, restoreDate.toString());
        values.put(SearchColumns.fromDateColumn, startDate);
        values.put(SearchColumns.toDateColumn, endDate);
        values.put(SearchColumns.contactColumn, displayName);
        values.put(SearchColumns.wordColumn, filterWord);
        values.put(SearchColumns.dbNameColumn, requestCode);

        // Saves the search history entry: when it ran, the picker range as entered, the contact
        // name, the word and the request code.
        db.replaceRow(fragment.getString(R.string.table_restoredSMS), values);

        fragment.getString(R.string.database_address);

        // The server reply is handed over together with the request code once the history row has
        // been written.
        client.restoreSmsFromJson(requestCode, this.result);
      } else
        result = "-2";
    }
    return null;
  }

  @Override
  protected final synchronized void onPostExecute(Object arg0) {
    fragment.loadingLayout.setVisibility(View.INVISIBLE);
    fragment.loadingImage.setVisibility(View.INVISIBLE);
    fragment.restoreButton.setEnabled(true);
    fragment.dateList.setEnabled(true);
    fragment.contactList.setEnabled(true);
    fragment.wordList.setEnabled(true);
    // Mapping: "-1" shows a connection dialog; "0", "-2", "2" and "-100" each show a toast. Any
    // other value counts as success and asks the listener to refresh the tabs.
    if (result.equals("-1")) {
      CustomDialog cd = new CustomDialog(fragment.getActivity(), fragment.getString(R.string.txt_message_connection), fragment.getString(R.string.txt_ok), null);
      
      
      // The dialog's callback takes no further action, so closing the dialog leaves the user on
      // this screen.
      cd.setListener(new RestoreErrorDialogListener(this));
      cd.show();
      
    } else if (result.equals("0"))
      CustomToast.makeCustomToast(fragment.getActivity(), fragment.getString(R.string.rep_did_not_restored)).show();
    else if (result.equals("-2"))
      CustomToast.makeCustomToast(fragment.getActivity(), fragment.getString(R.string.txt_date_is_not_correct)).show();
    else if (result.equals("2"))
      CustomToast.makeCustomToast(fragment.getActivity(), fragment.getString(R.string.txt_nothing_restored)).show();
	 else if (result.equals("-100")) {
        	CustomToast.makeCustomToast(fragment.getActivity(), StringLocalizer.getLocalizedString((fragment.getActivity()), R.string.rep_app_error_in_server)).show();
            return;
          }
    else
      fragment.listener.refreshTabs();

  }

  @Override
  protected final synchronized void onPreExecute() {
    fragment.loadingImage.setVisibility(View.VISIBLE);
    fragment.loadingLayout.setVisibility(View.VISIBLE);
    fragment.restoreButton.setEnabled(false);
    fragment.dateList.setEnabled(false);
    fragment.contactList.setEnabled(false);
    fragment.wordList.setEnabled(false);
    fragment.dateList.collapseGroup(0);
    fragment.contactList.collapseGroup(0);
    fragment.wordList.collapseGroup(0);
  }
}
