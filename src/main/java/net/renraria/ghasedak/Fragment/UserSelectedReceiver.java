/*
 * Handles "userSelected" broadcasts for TallarFragment. It always switches MainFragment.pager to
 * its first page, then either opens the chosen user's posts or, when the fragment is idle, resets
 * paging state and refetches page 1.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

public class UserSelectedReceiver extends BroadcastReceiver
{

    public UserSelectedReceiver(TallarFragment f)
    {
        super();
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        MainFragment.pager.setCurrentItem(0);
        // A missing groupPosition extra defaults to 0 and so takes the refresh branch; only the
        // value 1 opens user posts.
        if (intent.getIntExtra("groupPosition", 0) == 1)
        {
            TallarFragment.showUserPosts(fragment, intent.getIntExtra("serverId", 0), intent.getStringExtra("nickName"));
        } 
        else
        {
            // While a fetch is running (idle false), the broadcast only switches the page and
            // triggers no new fetch.
            if (fragment.idle)
            {
                // A fresh list is assigned so the new fetch fills an empty list instead of
                // appending to old results.
                fragment.appItems = new ArrayList();
                fragment.currentPage = 1;
                fragment.totalCount = 0;
                fragment.lastScrollPosition = 0;
                TallarMessageFetchTask messageFetchTask = new TallarMessageFetchTask(fragment, fragment.getActivity(), fragment.currentPage);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                {
                    messageFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                {
                    messageFetchTask.execute();
                }
            }
        }
    }

    final TallarFragment fragment;
}
