/*
 * Supplies a six-entry icon grid: each position shows its label from the items list and a fixed
 * drawable chosen by position, with the icon sized as a share of the screen. Views are inflated
 * from grid_item once and reused when the grid passes them back.
 */
package net.renraria.ghasedak.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;

public final class GridMenuAdapter extends BaseAdapter {
	Activity activity;
	ArrayList items = new ArrayList();
	/**
	 * Captured at construction, so later changes to the list are not reflected in getCount.
	 */
	int count;
	/**
	 * Shared fields, reassigned on every getView call to the row being bound.
	 */
	ImageView icon;
	TextView label;

	public GridMenuAdapter(Activity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
		count = this.items.size();

	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_item, null);
		}
		// The icon scales with the display: 97/480 of its width by 107/800 of its height, so a
		// 480x800 screen gives a 97x107 px icon.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				activity.getWindowManager().getDefaultDisplay().getWidth() * 97 / 480,
				activity.getWindowManager().getDefaultDisplay().getHeight() * 107 / 800);
		icon = (ImageView) convertView.findViewById(R.id.imagegrid);
		label = (TextView) convertView.findViewById(R.id.textfooter);
		icon.setLayoutParams(layoutParams);
        label.setTextSize(18);
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
                activity.getString(R.string.type_face));
        label.setTypeface(typeFace);
		label.setText((CharSequence) items.get(position));

		// Positions 0 to 5 each map to a fixed drawable, so labels must be passed in that order; a
		// position past 5 keeps the image already on the view.
		switch (position) {
		case 0:
			icon.setImageResource(R.drawable.profile);
			break;
		case 1:
			icon.setImageResource(R.drawable.setting);
			break;
		case 2:
			icon.setImageResource(R.drawable.invite);
			break;
		case 3:
			icon.setImageResource(R.drawable.deactivate);
			break;
		case 4:
			icon.setImageResource(R.drawable.database2);
			break;
		case 5:
			icon.setImageResource(R.drawable.about);
			break;
		}
		return convertView;
	}
}
