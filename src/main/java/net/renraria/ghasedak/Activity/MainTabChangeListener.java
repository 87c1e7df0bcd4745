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
      android.support.v4.app.u transaction;
      int i;
      // Every tab is reset to the unselected style first, and then only the current tab is
      // restyled below.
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
      // These calls act on the fragments from the previous tab before the fields are reloaded from
      // the fragment manager.
      if(activity.contactsFragment != null) {
         activity.contactsFragment.refreshTabs();
      }

      if(activity.moreFragment != null) {
         activity.moreFragment.clearCheckedState();
      }

      // The fields are refreshed by tag so they match the fragments that actually exist after a
      // recreation.
      android.support.v4.app.l fragmentManager = activity.d();
      activity.contactsFragment = (ContactTabsFragment)fragmentManager.a("contacts");
      activity.smsFragment = (ContactGroupFragment)fragmentManager.a("sms");
      activity.activityResultHandler = (MainFragment)fragmentManager.a("tallar");
      activity.moreFragment = (MoreOptionsFragment)fragmentManager.a("more");
      transaction = fragmentManager.a();
      // All existing fragments go into one transaction, and then only the chosen tab's fragment is
      // shown or added.
      if(activity.contactsFragment != null) {
         transaction.c(activity.contactsFragment);
      }

      if(activity.smsFragment != null) {
         transaction.c(activity.smsFragment);
      }

      if(activity.activityResultHandler != null) {
         transaction.c(activity.activityResultHandler);
      }

      if(activity.moreFragment != null) {
         transaction.c(activity.moreFragment);
      }

      // Tags must match the tab ids, since the fragments are found again by these same strings.
      if(tabId.equalsIgnoreCase("contacts")) {
         if(activity.contactsFragment == null) {
            activity.contactsFragment = new ContactTabsFragment();
            transaction.a(R.id.realtabcontent, activity.contactsFragment, "contacts");
         } else {
            transaction.d(activity.contactsFragment);
         }
      } else if(tabId.equalsIgnoreCase("sms")) {
         if(activity.smsFragment == null) {
            // The new sms fragment is not stored in smsFragment; it is found by its "sms" tag on
            // the next tab change.
            transaction.a(R.id.realtabcontent, new ContactGroupFragment(), "sms");
         } else {
            transaction.d(activity.smsFragment);
         }
      } else if(tabId.equalsIgnoreCase("tallar")) {
         if(activity.activityResultHandler == null) {
            activity.activityResultHandler = new MainFragment();
            transaction.a(R.id.realtabcontent, activity.activityResultHandler, "tallar");
         } else {
            transaction.d(activity.activityResultHandler);
         }
      } else if(tabId.equalsIgnoreCase("more")) {
         if(activity.moreFragment == null) {
            activity.moreFragment = new MoreOptionsFragment();
            transaction.a(R.id.realtabcontent, activity.moreFragment, "more");
         } else {
            transaction.d(activity.moreFragment);
         }
      }

      // Nothing changes on screen until this final call, so all of the steps above take effect
      // together.
      transaction.b();
   }
}
