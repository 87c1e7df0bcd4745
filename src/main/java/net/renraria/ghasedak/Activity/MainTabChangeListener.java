/*
 * Reacts to a tab switch in MainActivity by restyling the tab headers and showing the fragment for
 * the chosen tab. Every header is first reset to the unselected style, and then the current one
 * gets the selected style. The fragments are then looked up by tag, every one found is hidden in a
 * single transaction, and the one whose tag matches tabId is shown or created. The fragment fields
 * on MainActivity are reassigned here from the fragment manager, so they are state shared between
 * the activity and this listener.
 */
package net.renraria.ghasedak.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TabHost;
import android.widget.TextView;

import net.renraria.ghasedak.Fragment.ContactGroupFragment;
import net.renraria.ghasedak.Fragment.ContactTabsFragment;
import net.renraria.ghasedak.Fragment.MainFragment;
import net.renraria.ghasedak.Fragment.MoreOptionsFragment;
import net.renraria.ghasedak.R;

/**
 * Updates tab UI state and swaps visible fragments when the user switches between main tabs.
 */
final class MainTabChangeListener implements TabHost.OnTabChangeListener {
   final MainActivity activity;
   private final Typeface typeface;

   MainTabChangeListener(MainActivity activity, Typeface typeface) {
      this.activity = activity;
      this.typeface = typeface;
   }

   @Override
   public final void onTabChanged(String tabId) {
      android.support.v4.app.FragmentTransaction transaction;
      int i;
      // Every header is cleared first so that only the current tab keeps the selected style after
      // the lines below.
      for(i = 0; i < activity.tabHost.getTabWidget().getChildCount(); ++i) {
         activity.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_border_not_selected);
         TextView title = (TextView)activity.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
         title.setTextColor(Color.parseColor(activity.unselectedTabColor));
         title.setTypeface(this.typeface);
      }

      activity.tabHost.getTabWidget().getChildAt(activity.tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_border);
      TextView currentTitle = (TextView)activity.tabHost.getTabWidget().getChildAt(activity.tabHost.getCurrentTab()).findViewById(android.R.id.title);
      currentTitle.setTextColor(Color.parseColor(activity.selectedTabColor));
      currentTitle.setTypeface(this.typeface);
      // These calls use the fragment fields from before the lookup below, that is, the fragments
      // as they stood while the previous tab was active.
      if(activity.contactsFragment != null) {
         activity.contactsFragment.refreshTabs();
      }

      if(activity.moreFragment != null) {
         activity.moreFragment.disableBankMenus();
      }

      android.support.v4.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
      activity.contactsFragment = (ContactTabsFragment)fragmentManager.findFragmentByTag("contacts");
      activity.smsFragment = (ContactGroupFragment)fragmentManager.findFragmentByTag("sms");
      activity.activityResultHandler = (MainFragment)fragmentManager.findFragmentByTag("tallar");
      android.support.v4.app.Fragment more = fragmentManager.findFragmentByTag("more");
      // A fragment tagged "more" that is not a MoreOptionsFragment leaves moreFragment null, which
      // the next check uses to remove it; when nothing is tagged "more", both are null and nothing
      // is removed.
      activity.moreFragment = more instanceof MoreOptionsFragment ? (MoreOptionsFragment)more : null;
      transaction = fragmentManager.beginTransaction();
      // A screen shown in the more tab's place goes, and the more tab shows its grid again.
      if(more != activity.moreFragment) {
         transaction.remove(more);
      }
      if(activity.contactsFragment != null) {
         transaction.hide(activity.contactsFragment);
      }

      if(activity.smsFragment != null) {
         transaction.hide(activity.smsFragment);
      }

      if(activity.activityResultHandler != null) {
         transaction.hide(activity.activityResultHandler);
      }

      if(activity.moreFragment != null) {
         transaction.hide(activity.moreFragment);
      }

      // Tags are compared case-insensitively, and an unknown tabId hides everything and shows
      // nothing. A missing fragment is added to realtabcontent under the tab's own tag so that
      // later lookups by tag find it.
      if(tabId.equalsIgnoreCase("contacts")) {
         if(activity.contactsFragment == null) {
            activity.contactsFragment = new ContactTabsFragment();
            transaction.add(R.id.realtabcontent, activity.contactsFragment, "contacts");
         } else {
            transaction.show(activity.contactsFragment);
         }
      } else if(tabId.equalsIgnoreCase("sms")) {
         if(activity.smsFragment == null) {
            // smsFragment is not assigned here; the next tab change picks it up by its tag.
            transaction.add(R.id.realtabcontent, new ContactGroupFragment(), "sms");
         } else {
            transaction.show(activity.smsFragment);
            // messages may have arrived while another tab showed
            activity.smsFragment.refresh();
         }
      } else if(tabId.equalsIgnoreCase("tallar")) {
         if(activity.activityResultHandler == null) {
            activity.activityResultHandler = new MainFragment();
            transaction.add(R.id.realtabcontent, activity.activityResultHandler, "tallar");
         } else {
            transaction.show(activity.activityResultHandler);
         }
      } else if(tabId.equalsIgnoreCase("more")) {
         if(activity.moreFragment == null) {
            activity.moreFragment = new MoreOptionsFragment();
            transaction.add(R.id.realtabcontent, activity.moreFragment, "more");
         } else {
            transaction.show(activity.moreFragment);
         }
      }

      // commitAllowingStateLoss lets the switch go through even after the activity's state was
      // saved, at the cost of the change being lost if that state is restored.
      transaction.commitAllowingStateLoss();
   }
}
