/*
 * Turns a tap in FileTypeDialog into an action and then dismisses the dialog. Position 0 opens
 * SendTextActivity. Positions 1 to 3 start an image, video or audio picker through the hosting
 * activity, using TallarFragment's request codes. Because the activity starts the picker, the
 * result arrives at the activity's onActivityResult, keyed by those codes.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.Activity.SendTextActivity;
import net.renraria.ghasedak.R;

final class FileTypeDialogItemClickListener implements AdapterView.OnItemClickListener {

	// instance variable
	final FileTypeDialog dialog;

	// constructor
	FileTypeDialogItemClickListener(FileTypeDialog fileTypeDialog) {
		dialog = fileTypeDialog;
	}

	// method
	@Override
	public final void onItemClick(AdapterView<?> item, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Intent textIntent = new Intent();
			textIntent.setClass(dialog.fragment.getActivity(),
					SendTextActivity.class);
			// The text composer gets the currently selected hall position so it opens on the same
			// hall; its list has no "all halls" entry, which opens it on the first hall.
			textIntent.putExtra(dialog.fragment
					.getString(R.string.bndl_spinner_position),
					Math.max(0, dialog.fragment.hallSpinner
							.getSelectedItemPosition() - 1));
			dialog.fragment.startActivity(textIntent);
			break;
		case 1:
			// Image picking lists entries from the external images content URI instead of
			// filtering by MIME type.
			Intent photoIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			dialog.fragment.getActivity().startActivityForResult(
					photoIntent, TallarFragment.photoRequestCode);
			break;

		case 2:
			// Video uses ACTION_PICK and audio uses ACTION_GET_CONTENT. Both leave the data URI
			// null and select content by MIME type alone.
			Intent videoIntent = new Intent(Intent.ACTION_PICK, null);
			videoIntent.setType("video/*");
			dialog.fragment.getActivity().startActivityForResult(
					videoIntent, TallarFragment.videoRequestCode);
			break;

		case 3:
			Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			audioIntent.setType("audio/*");
			dialog.fragment.getActivity().startActivityForResult(
					audioIntent, TallarFragment.audioRequestCode);
			break;
		}
		// Dismiss runs after every tap, including a position with no matching case.
		dialog.dismiss();
	}
}
