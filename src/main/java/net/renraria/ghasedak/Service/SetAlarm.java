/*
 * Broadcast receiver whose onReceive does nothing.
 */
package net.renraria.ghasedak.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
