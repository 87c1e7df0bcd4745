package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast hook that closes the post fragment (sent by Back while it is shown).
 */
final class CloseReceiver extends BroadcastReceiver
{
  final UserPostFragment fragment;
  
  CloseReceiver(UserPostFragment userPostFragment)
  {
    fragment = userPostFragment;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Every broadcast closes the fragment this receiver was built for; the intent is not read.
    UserPostFragment.closeFragment(fragment);
  }
}
