/*
 * Pull-to-refresh handler for the all-contacts list: each pull starts a new AllContactLoadTask for
 * the stored fragment and its activity, with false as the third argument and one empty string as
 * the task parameter.
 */
package net.renraria.ghasedak.Fragment;

import eu.erikw.PullToRefreshListView;

final class AllContactRefreshListener implements PullToRefreshListView.OnRefreshListener {
  final AllContactFragment fragment;
  
  AllContactRefreshListener(AllContactFragment allContactFragment)
  {
    fragment = allContactFragment;
  }
  
  
  
  @Override
  public final void onRefresh()
  {
    new AllContactLoadTask(fragment, fragment.getActivity(),false).execute(new String[] {""});
  }
}
