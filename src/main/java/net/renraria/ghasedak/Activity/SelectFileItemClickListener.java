/*
 * Turns a tap in SelectFileDialog into a picker request. The cell index chooses the intent and the
 * request code under which SMSActivity receives the chosen item in its activity result.
 */
package net.renraria.ghasedak.Activity;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.web.StringLocalizer;

final class SelectFileItemClickListener implements AdapterView.OnItemClickListener {

	private final Context context;

	final SelectFileDialog selectFileDialog;
	
	SelectFileItemClickListener(SelectFileDialog selectFileDialog,Context context) {
		this.selectFileDialog = selectFileDialog;
		this.context = context;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		
		// The dialog is dismissed first; an index outside 0 to 3 matches no case and only
		// dismisses.
		selectFileDialog.dismiss();

		switch (position) {

		case 0:
			// ACTION_PICK on the external images URI lets the user choose from the media store's
			// images.
			Intent selectPhoto = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			selectFileDialog.activity.startActivityForResult(selectPhoto, SMSActivity.PICK_PHOTO_REQUEST);
			break;

		case 1:
			// Here the MIME type, not a URI, narrows the pick to videos.
			Intent selectVideo = new Intent(Intent.ACTION_PICK, null);
			selectVideo.setType("video/*");
			selectFileDialog.activity.startActivityForResult(selectVideo, SMSActivity.PICK_VIDEO_REQUEST);
			break;
			
		case 2:
			// ACTION_GET_CONTENT with an audio type lets any app that can supply audio content
			// answer.
			Intent selectAudio = new Intent(Intent.ACTION_GET_CONTENT, null);
			selectAudio.setType("audio/*");
			selectFileDialog.activity.startActivityForResult(selectAudio, SMSActivity.PICK_AUDIO_REQUEST);
			break;
			
		case 3:
			
			// Any type of file; when no handler is found, the exception is turned into a toast
			// instead of a crash.
			try {
				Intent selectOther = new Intent(Intent.ACTION_GET_CONTENT, null);
				selectOther.setType("*/*");
				selectFileDialog.activity.startActivityForResult(selectOther, SMSActivity.PICK_FILE_REQUEST);

			} catch (Exception e) {
				CustomToast.makeCustomToast(selectFileDialog.activity, StringLocalizer.getLocalizedString(context, R.string.rep_not_allowd_to_use))
				.show();
			}
			break;
		}

	}
}
