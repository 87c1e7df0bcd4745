package net.renraria.ghasedak.Fragment;

/**
 * Keeps currentPage in step with the pager and asks the adapter to refresh on every page change.
 */
final class MainPagerChangeListener implements android.support.v4.view.bb {

	// instance variable
	final MainFragment mainFragment;

	// constructor
	MainPagerChangeListener(MainFragment fragment) {
		mainFragment = fragment;
	}

	// method
	@Override
	public final void a(int position) {
		mainFragment.currentPage = position;
		mainFragment.pagerAdapter.b();
	}

	@Override
	public final void a(int position, float offset) {
	}

	@Override
	public final void b(int state) {
	}
}
