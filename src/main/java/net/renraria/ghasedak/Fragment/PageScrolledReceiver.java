/*
 * On any intent it receives, makes TallarFragment's cover layout visible and gives it a
 * PageScrollHideClickListener; TallarFragment registers it for the "scroll" action.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class PageScrolledReceiver extends BroadcastReceiver
{

    public PageScrolledReceiver(TallarFragment f)
    {
        super();
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        fragment.coverLayout.setVisibility(View.VISIBLE);
        fragment.coverLayout.setOnClickListener(new PageScrollHideClickListener(this));
    }

    final TallarFragment fragment;
}
