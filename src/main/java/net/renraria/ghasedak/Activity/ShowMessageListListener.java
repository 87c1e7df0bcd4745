/*
 * Leaves select mode without deleting anything. It rebuilds the message adapter over
 * SMSActivity.messageList, keeps the list stacked from the bottom, hides the selection bar and
 * shows the compose bar. It then places the list back above the compose area and below the sender
 * info. This is the same tail as DeleteSelectedListener, minus the delete and reload.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.renraria.ghasedak.Adapters.SmsListAdapter;
import net.renraria.ghasedak.R;

final class ShowMessageListListener implements View.OnClickListener {
    final SMSActivity activity;

    ShowMessageListListener(SMSActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        activity.messageAdapter = new SmsListAdapter(activity, SMSActivity.messageList);
        activity.listView.setAdapter(activity.messageAdapter);
        activity.listView.setStackFromBottom(true);
        activity.selectBar.setVisibility(View.GONE);
        activity.composeBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, R.id.lnr_write_sms);
        lp.addRule(RelativeLayout.BELOW, R.id.lnr_sender_info);
        activity.listView.setLayoutParams(lp);
        activity.selectMode = false;
    }
}
