/*
 * Marks an item as liked on the first tap. Size 0 becomes 1 and the icon turns green at once, then
 * LikeTask sends the like. Later taps while size is 1 do nothing, so a pending like is not sent
 * twice.
 */
package net.renraria.ghasedak.Adapters;

import android.os.AsyncTask;
import android.view.View;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppInfo;

final class LikeClickListener implements View.OnClickListener {
	private final AppInfo item;
	private final HallViewHolder holder;
	final HallAdapter adapter;

	LikeClickListener(HallAdapter adapter, AppInfo item, HallViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {

		if (item.getSize() == 0) {
			item.setSize(1);
			holder.rateIcon
					.setImageResource(R.drawable.emotion_smile_icon_green);
			holder.rateView.setText(String.valueOf(item.getCount()));

			LikeTask likeTask = null;
			likeTask = new LikeTask(adapter, adapter.context, item, holder);

			// From Honeycomb on, plain execute runs tasks one after another, so the thread pool
			// keeps likes from waiting behind other tasks.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				likeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				likeTask.execute();
			}
		}
	}
}
