/*
 * Carries out an option from SmsFunctionDialog by matching the clicked label to localized strings.
 * The message acted on is the DetailedItem at the message adapter's selected position in
 * SMSActivity. The options copy that item's title to the clipboard, paste clipboard text into the
 * message input, forward the title to ComposeActivity after closing SMSActivity, or open
 * SelectSMSCategory with the title.
 */
package net.renraria.ghasedak.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.DetailedItem;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * Listener for sms functions dialog item click
 *
 */
final class SmsFunctionItemClickListener implements AdapterView.OnItemClickListener {

	
	final SmsFunctionDialog smsFunctionDialog;
	private final ListView listView;
	
	SmsFunctionItemClickListener(SmsFunctionDialog smsFunctionDialog,ListView listView) {
		this.smsFunctionDialog = smsFunctionDialog;
		this.listView = listView;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		
		// The dialog is dismissed before matching, so it closes even when no label matches.
		smsFunctionDialog.dismiss();
		if (listView.getItemAtPosition(position).equals(
				StringLocalizer.getLocalizedString(smsFunctionDialog.activity, R.string.txt_dialog_sms_item1))) {

			// platforms before API 11 only offer the text clipboard
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {

				android.text.ClipboardManager clipboardManagerlow = 
						(android.text.ClipboardManager) smsFunctionDialog.activity.getSystemService(Context.CLIPBOARD_SERVICE);

				// Every message option reads the item at getSelectedPosition, so the adapter's
				// selected position must be set before this dialog is used; the copied text is
				// that item's title.
				clipboardManagerlow
						.setText(((DetailedItem) smsFunctionDialog.activity.messageAdapter.getItem(smsFunctionDialog.activity.messageAdapter.getSelectedPosition()))
								.getTitle());
			}

			else {
				smsFunctionDialog.activity.clipboardManager = (android.content.ClipboardManager) smsFunctionDialog.activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData
						.newPlainText("Copied Text",
								((DetailedItem) smsFunctionDialog.activity.messageAdapter.getItem(smsFunctionDialog.activity.messageAdapter.getSelectedPosition()))
										.getTitle());
				smsFunctionDialog.activity.clipboardManager.setPrimaryClip(clip);
			}
		}

		else if (listView.getItemAtPosition(position).equals(
				StringLocalizer.getLocalizedString(smsFunctionDialog.activity,R.string.txt_dialog_edittext))) {
			// Paste appends the clipboard text to the end of messageInput and keeps what was
			// already typed.
			smsFunctionDialog.activity.clipboardManager = (android.content.ClipboardManager) smsFunctionDialog.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			String copiedText = (String) smsFunctionDialog.activity.clipboardManager.getText();
			smsFunctionDialog.activity.messageInput.append(copiedText);
		}

		else if (listView.getItemAtPosition(position).equals(
				StringLocalizer.getLocalizedString(smsFunctionDialog.activity, R.string.txt_dialog_sms_item2))) {

			// SMSActivity is finished first; the extras carry the title and a true flag under keys
			// read from string resources.
			smsFunctionDialog.activity.finish();
			Intent intent = new Intent();
			intent.setClass(smsFunctionDialog.activity, ComposeActivity.class);
			String messageText = ((DetailedItem) smsFunctionDialog.activity.messageAdapter
					.getItem(smsFunctionDialog.activity.messageAdapter.getSelectedPosition())).getTitle();
			intent.putExtra(smsFunctionDialog.activity.getString(R.string.bndl_messageText),
					messageText);
			intent.putExtra(smsFunctionDialog.activity.getString(R.string.bndl_isFromSMSFragment), true);
			smsFunctionDialog.activity.startActivity(intent);
		}

		else if (listView.getItemAtPosition(position).equals(
				StringLocalizer.getLocalizedString(smsFunctionDialog.activity, R.string.txt_dialog_sms_item3))) {
			// Unlike forwarding, this option leaves SMSActivity open, so the user comes back to it
			// when SelectSMSCategory finishes after a category is picked.
			String messageText = ((DetailedItem) smsFunctionDialog.activity.messageAdapter
					.getItem(smsFunctionDialog.activity.messageAdapter.getSelectedPosition())).getTitle();
			Intent intent = new Intent();
			intent.setClass(smsFunctionDialog.activity, SelectSMSCategory.class);
			intent.putExtra(smsFunctionDialog.activity.getString(R.string.bndl_messageText),
					messageText);
			smsFunctionDialog.activity.startActivity(intent);
		}
	}

}
