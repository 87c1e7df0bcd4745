/*
 * On a long press in the restored message list, records the pressed position in the adapter and
 * opens a RestoredSmsFunctionDialog offering two localized actions. The dialog's click listener
 * later reads that stored position to find the message.
 */
package net.renraria.ghasedak.Activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * Responds to long-press on a restored conversation item to show message-related action options.
 */
final class RestoredSMSLongClickListener implements AdapterView.OnItemLongClickListener {
   final RestoredSMSActivity activity;

   RestoredSMSLongClickListener(RestoredSMSActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
      activity.adapter.setSelectedPosition(position);
      ArrayList<String> items = new ArrayList<String>();
      items.add(StringLocalizer.getLocalizedString(activity, R.string.txt_dialog_sms_item1));
      items.add(StringLocalizer.getLocalizedString(activity, R.string.txt_dialog_sms_item2));
      RestoredSmsFunctionDialog dialog = new RestoredSmsFunctionDialog(activity, activity, items, StringLocalizer.getLocalizedString(activity, R.string.txt_title_sms_dialog));
      dialog.show();
      // Returning false reports the long press to the list as not consumed.
      return false;
   }
}
