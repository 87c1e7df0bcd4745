/*
 * Shows a title-less list dialog for SMSActivity with the caller's option labels and title. Clicks
 * go to SmsFunctionItemClickListener, which tells the options apart by their label text.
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
 * Dialog For Sms Function
 *
 */
final class SmsFunctionDialog extends Dialog {

	final SMSActivity activity;
	
	public SmsFunctionDialog(SMSActivity activity,
			Context context, ArrayList<String> list, String title) {

		super(context);

		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_sms_function);
		ListView lstItems = (ListView) findViewById(R.id.lst_smsFunction);
		TextView txtTitle = (TextView) findViewById(R.id.txt_Title_smsFunction);

		// A label that matches none of the localized strings the listener checks only dismisses
		// the dialog when clicked.
		lstItems.setAdapter(new DialogSmsAdapter(context, list));
		txtTitle.setText(title);

		lstItems.setOnItemClickListener(new SmsFunctionItemClickListener(this,lstItems));
	}

}
