/*
 * Shows a title-less dialog with a grid of four message types to choose from when posting to the
 * hall. The titles list and the icons list are built in the same order, so grid positions 0 to 3
 * match the cases in FileTypeDialogItemClickListener, which handles the tap.
 */
package net.renraria.ghasedak.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.GridView;

import java.util.ArrayList;

import net.renraria.ghasedak.Adapters.GridImageAdapter;
import net.renraria.ghasedak.R;

final class FileTypeDialog extends Dialog {

	// intance variable
	final TallarFragment fragment;

	// constructor
	public FileTypeDialog(TallarFragment tallarFragment,
			Context context) {
		super(context);
		this.fragment = tallarFragment;
		// No title bar; this must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_file);

		// The order of the entries below is the contract with the click listener's switch, so
		// adding or reordering a type means changing both.
		GridView gridView = (GridView) findViewById(R.id.grd_select_file);
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<Integer> icons = new ArrayList<Integer>();

		titles.add("Text Message");
		icons.add(Integer.valueOf(R.drawable.text_file));

		titles.add("Photo Message");
		icons.add(Integer.valueOf(R.drawable.photo_gallery));

		titles.add("Video Message");
		icons.add(Integer.valueOf(R.drawable.video_gallery));

		titles.add("Audio Message");
		icons.add(Integer.valueOf(R.drawable.music));

		gridView.setAdapter(new GridImageAdapter(tallarFragment.getActivity(),
				titles, icons));
		gridView.setOnItemClickListener(new FileTypeDialogItemClickListener(this));
	}
}
