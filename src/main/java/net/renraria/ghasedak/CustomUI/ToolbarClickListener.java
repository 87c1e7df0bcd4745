/*
 * Handles taps on CustomToolbar according to which activity isActivityRunning reports. On the main
 * activity it rebuilds the toolbar views and broadcasts a "more called" action. On the password or
 * phone-number entry screens it ignores the tap. Anywhere else it rebuilds the views and
 * broadcasts a generic toolbar-click action.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Intent;
import android.view.View;

import net.renraria.ghasedak.R;

/**
 * Click listener for the custom toolbar
 */
final class ToolbarClickListener implements View.OnClickListener {
    final CustomToolbar toolbar;

    ToolbarClickListener(CustomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        // This check runs first, so the main activity takes priority if more than one check could
        // match.
        if (toolbar.isActivityRunning("ComponentInfo{net.renraria.ghasedak/net.renraria.ghasedak.Activity.MainActivity}")) {
            toolbar.setupViews();
            Intent intent = new Intent(toolbar.context.getString(R.string.rgstr_broad_more_called));
            toolbar.context.sendBroadcast(intent);
        } else if (toolbar.isActivityRunning("ComponentInfo{net.renraria.ghasedak/net.renraria.ghasedak.Activity.GetPasswordActivity}") || toolbar.isActivityRunning("ComponentInfo{net.renraria.ghasedak/net.renraria.ghasedak.Activity.GetPhoneNumberActivity}")) {
            // On those two screens the tap changes no views and sends no broadcast.
            return;
        } else {
            toolbar.setupViews();
            Intent intent = new Intent(toolbar.context.getString(R.string.fltr_toolbar_click));
            toolbar.context.sendBroadcast(intent);
        }
    }
}
