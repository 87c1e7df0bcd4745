/*
 * Back-button handler for CustomToolbar2 that always finishes the hosting activity. When the
 * running-activity check matches the settings component, it also broadcasts a language-changed
 * action so other screens can reload.
 */
package net.renraria.ghasedak.CustomUI;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.renraria.ghasedak.R;

/**
 * Click listener for the second custom toolbar
 */
final class ToolbarBackClickListener implements View.OnClickListener {
    final CustomToolbar2 toolbar;

    ToolbarBackClickListener(CustomToolbar2 toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        if (toolbar.isActivityRunning("ComponentInfo{net.renraria.ghasedak/net.renraria.ghasedak.Activity.Setting}")) {
            ((Activity) toolbar.context).finish();
            // finish() only schedules teardown, so the context can still send this broadcast
            // afterwards.
            Intent intent = new Intent(toolbar.context.getString(R.string.rgstr_broad_language_changed));
            toolbar.context.sendBroadcast(intent);
        } else ((Activity) toolbar.context).finish();
    }
}
