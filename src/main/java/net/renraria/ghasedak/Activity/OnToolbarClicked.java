/*
 * On a toolbar-click broadcast, sets MainActivity.backTarget to 4 before finishing the owning
 * contact activity. It then broadcasts the more-called action, so its listeners already see the
 * new value.
 */
package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.renraria.ghasedak.R;

public class OnToolbarClicked extends BroadcastReceiver {

 final ActionContactActivity activity;

 public OnToolbarClicked(final ActionContactActivity activity){
  //get activity instance.
  this.activity = activity;
 }

 @Override
 public void onReceive(final Context context, Intent intent){
  //declare backTarget
  MainActivity.backTarget = 4;
  //finish activity
  activity.finish();
  //send more-called broadcast
  Intent newIntent = new Intent(activity.getString(R.string.rgstr_broad_more_called));
  activity.sendBroadcast(newIntent);
 }
}
