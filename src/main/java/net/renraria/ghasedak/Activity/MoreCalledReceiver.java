/*
 * When the more-called broadcast arrives it selects tab 3 and swaps the more tab's screen through
 * showInMoreTab. It follows the same backTarget rules as MainActivity.onBackPressed, except that
 * target 0 shows the more options instead of finishing the activity.
 */
package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;


import net.renraria.ghasedak.Fragment.DailySmsSendTask;
import net.renraria.ghasedak.Fragment.MoreOptionsFragment;
import net.renraria.ghasedak.Fragment.ServiceFragment;
import net.renraria.ghasedak.R;

// switches to the more tab and shows the fragment for the current back target

public class MoreCalledReceiver extends BroadcastReceiver {

	final MainActivity activity;

	public MoreCalledReceiver(final MainActivity activity) {
		this.activity =  activity;
	}
	
		@Override
		public void onReceive(Context context, Intent intent) {

			activity.tabHost.setCurrentTab(3);
			// Targets 0 and 5 both show a fresh MoreOptionsFragment.
			if (MainActivity.backTarget == 0) {

				android.support.v4.app.FragmentTransaction ft = this.activity.getSupportFragmentManager()
						.beginTransaction();
				activity.showInMoreTab(ft, new MoreOptionsFragment());
				ft.commit();
			} else if (MainActivity.backTarget == 5) {
				android.support.v4.app.FragmentTransaction ft = this.activity.getSupportFragmentManager()
						.beginTransaction();
				activity.showInMoreTab(ft, new MoreOptionsFragment());
				ft.commit();

			}

			else if (MainActivity.backTarget != -1) {
				android.support.v4.app.FragmentTransaction ft = this.activity.getSupportFragmentManager()
						.beginTransaction();
				ServiceFragment serviceFragment = new ServiceFragment();
				activity.showInMoreTab(ft, serviceFragment);
				ft.commit();
				// Target 2 also runs DailySmsSendTask against the new service screen, on the
				// thread pool from Honeycomb on.
				if (MainActivity.backTarget == 2) {
					DailySmsSendTask dailyTask = new DailySmsSendTask(
							serviceFragment, activity);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						dailyTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					else
						dailyTask.execute();
				}

			}
		}
	}
