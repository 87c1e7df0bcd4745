/*
 * Hosts four tabs in a TabHost whose fragments are looked up by tag: contacts, sms, bank and more.
 * onCreate registers receivers for language changes, more-tab calls and sms alerts, and calls
 * addColumnIfMissing for four table columns. It then builds the tabs with setupTabs and schedules
 * a repeating broadcast to AuthenticationService. The receivers call back into setupTabs and
 * showInMoreTab and read tabHost and the sms icons directly, so these stay package fields. Static
 * backTarget and postUserRequested are shared navigation state that onBackPressed and
 * MoreCalledReceiver read.
 */
package net.renraria.ghasedak.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Locale;

import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.Fragment.ContactGroupFragment;
import net.renraria.ghasedak.Fragment.ContactTabsFragment;
import net.renraria.ghasedak.Fragment.DailySmsSendTask;
import net.renraria.ghasedak.Fragment.MainFragment;
import net.renraria.ghasedak.Fragment.MoreOptionsFragment;
import net.renraria.ghasedak.Fragment.ServiceFragment;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Service.AuthenticationService;
import net.renraria.ghasedak.Service.BootSetter;
import net.renraria.ghasedak.Service.ContactObserver;
import net.renraria.ghasedak.ViewTabContentFactory;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.GroupColumns;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.model.UserColumns;

public class MainActivity extends FragmentActivity {
	/**
	 * LanguageChangedReceiver compares these two with the stored farsi support preference and the
	 * resources locale to decide whether the tabs need rebuilding.
	 */
	public static int lastFasriSupport;
	public static Locale currentLocale;
	/**
	 * While true, a back press only sends the post-user broadcast.
	 */
	public static boolean postUserRequested = false;
	// screen the back button returns to: 0 main page, 5 more page,
	// -1 default back behaviour, other values the service page
	public static int backTarget = 0;
	static int TAB_CONTACTS_INDEX = 0;
	static int TAB_SMS_INDEX = 1;



	/**
	 * onActivityResult forwards every result here when it is non-null.
	 */
	MainFragment activityResultHandler;
	MoreOptionsFragment moreFragment;
	ContactTabsFragment contactsFragment;
	ContactGroupFragment smsFragment;
	/**
	 * SmsAlertReceiver also swaps smsIcon and smsStarIcon onto the sms tab.
	 */
	StateListDrawable contactIcon, smsIcon, allContactIcon, moreIcon,
			smsStarIcon;
	TabHost tabHost;
	SmsAlertReceiver smsReceiver;
	SharedPreferences preferences;
	final String contactsTabTag = "contacts";
	final String smsTabTag = "sms";
	final String bankTabTag = "tallar";
	final String moreTabTag = "more";
	/**
	 * Title colour given to tabs 1 to 3 when the tabs are built.
	 */
	String unselectedTabColor = "#c0c0c0";
	String selectedTabColor = "#000000";
	LanguageChangedReceiver languageReceiver;
	MoreCalledReceiver moreReceiver;
	ContactObserver contactObserver;

	/**
	 * Called from onCreate and from LanguageChangedReceiver. It replaces the whole content view,
	 * so the steps below rebuild the tab host from scratch with the current locale and unread
	 * count.
	 */
	final void setupTabs() {

		// Each rebuild of the tabs puts a new observer in the place of the one before.
		if (contactObserver != null)
			getContentResolver().unregisterContentObserver(contactObserver);
		contactObserver = new ContactObserver(new Handler(), this);
		// Registered with notifyForDescendants true, so changes under any phone-number URI reach
		// the observer.
		getContentResolver().registerContentObserver(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true,
				contactObserver);
		setContentView(R.layout.main);
		// The tab fragments' views are in the old content; detached and attached again, they are
		// built anew in the new one, with the current settings.
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		for (String tag : new String[] { contactsTabTag, smsTabTag, bankTabTag, moreTabTag }) {
			android.support.v4.app.Fragment tab = fm.findFragmentByTag(tag);
			if (tab != null)
				ft.detach(tab).attach(tab);
		}
		// Allowing state loss lets the rebuild run even after state has been saved, as when a
		// broadcast triggers it while the activity is stopped.
		ft.commitAllowingStateLoss();

		// notify BootSetter
		Intent i = new Intent();
		i.setClass(getApplicationContext(), BootSetter.class);
		sendBroadcast(i);

		LocaleUpdater localeUpdater = new LocaleUpdater(this);
		// The locale is updated before any tab label is read through StringLocalizer below.
		localeUpdater.updateLocale();

		// A TabHost found by id needs setup() before tabs can be added.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Typeface tf = Typeface
				.createFromAsset(this.getAssets(), getString(R.string.type_face));
		MainTabChangeListener mainTabChangeListener = new MainTabChangeListener(
				this, tf);

		contactIcon = new StateListDrawable();
		// Each icon lists its selected state first. A StateListDrawable uses the first matching
		// entry, and the empty state set matches every state, so if it came first the selected
		// image would never show.
		contactIcon.addState(new int[] { android.R.attr.state_selected },
				this.getResources().getDrawable(R.drawable.contact2));
		contactIcon.addState(new int[] {}, this.getResources().getDrawable(
				R.drawable.contact1));

		smsIcon = new StateListDrawable();
		smsIcon.addState(new int[] { android.R.attr.state_selected }, this
				.getResources().getDrawable(R.drawable.sms2));
		smsIcon.addState(new int[] {}, this.getResources().getDrawable(
				R.drawable.sms1));

		allContactIcon = new StateListDrawable();
		allContactIcon.addState(new int[] { android.R.attr.state_selected },
				this.getResources().getDrawable(R.drawable.all_contact2));
		allContactIcon.addState(new int[] {}, this.getResources().getDrawable(
				R.drawable.all_contact1));

		moreIcon = new StateListDrawable();
		moreIcon.addState(new int[] { android.R.attr.state_selected }, this
				.getResources().getDrawable(R.drawable.more2));
		moreIcon.addState(new int[] {}, this.getResources().getDrawable(
				R.drawable.more1));

		smsStarIcon = new StateListDrawable();
		smsStarIcon.addState(new int[] { android.R.attr.state_selected }, this
				.getResources().getDrawable(R.drawable.sms_star2));
		smsStarIcon.addState(new int[] {}, this.getResources().getDrawable(
				R.drawable.sms_star1));

		tabHost.setOnTabChangedListener(mainTabChangeListener);
		ViewTabContentFactory vtcf = new ViewTabContentFactory(getBaseContext());

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(contactsTabTag);
		tabSpec.setIndicator(
				StringLocalizer.getLocalizedString(this,
						R.string.btn_tab_contacts), contactIcon);
		tabSpec.setContent(vtcf);
		tabHost.addTab(tabSpec);

		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance();
		// Total unread count over all group members; numberMessage stays -1 when the query returns
		// no row.
		String query = "select sum(" + GroupColumns.notReadSmsColumn
				+ ") from " + getString(R.string.table_groupmember_name);
		Cursor cur = mDatabaseHelper.rawQuery(query);
		int numberMessage = -1;
		if ((cur.moveToFirst()))
			numberMessage = cur.getInt(0);

		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		tabSpec = tabHost.newTabSpec(smsTabTag);
		// Only an exact 0 gets the plain icon. Any other value, such as 3 unread or the -1
		// default, shows the starred one.
		if (numberMessage == 0)
			tabSpec.setIndicator(
					StringLocalizer.getLocalizedString(this,
							R.string.btn_tab_sms), smsIcon);
		else
			tabSpec.setIndicator(
					StringLocalizer.getLocalizedString(this,
							R.string.btn_tab_sms), smsStarIcon);

		tabSpec.setContent(vtcf);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec(bankTabTag);
		tabSpec.setIndicator(
				StringLocalizer.getLocalizedString(this,
						R.string.btn_tab_bank), allContactIcon);
		tabSpec.setContent(vtcf);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec(moreTabTag);
		tabSpec.setIndicator(
				StringLocalizer.getLocalizedString(this,
						R.string.btn_tab_more), moreIcon);
		tabSpec.setContent(vtcf);
		tabHost.addTab(tabSpec);


		tabHost.getTabWidget().setStripEnabled(false);

		tabHost.getTabWidget().setBackgroundColor(
				getResources().getColor(R.color.tab_not_selected));
		// Tab 0, current after the tabs are added, gets the selected border, and its title colour
		// is left as is.
		tabHost.getTabWidget()
				.getChildAt(0)
				.setBackgroundResource(
						R.drawable.tab_border);
		// Indexes 1 to 3 match the sms, bank and more tabs added above; with fewer tabs getChildAt
		// would return null.
		for (int tabIndex = 1; tabIndex <= 3; tabIndex++) {
			tabHost
					.getTabWidget()
					.getChildAt(tabIndex)
					.setBackgroundResource(
							R.drawable.tab_border_not_selected);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabIndex)
					.findViewById(android.R.id.title); // Unselected Tabs
			tv.setTextColor(Color.parseColor(unselectedTabColor));
			tv.setTypeface(tf);
		}
		tabHost.getTabWidget().setStripEnabled(false);


	}

	/**
	 * Puts a screen in the more tab's place, instead of the one there (support-v4 19.1's replace
	 * would leave every other fragment of the shared container).
	 */
	final void showInMoreTab(android.support.v4.app.FragmentTransaction ft, android.support.v4.app.Fragment screen) {
		// Runs earlier committed transactions first, so the lookup by tag sees the fragment now in
		// the more tab.
		getSupportFragmentManager().executePendingTransactions();
		// The new screen takes the more tab's tag, so later calls here and from MoreCalledReceiver
		// find and replace it the same way.
		ft.remove(getSupportFragmentManager().findFragmentByTag(moreTabTag)).add(R.id.realtabcontent, screen, moreTabTag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (activityResultHandler != null) {
			activityResultHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// In delete-group mode, back refreshes the sms tab and clears the flag instead of
		// navigating, and the press is consumed.
		if (preferences.getBoolean(getString(R.string.shprf_is_delete_group),
				false)) {

			android.support.v4.app.FragmentManager fm = this.getSupportFragmentManager();

			// Requires the sms tab fragment to exist under its tag whenever the flag is set.
			smsFragment = (ContactGroupFragment) fm.findFragmentByTag(smsTabTag);

			smsFragment.refresh();


			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(getString(R.string.shprf_is_delete_group), false);
			editor.commit();
			return;
		} else if (postUserRequested) {
			Intent intent = new Intent(
					getString(R.string.rgstr_broad_back_post_user));
			// Only the broadcast is sent; no tab or fragment changes here.
			sendBroadcast(intent);

		} else if (backTarget == 0) {
			finish();
		} else if (backTarget == 5) {
			// Index 3 is the more tab, fourth in the order setupTabs adds them.
			tabHost.setCurrentTab(3);

			android.support.v4.app.FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			showInMoreTab(ft, new MoreOptionsFragment());
			ft.commit();
		} else if (backTarget != -1) {
			tabHost.setCurrentTab(3);
			android.support.v4.app.FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ServiceFragment serviceFragment = new ServiceFragment();
			showInMoreTab(ft, serviceFragment);
			ft.commit();
			// Target 2 also starts DailySmsSendTask on the new service screen, right after its
			// transaction is committed.
			if (backTarget == 2) {
				DailySmsSendTask dailyTask = new DailySmsSendTask(
						serviceFragment,
						this);
				// From Honeycomb on, execute() runs tasks one at a time on a shared serial
				// executor; the thread pool lets this task run alongside other AsyncTasks.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					dailyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					dailyTask.execute();
			}
		}

		else
			super.onBackPressed();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the app's locale after any configuration change that the activity handles
		// itself.
		LocaleUpdater localeUpdater = new LocaleUpdater(this);
		localeUpdater.updateLocale();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every create, so the back button falls through to the default behaviour until
		// other code sets a target.
		backTarget = -1;

		// rebuild the tabs when the language setting changes
		languageReceiver = new LanguageChangedReceiver(this);
		// The three receivers registered here are released in onDestroy.
		registerReceiver(languageReceiver, new IntentFilter(
				getString(R.string.rgstr_broad_language_changed)));

		moreReceiver = new MoreCalledReceiver(this);
		registerReceiver(moreReceiver, new IntentFilter(
				getString(R.string.rgstr_broad_more_called)));

		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance();
		// Runs on every create, before setupTabs and the fragments query these tables.
		mDatabaseHelper.addColumnIfMissing(
				getString(R.string.table_sms), SmsColumns.serverSmsIdColumn);
		mDatabaseHelper.addColumnIfMissing(
				getString(R.string.table_sms), SmsColumns.filePathColumn);
		mDatabaseHelper.addColumnIfMissing(
				getString(R.string.table_sms), SmsColumns.fileTypeColumn);
		mDatabaseHelper.addColumnIfMissing(
				getString(R.string.table_personalinfo_name),
				UserColumns.allowRestoreColumn);
		// receives new sms alerts to update the sms tab icon
		smsReceiver = new SmsAlertReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.fltr_alert_sms));
		registerReceiver(smsReceiver, filter);

		setupTabs();

		android.content.Context mContext = this;
		android.app.AlarmManager mAlarmManager = (android.app.AlarmManager) mContext
				.getSystemService(android.content.Context.ALARM_SERVICE);
		// With RTC_WAKEUP a start time of 0 lies in the past, so the first broadcast goes out at
		// once and then every 3 * 60000 = 180000 ms, which is three minutes.
		long startTime = 0;

		// Create a new PendingIntent and add it to the AlarmManager
		Intent alarmIntent = new Intent();
		PendingIntent pendingIntent = null;
		alarmIntent.setClass(mContext, AuthenticationService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each create.
		// Setting an alarm for an existing PendingIntent replaces it, so repeated creates keep a
		// single alarm.
		pendingIntent = PendingIntent.getBroadcast(mContext, 0,
				alarmIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				startTime, 3 * 60000, pendingIntent);

	}

	@Override
	protected void onDestroy() {
		// contactObserver is set here because onCreate always runs setupTabs.
		unregisterReceiver(smsReceiver);
		unregisterReceiver(languageReceiver);
		unregisterReceiver(moreReceiver);
		getContentResolver().unregisterContentObserver(contactObserver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// instance state is not saved
	}

	@Override
	protected void onStop() {

		// leave delete-group mode when the activity stops
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(getString(R.string.shprf_is_delete_group), false);
		editor.commit();

		super.onStop();
	}

}
