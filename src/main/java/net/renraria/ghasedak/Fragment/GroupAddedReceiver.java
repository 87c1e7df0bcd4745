/*
 * Broadcast receiver that reloads its GroupsFragment's group list on every intent it receives; the
 * fragment registers it while its view exists.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupAddedReceiver extends BroadcastReceiver
{

    public GroupAddedReceiver(GroupsFragment f)
    {
        super();
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        fragment.loadGroups();
    }

    final GroupsFragment fragment;
}
