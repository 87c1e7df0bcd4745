/*
 * Restore screen with three expandable filter panels (date range, contact, word), each backed by
 * its own FilterExpandableAdapter, plus a restore button. onCreateView builds the views, clears
 * the stored contact selection and wires the listeners: the group-click listeners keep one panel
 * open and the button launches RestoreTask. That task reads the first child of each adapter and
 * uses the database, flag strings and loading views held here. After a successful restore it calls
 * the TabRefreshable set through setListener.
 */
package net.renraria.ghasedak.Fragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.FilterExpandableAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.date.DateState;
import net.renraria.ghasedak.web.StringLocalizer;

public final class RestoreFragment extends Fragment {
  
  /**
   * Returns true when secondDate is the same day as firstDate or later, judged at the first field
   * where they differ. Example: first {1400,5,10}, second {1400,5,9}: year and month match, the
   * days differ, and 9 > 10 is false, so the result is false. Equal arrays fall through to true.
   * Both arrays need at least three elements.
   */
  static boolean isNotBefore(int[] firstDate,int[] secondDate){
    // Compares the picker's Jalali fields in order: year, then month, then day.
    for (int i = 0; i < 3; i++)
      if (secondDate[i] != firstDate[i])
        return secondDate[i] > firstDate[i];
    return true;
  }

  /**
   * The three filter panels; each panel's group-click listener collapses the other two at the
   * clicked position.
   */
  ExpandableListView contactList,dateList,wordList;
  
  Button restoreButton;
  
  FilterExpandableAdapter contactAdapter,wordAdapter,dateAdapter;
  
  LinearLayout loadingLayout;
  ImageView loadingImage;
  
  ContactManager database;
  
  SharedPreferences preferences;
  
  /**
   * Must be set through setListener before a restore succeeds, because RestoreTask calls
   * refreshTabs on it with no null check.
   */
  TabRefreshable listener;
  /**
   * Two-character flags sent to the server: first char for the sender box (messages the user
   * sent), second for the receiver box (messages the user received).
   */
  String flagBoth = "11",flagSent = "10",flagReceived ="01";  

  

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.fragment_restore, container, false);

    database = new ContactManager(getActivity());
    
    loadingImage = (ImageView)v.findViewById(R.id.gift_item);
    loadingLayout = (LinearLayout)v.findViewById(R.id.layout_contain_gifview);
    
    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    SharedPreferences.Editor editor = preferences.edit();
    // Clears the stored contact selection each time the view is created, so onResume() does not expand
    // the contact group on a fresh view.
    editor.putString(getString(R.string.shprf_serverId_contactName_restore),"");
    editor.commit();
    
    dateAdapter=new FilterExpandableAdapter(getActivity(),R.layout.expanable_child_date);
    contactAdapter=new FilterExpandableAdapter(getActivity(),R.layout.expanable_child_contact);
    wordAdapter=new FilterExpandableAdapter(getActivity(),R.layout.expanable_child_word);
    
    contactList = (ExpandableListView)v.findViewById(R.id.expandableListView_contact);
    dateList = (ExpandableListView)v.findViewById(R.id.expandableListView_date);
    wordList = (ExpandableListView)v.findViewById(R.id.expandableListView_word);
    
    dateList.setAdapter(dateAdapter);
    contactList.setAdapter(contactAdapter);
    wordList.setAdapter(wordAdapter);

    restoreButton = (Button)v.findViewById(R.id.btn_do_restore);
    
    restoreButton.setText(StringLocalizer.getLocalizedString(getActivity(), R.string.txt_restore));
    
    // The typeface asset is named by a string resource and loaded again each time the view is
    // created.
    Typeface t = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face));
    restoreButton.setTypeface(t);
    restoreButton.setOnClickListener(new RestoreClickListener(this));
    
    dateList.setOnGroupClickListener(new DateGroupClickListener(this));
    
    contactList.setOnGroupClickListener(new ContactGroupClickListener(this));
    
    wordList.setOnGroupClickListener(new WordGroupClickListener(this));
    
    
    return v;
  }
  
  /**
   * End date of the latest restore request, created and written by RestoreTask.
   */
  DateState persianDate;
  
  public final void setListener(TabRefreshable caller)
  {
    listener = caller;
  }
  
  
  
  @Override
  public final void onConfigurationChanged(Configuration newConfig)
  {
    
    super.onConfigurationChanged(newConfig);
    new LocaleUpdater(getActivity()).updateLocale();
  }
  
  @Override
  public final void onResume()
  {
    // The adapter is set again on every resume. The contact group is expanded only when the stored
    // selection is non-empty.
    contactList.setAdapter(contactAdapter);
    if(!preferences.getString(getString(R.string.shprf_serverId_contactName_restore),"").equals(""))
    contactList.expandGroup(0);
    super.onResume();
  }

}
