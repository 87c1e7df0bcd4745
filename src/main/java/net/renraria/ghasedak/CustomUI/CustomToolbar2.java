/*
 * An orange toolbar built from the same toolbar_main layout and titled with the app name in the
 * type_face font. Its corner image is replaced by the btn_back drawable and sends clicks to a
 * ToolbarBackClickListener. Unlike CustomToolbar, it keeps the image in an instance field, so
 * toolbars do not overwrite each other's reference. isActivityRunning scans the system's running
 * tasks.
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

public class CustomToolbar2 extends RelativeLayout {
	LayoutInflater inflater;
	TextView titleView;
	Context context;
	ImageView settingButton;

	public CustomToolbar2(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		setupViews();
	}

	private void setupViews() {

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

		// The image is swapped after inflation, so the layout's own drawable for this view is
		// replaced on every instance.
		settingButton.setImageResource(R.drawable.btn_back);

		settingButton.setOnClickListener(new ToolbarBackClickListener(this));
	}

	public CustomToolbar2(Context context) {
		super(context);
		this.context = context;
		setupViews();
	}
	/**
	 * Returns true when the top activity of any running task, as ComponentName.toString, equals
	 * str ignoring case. On newer Android versions the deprecated getRunningTasks reports mostly
	 * the caller's own tasks.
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
