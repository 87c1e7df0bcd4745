/*
 * Shows a grid of option titles and routes each tap by position to profile, settings, an email
 * invite, account deactivation, the bank tabs or the about screen. Deactivation goes through a
 * confirm dialog, DeactivateConfirmListener and DeactivateAccountTask. That task calls
 * requestDeactivation in the background and drives the busy views and grid stored here. Opening
 * the bank tabs swaps this fragment out and keeps the new fragment in subFragment for
 * disableBankMenus.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Activity.AboutActivity;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Activity.ProfileActivity;
import net.renraria.ghasedak.Activity.Setting;
import net.renraria.ghasedak.Adapters.GridMenuAdapter;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.web.SmsWebClient;

public final class MoreOptionsFragment extends Fragment implements AdapterView.OnItemClickListener {
    GridView optionsGrid;
    ArrayList optionItems;
    GridMenuAdapter optionsAdapter;
    FrameLayout frameLayout;
    ImageView giftImage;
    LinearLayout gifContainer;
    /**
     * Returned by requestDeactivation when offline; DeactivateAccountTask compares against this
     * exact reference.
     */
    static String networkErrorResult = "result_network_is_not_available";
    /**
     * Null until the bank tabs option is chosen, which is why disableBankMenus checks it first.
     */
    BankTabsFragment subFragment;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        MainActivity.backTarget = -1;

        gifContainer = (LinearLayout) rootView.findViewById(R.id.layout_contain_gifview);
        giftImage = (ImageView) rootView.findViewById(R.id.gift_item);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.frame_layout);

        optionItems = new ArrayList();
        // Grid positions follow the order of R.array.array_more, so the case numbers in
        // onItemClick match titles only while that array keeps its order.
        String[] itemsTitles = getResources().getStringArray(R.array.array_more);
        for (String s : itemsTitles) {
            optionItems.add(s);
        }

        optionsAdapter = new GridMenuAdapter(getActivity(), optionItems);
        optionsGrid = (GridView) rootView.findViewById(R.id.grd_more_options);
        optionsGrid.setAdapter(optionsAdapter);
        optionsGrid.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Calls setHasOptionsMenu(false) on the bank subfragment's child fragments, but only on those that exist.
     */
    public final void disableBankMenus() {
        if (subFragment != null) {
            BankTabsFragment bankTabs = subFragment;
            if (bankTabs.restoredFragment != null) {
                bankTabs.restoredFragment.setHasOptionsMenu(false);
            }
            if (bankTabs.groupsFragment != null) {
                bankTabs.groupsFragment.setHasOptionsMenu(false);
            }
        }
    }


    /**
     * Called from DeactivateAccountTask.doInBackground, so the request runs off the UI thread.
     * Offline it returns networkErrorResult without a request. Otherwise it passes the
     * deactivation URL, the SIM serial number, Build.BRAND, Build.DEVICE and the fixed value "5"
     * to SmsWebClient.registerDevice and returns its response unchanged.
     */
    public final String requestDeactivation() {
        ConnectionHelper cnnHlp = new ConnectionHelper(getActivity().getApplicationContext());
        String resultString;
        if (!cnnHlp.isNetworkAvailable()) {
            resultString = networkErrorResult;
        } else {
            Context cntx = this.getActivity().getApplicationContext();
            getActivity().getApplicationContext();
            TelephonyManager tel = (TelephonyManager) cntx.getSystemService(Context.TELEPHONY_SERVICE);
            SmsWebClient client = new SmsWebClient(getActivity());

            final String url = getString(R.string.url_deactive_account);
            String phoneNumber = tel.getSimSerialNumber();

            resultString = client.registerDevice(url, phoneNumber, Build.BRAND, Build.DEVICE, "5");
        }

        return resultString;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the app's locale after the base class has handled the configuration change.
        LocaleUpdater localeUpdater = new LocaleUpdater(getActivity());
        localeUpdater.updateLocale();
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long l) {
        switch (position) {
            // Each case number is a grid position; positions above 5 fall to default and do
            // nothing.
            case 0: {
                Intent profileIntent = new Intent();
                profileIntent.setClass(getActivity(), ProfileActivity.class);
                startActivity(profileIntent);
                getActivity().overridePendingTransition(R.anim.push_top_in, 0);
                break;
            }
            case 1: {
                  // Before Settings opens, the current locale and the key_fasriSupport preference
                  // are stored in MainActivity statics; the preference defaults to "1", and a
                  // stored value that is not an integer string makes parseInt throw
                  // NumberFormatException.
                  MainActivity.currentLocale = getResources().getConfiguration().locale;
                  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
                  String temp = prefs.getString(getString(R.string.key_fasriSupport), "1");
                  MainActivity.lastFasriSupport = Integer.parseInt(temp);

                  Intent settingsIntent = new Intent();
                  settingsIntent.setClass(getActivity(), Setting.class);
                  startActivity(settingsIntent);
                  break;

            }

            case 2: {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("message/rfc822");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_invite_subject));
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_invite));
                Intent chooser = Intent.createChooser(send, "send email using:");
                // startActivity can throw when no app can take the intent; any exception here
                // becomes a toast instead of a crash.
                try {
                    startActivity(chooser);
                } catch (Exception exception) {
                    CustomToast.makeCustomToast(getActivity(), getString(R.string.rep_no_application_for_use)).show();
                }
                break;
            }

            case 3: {
                // The yes/no answer goes to DeactivateConfirmListener, which starts
                // DeactivateAccountTask only on yes.
                CustomDialog customDialog = new CustomDialog(getActivity(), getString(R.string.txt_deactivate), getString(R.string.txt_yes), getString(R.string.txt_no));
                customDialog.setListener(new DeactivateConfirmListener(MoreOptionsFragment.this));
                customDialog.show();
                break;
            }

            case 4: {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Keeps a reference to the new subfragment so that disableBankMenus can reach its
                // children.
                subFragment = new BankTabsFragment();
                // Removal and addition share one transaction, so the container changes from this
                // fragment to the bank tabs in a single commit; the tag "more" names the added
                // fragment.
                transaction.remove(this).add(R.id.realtabcontent, subFragment, "more");
                transaction.commit();
                break;
            }

            case 5: {
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(getActivity(), AboutActivity.class);
                startActivity(aboutIntent);
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
