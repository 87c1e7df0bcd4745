/*
 * Shows a title-less grid of four attachment sources for SMSActivity, each a label with an icon,
 * and passes taps to SelectFileItemClickListener.
 */
package net.renraria.ghasedak.Activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.GridView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.GridImageAdapter;

final class SelectFileDialog extends Dialog {
	final SMSActivity activity;
	public SelectFileDialog(SMSActivity activity,Context context) {

		super(context);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_file);
		GridView lstItems = (GridView) findViewById(R.id.grd_select_file);

		// The two lists are parallel: index i of each forms one cell. SelectFileItemClickListener
		// acts on that index, where 0 is photo, 1 video, 2 music and 3 any file, so the order here
		// must match its switch.
		ArrayList<String> txtItems = new ArrayList<String>();
		ArrayList<Integer> imgItems = new ArrayList<Integer>();

		txtItems.add("Photo Gallery");
		imgItems.add(R.drawable.photo_gallery);

		txtItems.add("Video Gallery");
		imgItems.add(R.drawable.video_gallery);
		
		txtItems.add("Music List");
		imgItems.add(R.drawable.music);
		
		txtItems.add("All File");
		imgItems.add(R.drawable.other_file);

		lstItems.setAdapter(new GridImageAdapter(activity, txtItems, imgItems));
		lstItems.setOnItemClickListener(new SelectFileItemClickListener(this,context));
	}
 


}
