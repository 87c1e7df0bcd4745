/*
 * Holds one hall row's views for SmsLikeTask, which sets the like icon and count once a like
 * succeeds.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class HallRowViews {

	public ImageView likeIcon;
	public TextView likeCount;
	public ImageView downloadIcon;
	public TextView nameView;
	public TextView dateView;

}
