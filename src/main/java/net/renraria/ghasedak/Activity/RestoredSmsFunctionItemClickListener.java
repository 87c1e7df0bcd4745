/*
 * Acts on the action picked in the restored message dialog by comparing the clicked list string
 * with localized labels. The copy label puts the selected message's title on the clipboard. The
 * forward label closes RestoredSMSActivity and opens ComposeActivity with that text. The message
 * is found through the position the long-press listener stored in the activity's adapter.
 */
package net.renraria.ghasedak.Activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.model.DetailedItem;

/**
 * Handles selection from the SMS options dialog: copies the selected message
 * to the clipboard or opens it in the compose screen.
 */
final class RestoredSmsFunctionItemClickListener implements AdapterView.OnItemClickListener {
   final RestoredSmsFunctionDialog dialog;
   private final ListView listView;

   RestoredSmsFunctionItemClickListener(RestoredSmsFunctionDialog dialog, ListView listView) {
      this.dialog = dialog;
      this.listView = listView;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      ClipData clipData;
      Intent intent;
      // The dialog is dismissed before any action, so it closes whatever was picked, including
      // strings that match no label.
      this.dialog.dismiss();
      // Matching is by display text, so these labels must equal the strings
      // RestoredSMSLongClickListener put in the list.
      if(this.listView.getItemAtPosition(position).equals(StringLocalizer.getLocalizedString(dialog.activity, R.string.txt_dialog_sms_item1))) {
         // Older platforms only offer the text-based clipboard
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((android.text.ClipboardManager)this.dialog.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(((DetailedItem)this.dialog.activity.adapter.getItem(this.dialog.activity.adapter.getSelectedPosition())).getTitle());
         } else {
            this.dialog.activity.clipboard = (android.content.ClipboardManager)this.dialog.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipData = ClipData.newPlainText("Copied Text", ((DetailedItem)this.dialog.activity.adapter.getItem(this.dialog.activity.adapter.getSelectedPosition())).getTitle());
            this.dialog.activity.clipboard.setPrimaryClip(clipData);
         }
      } else if(this.listView.getItemAtPosition(position).equals(StringLocalizer.getLocalizedString(dialog.activity, R.string.txt_dialog_edittext))) {
         this.dialog.activity.clipboard = (android.content.ClipboardManager)this.dialog.activity.getSystemService(Context.CLIPBOARD_SERVICE);
      } else if(this.listView.getItemAtPosition(position).equals(StringLocalizer.getLocalizedString(dialog.activity, R.string.txt_dialog_sms_item2))) {
         // The activity is finished before ComposeActivity starts, so going back from the compose
         // screen does not return to this list; finish takes effect only after this handler
         // returns, so the activity can still launch the intent.
         this.dialog.activity.finish();
         intent = new Intent();
         intent.setClass(this.dialog.activity, ComposeActivity.class);
         String messageText = ((DetailedItem)this.dialog.activity.adapter.getItem(this.dialog.activity.adapter.getSelectedPosition())).getTitle();
         intent.putExtra(this.dialog.activity.getString(R.string.bndl_messageText), messageText);
         intent.putExtra(this.dialog.activity.getString(R.string.bndl_isFromSMSFragment), true);
         this.dialog.activity.startActivity(intent);
      }

   }
}
