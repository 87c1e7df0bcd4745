/*
 * Broadcast receiver that pushes the post fragment's current items into its adapter on each
 * broadcast it receives. The adapter must already exist when a broadcast arrives.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateReceiver extends BroadcastReceiver
{
  final UserPostFragment fragment;
  
  UpdateReceiver(UserPostFragment userPostFragment) {
    fragment = userPostFragment;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    fragment.adapter.setItems(fragment.items);
  }
}
