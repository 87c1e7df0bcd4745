/*
 * Builds a title-less options dialog for one entry of the categorised list. It reads the entry's
 * text from the activity's list adapter and shows three localized choices: two SMS actions and
 * delete. Clicks go to CategoryOptionsItemClickListener together with the text and the entry's
 * position.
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
import net.renraria.ghasedak.model.ServerInfo;
import net.renraria.ghasedak.web.StringLocalizer;

final class CategoryOptionsDialog extends Dialog{

	final SMSCategorisedActivity activity;
	
	public CategoryOptionsDialog(SMSCategorisedActivity activity, Context context,int position) {
		super(context);

		this.activity = activity;
		
		// The text is read once here, so later clicks act on the entry as it was when the dialog
		// opened.
		final String message = ((ServerInfo) activity.listView.getAdapter().getItem(position)).getText();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_sms_function);
		ListView lstItems = (ListView) findViewById(R.id.lst_smsFunction);
		TextView txtTitle = (TextView) findViewById(R.id.txt_Title_smsFunction);

		// The listener tells the options apart by comparing the clicked label with these same
		// localized strings, so labels added here must match the strings it checks.
		ArrayList<String> itemList = new ArrayList<String>();

		String item1 = StringLocalizer.getLocalizedString(activity, R.string.txt_dialog_sms_item1);
		String item2 = StringLocalizer.getLocalizedString(activity, R.string.txt_dialog_sms_item2);
		String item3 = StringLocalizer.getLocalizedString(activity, R.string.txt_delete);

		itemList.add(item1);
		itemList.add(item2);
		itemList.add(item3);
		
		lstItems.setAdapter(new DialogSmsAdapter(context, itemList));
		txtTitle.setText(StringLocalizer.getLocalizedString(activity, R.string.txt_title_sms_dialog));

		lstItems.setOnItemClickListener(new CategoryOptionsItemClickListener(this,lstItems,message,position));
	}
}
