package net.renraria.ghasedak.Fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.AbsListView;

/**
 * Loads the next page of 10 when the list is scrolled to its last item.
 */
final class TallarScrollListener implements AbsListView.OnScrollListener {

	// instance variable
	final TallarFragment fragment;

	// constructor
	TallarScrollListener(TallarFragment tallarFragment) {
		fragment = tallarFragment;
	}

	// method
	@Override
	public final void onScroll(AbsListView argListView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		int i = firstVisibleItem + visibleItemCount;
		// True only when the last visible row is the last item, for example 5 + 10 == 15.
		if (i == totalItemCount) {
			// lastScrollPosition stores the last count that started a load, so repeated scroll events at the
			// same end do not fetch the same page twice.
			if ((totalItemCount != 0) && (i != fragment.lastScrollPosition)) {
				fragment.lastScrollPosition = i;
				// Fetch more only while fewer than totalCount items have been requested, for example
				// page 2 * 10 = 20 < 35.
				if (fragment.currentPage * 10 < fragment.totalCount) {
					fragment.currentPage = (1 + fragment.currentPage);
					TallarMessageFetchTask nextPageTallarMessageFetchTask = new TallarMessageFetchTask(
							fragment, fragment.getActivity(), fragment.currentPage);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						nextPageTallarMessageFetchTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					} else {
						nextPageTallarMessageFetchTask.execute(new String[0]);
					}
				}
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView argListView, int scrollState) {
	}
}
