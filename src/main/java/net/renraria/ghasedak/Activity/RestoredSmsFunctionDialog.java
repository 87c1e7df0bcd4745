/*
 * Builds a title-less dialog that lists the given action strings through DialogSmsAdapter under
 * the given title, and attaches RestoredSmsFunctionItemClickListener to the list. All setup
 * happens in the constructor, so the dialog is ready as soon as it is created.
 */
package net.renraria.ghasedak.Activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.DialogSmsAdapter;

/**
 * Dialog listing the actions available for a restored message.
 */
final class RestoredSmsFunctionDialog extends Dialog {
   final RestoredSMSActivity activity;

   public RestoredSmsFunctionDialog(RestoredSMSActivity activity, Context context, ArrayList arrayList, String title) {
      super(context);
      this.activity = activity;
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.dialog_sms_function);
      ListView lstSMS = (ListView)this.findViewById(R.id.lst_smsFunction);
      TextView txtTitle = (TextView)this.findViewById(R.id.txt_Title_smsFunction);
      DialogSmsAdapter smsAdapter = new DialogSmsAdapter(context, arrayList);
      lstSMS.setAdapter(smsAdapter);
      txtTitle.setText(title);
      // The list view is passed along so the listener can read the clicked string back and compare
      // it with localized labels.
      lstSMS.setOnItemClickListener(new RestoredSmsFunctionItemClickListener(this, lstSMS));
   }
}
