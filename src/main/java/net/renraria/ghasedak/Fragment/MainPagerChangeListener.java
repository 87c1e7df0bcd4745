/*
 * Keeps MainFragment.currentPage equal to the selected page. On every selection it calls
 * notifyDataSetChanged, which runs MainPagerAdapter.getItemPosition and its "scroll" broadcast.
 * Scroll offsets and scroll state changes are ignored.
 */
package net.renraria.ghasedak.Fragment;

final class MainPagerChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	// instance variable
	final MainFragment mainFragment;

	// constructor
	MainPagerChangeListener(MainFragment fragment) {
		mainFragment = fragment;
	}

	// method
	@Override
	public final void onPageSelected(int position) {
		mainFragment.currentPage = position;
		mainFragment.pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
