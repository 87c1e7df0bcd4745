/*
 * Click handler for the restore button: each click starts a new RestoreTask on the fragment, which
 * reads the filter panels and runs the restore.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;

final class RestoreClickListener implements View.OnClickListener {
  
  final RestoreFragment fragment;
  
  RestoreClickListener(RestoreFragment restoreFragment)
  {
    fragment = restoreFragment;
  }
  
  
  
  @Override
  public final void onClick(View v)
  {
    fragment.getActivity();
    new RestoreTask(fragment).execute(new String[] {""});
  }
}
