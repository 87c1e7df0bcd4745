package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupsFragment$OnGroupAdd extends BroadcastReceiver
{

    public GroupsFragment$OnGroupAdd(GroupsFragment f)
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
