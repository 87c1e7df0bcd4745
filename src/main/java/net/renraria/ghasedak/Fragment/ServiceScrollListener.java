package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.AbsListView;

import net.renraria.ghasedak.Activity.MainActivity;

/**
 * Loads the next page when the list is scrolled to its end.
 */
final class ServiceScrollListener implements AbsListView.OnScrollListener{

	
	private ServiceFragment fragment;

	
	 ServiceScrollListener(ServiceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Check if the last view is visible
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (totalItemCount != 0)
				&& ((firstVisibleItem + visibleItemCount) != fragment.lastScrollPosition)) {
			// Start loading
			fragment.lastScrollPosition = firstVisibleItem + visibleItemCount;
			// Pages are counted in tens. For example, with pageState 2 and totalCount 25, 20 < 25,
			// so page 3 is requested; at pageState 3, 30 is not below 25, so loading stops.
			if ((fragment.pageState * 10) < fragment.totalCount) {
				fragment.pageState += 1;
				fragment.titleText.setVisibility(View.VISIBLE);
				fragment.titleText.setText(fragment.titleText.getText());
				new ServiceDataTask(fragment,
						fragment.getActivity(), ServiceFragment.currentProduct, fragment.pageState).execute();
				// Restores the level saved in savedBackTarget when the product was picked, because the
				// click handler dispatches on backTarget.
				MainActivity.backTarget = ServiceFragment.savedBackTarget;

			}

		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	

}
