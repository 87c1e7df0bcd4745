/*
 * Opens an SmsFunctionDialog with three localized options when a message row in SMSActivity is
 * long-pressed and the activity is not in select mode. In select mode this listener does nothing.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;

final class SmsLongClickListener implements AdapterView.OnItemLongClickListener {
    final SMSActivity activity;

    SmsLongClickListener(SMSActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view,
	    int position, long id) {
	if (!activity.selectMode) {
	    // Records the pressed position in the adapter before the dialog opens.
	    activity.messageAdapter.setSelectedPosition(position);
	    ArrayList<String> list = new ArrayList<String>();
	    list.add(StringLocalizer.getLocalizedString(activity,
		    R.string.txt_dialog_sms_item1));
	    list.add(StringLocalizer.getLocalizedString(activity,
		    R.string.txt_dialog_sms_item2));
	    list.add(StringLocalizer.getLocalizedString(activity,
		    R.string.txt_dialog_sms_item3));

	    SmsFunctionDialog dialog = new SmsFunctionDialog(activity,
		    activity, list, StringLocalizer.getLocalizedString(
			    activity, R.string.txt_title_sms_dialog));
	    dialog.show();
	}
	// Returns false in both modes, so the long click is reported as not consumed.
	return false;
    }
}
