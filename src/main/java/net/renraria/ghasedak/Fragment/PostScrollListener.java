/*
 * Loads the next page of posts when the list is scrolled to its end, by starting a
 * TalarMessageTask for the fragment's incremented page.
 */
package net.renraria.ghasedak.Fragment;

import android.os.AsyncTask;
import android.widget.AbsListView;

final class PostScrollListener implements AbsListView.OnScrollListener {
	final UserPostFragment fragment;

	PostScrollListener(UserPostFragment fragment) {
		this.fragment = fragment;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount) {
			if (totalItemCount != 0) {
				// lastScrollPosition stops repeat loads while the list keeps reporting the same
				// end position, so only a list that has grown can trigger another page.
				if (lastItem != fragment.lastScrollPosition) {

					fragment.lastScrollPosition = firstVisibleItem
							+ visibleItemCount;
					// Pages hold 10 posts. For example, page 2 with totalCount 25 gives 20 < 25,
					// so page 3 is requested; totalCount 20 stops loading.
					if (fragment.page * 10 < fragment.totalCount) {
						++fragment.page;

						TalarMessageTask talarTask = new TalarMessageTask(fragment,
								fragment.getActivity(),
								fragment.page);
						// From Honeycomb on, the thread-pool executor lets this task run alongside
						// other AsyncTasks instead of queuing behind them.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							talarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						} else {
							talarTask.execute(new String[0]);
						}

					}
				}
			}
		}
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
