/*
 * Carries out a choice from CategoryOptionsDialog by comparing the clicked label with localized
 * strings. The first option copies the entry text to the clipboard. The second closes the
 * categorised activity and opens ComposeActivity with the text. Delete asks for confirmation
 * through a CustomDialog, whose CategoryDeleteConfirmListener removes the entry at the stored
 * position.
 */
package net.renraria.ghasedak.Activity;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * Listener for Category Options item click
 *
 */
final class CategoryOptionsItemClickListener implements AdapterView.OnItemClickListener{

	final CategoryOptionsDialog optionsDialog;
	private final ListView listView;
	private final String message;
	/**
	 * Position of the entry in the categorised list; this is not the position parameter of
	 * onItemClick, which is the index of the clicked option.
	 */
	private final int positon;
	
	CategoryOptionsItemClickListener(CategoryOptionsDialog optionsDialog,ListView listView,String message,int positon){
		this.optionsDialog = optionsDialog;
		this.listView = listView;
		this.message = message;
		this.positon = positon;
		
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// The options dialog is dismissed before any branch runs, so it closes even when the label
		// matches none of them.
		optionsDialog.dismiss();

		if (listView.getItemAtPosition(position).equals(
				StringLocalizer.getLocalizedString(optionsDialog.activity, R.string.txt_dialog_sms_item1))) {

			// platforms before API 11 only offer the text clipboard
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {

				ClipboardManager clipboardManagerlow = (ClipboardManager) optionsDialog.activity
						.getSystemService(Context.CLIPBOARD_SERVICE);

				clipboardManagerlow.setText(message);
			}

			else {
				// The manager is stored on the activity's clipboardManager field, and the clip
				// holds the text captured when the dialog opened.
				optionsDialog.activity.clipboardManager = (android.content.ClipboardManager) optionsDialog.activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData
						.newPlainText("Copied Text",
								message);
				optionsDialog.activity.clipboardManager.setPrimaryClip(clip);
			}
		}

		else if (listView.getItemAtPosition(position).equals(
				StringLocalizer.getLocalizedString(optionsDialog.activity, R.string.txt_dialog_sms_item2))) {
			// The categorised activity is finished first; the extras carry the message text and a
			// true flag under keys read from string resources.
			optionsDialog.activity.finish();
			Intent intent = new Intent();
			intent.setClass(optionsDialog.activity, ComposeActivity.class);
			intent.putExtra(optionsDialog.activity.getString(R.string.bndl_messageText),
					message);
			intent.putExtra(optionsDialog.activity.getString(R.string.bndl_isFromSMSFragment), true);
			optionsDialog.activity.startActivity(intent);
		}

		else if (listView.getItemAtPosition(position).equals(
				StringLocalizer.getLocalizedString(optionsDialog.activity, R.string.txt_delete))) {

			// The dialog offers yes and no; only a yes answer leads to deletion in
			// CategoryDeleteConfirmListener, which gets this listener and the entry position.
			CustomDialog customDialog = new CustomDialog(optionsDialog.activity,
					optionsDialog.activity.getString(R.string.txt_delete_category),
					optionsDialog.activity.getString(R.string.txt_yes),
					optionsDialog.activity.getString(R.string.txt_no));

			customDialog.setListener(new CategoryDeleteConfirmListener(this,positon));

			customDialog.show();

		}

	}
}
