/*
 * Sends a like for a hall item when its like icon is tapped, running SmsLikeTask in the background
 * with the adapter, item and row holder.
 */
package net.renraria.ghasedak.Adapters;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import net.renraria.ghasedak.model.AppInfo;

final class RateClickListener implements View.OnClickListener {
    final HallUserAdapter adapter;
    private final AppInfo item;
    private final HallRowViews holder;

    RateClickListener(HallUserAdapter adapter, final AppInfo item, final HallRowViews holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Only items whose getSize is 0, meaning not yet liked, start a task; taps on other items
        // are ignored.
        if (item.getSize() == 0) {
            SmsLikeTask smsLikeTask = new SmsLikeTask(adapter,
                    adapter.context, item, holder);
            // From Honeycomb on, plain execute runs tasks one after another, so the thread pool
            // executor is chosen to let like requests run in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                smsLikeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{});
            } else {
                smsLikeTask.execute(new String[]{});
            }
        }
    }
}
