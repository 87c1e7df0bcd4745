/*
 * Opens the compose screen when the view is clicked. It starts ComposeActivity through the
 * adapter's context and passes an empty message text.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Intent;
import android.view.View;

import net.renraria.ghasedak.Activity.ComposeActivity;
import net.renraria.ghasedak.R;

final class BrowseContactClickListener implements View.OnClickListener
{
    final FilterExpandableAdapter adapter;

    BrowseContactClickListener(FilterExpandableAdapter adapter) {
        this.adapter    = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        Intent composeIntent = new Intent().setClass(adapter.context, ComposeActivity.class);
        // The key comes from a string resource that the compose screen must read by the same id.
        // The empty value gives it no starting text.
        composeIntent.putExtra(adapter.context.getString(R.string.bndl_messageText), "");
        adapter.context.startActivity(composeIntent);
    }
}
