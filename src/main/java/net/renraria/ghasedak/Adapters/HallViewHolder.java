/*
 * Stored as a hall row's tag, so HallAdapter, LikeClickListener, LikeTask and ImageLoadTask all
 * update the same widgets of that row.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class HallViewHolder {

	public ImageView hallImage;
	public ImageView rateIcon;
	public TextView nicknameView;
	public ImageView downloadIcon;
	public TextView rateView;
	public TextView dateView;
	public TextView textView;

}
