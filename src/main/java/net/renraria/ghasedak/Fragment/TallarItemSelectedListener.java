package net.renraria.ghasedak.Fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.renraria.ghasedak.model.AppInfo;

/**
 * Changing the hall restarts paging from page 1 with an empty list, but only when halls exist and
 * no fetch is running (idle).
 */
final class TallarItemSelectedListener implements AdapterView.OnItemSelectedListener {

	// instance variable
	final TallarFragment fragment;

	// constructor
	TallarItemSelectedListener(TallarFragment tallarFragment) {
		fragment = tallarFragment;
	}

	// method
	@Override
	public final void onItemSelected(AdapterView<?> item, View view,
			int position, long id) {
		if (fragment.hasHalls() && fragment.idle) {
			fragment.appItems = new ArrayList<AppInfo>();
			// Resets the page counters so the scroll listener starts counting again from the first
			// page.
			fragment.currentPage = 1;
			fragment.totalCount = 0;
			fragment.lastScrollPosition = 0;
			TallarMessageFetchTask tallarMessageFetchTask = new TallarMessageFetchTask(fragment, fragment
					.getActivity(), fragment.currentPage);
			// From API 11, execute() runs tasks one at a time, so the thread pool lets this fetch
			// run next to others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				tallarMessageFetchTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				tallarMessageFetchTask.execute(new String[0]);
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
