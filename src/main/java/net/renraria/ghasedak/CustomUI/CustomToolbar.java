/*
 * An orange bar that inflates the toolbar_main layout into itself, shows the app name as its title
 * in the type_face font, and wires the settings image to a ToolbarClickListener. Both constructors
 * run setupViews, so each instance builds its own copy of these views. isActivityRunning is a
 * separate helper that asks the system for running tasks.
 */
package net.renraria.ghasedak.CustomUI;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.renraria.ghasedak.R;

public class CustomToolbar extends RelativeLayout {
	LayoutInflater inflater;
	/**
	 * Static, so each new toolbar overwrites it, and it refers to the settings image of the most
	 * recently built instance.
	 */
	static public ImageView settingButton;
	TextView titleView;
	Context context;

	public CustomToolbar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		setupViews();
	}

	public CustomToolbar(Context context) {
		super(context);
		this.context = context;
		setupViews();
	}

	final void setupViews() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) (inflater.inflate(
				R.layout.toolbar_main, null));
		addView(layout);

		setBackgroundResource(R.color.orange_dark);

		titleView = (TextView) layout.findViewById(R.id.txt_toolbar_title);
		Typeface fontLight = Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.type_face));
		titleView.setTypeface(fontLight);

		titleView.setText(context.getString(R.string.app_name));

		settingButton = (ImageView) layout.findViewById(R.id.img_setting);

		settingButton.setOnClickListener(new ToolbarClickListener(this));
	}

	/**
	 * Compares each task's top activity, as ComponentName.toString, with str, ignoring case, and
	 * returns true if any task matches. getRunningTasks is deprecated, and newer Android versions
	 * limit it mostly to the caller's own tasks.
	 */
	@SuppressWarnings("deprecation")
	public final boolean isActivityRunning(String str) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am
				.getRunningTasks(Integer.MAX_VALUE);
		boolean flag = false;
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).topActivity.toString().equalsIgnoreCase(str))
				flag = true;

		return flag;
	}
}
