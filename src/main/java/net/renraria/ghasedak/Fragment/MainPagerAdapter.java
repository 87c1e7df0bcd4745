/*
 * Supplies the two pages of MainFragment's pager: a TallarFragment at index 0 and a
 * TallarMenuFragment at index 1. Page 1 takes 0.85 of the width, so part of the neighbouring page
 * stays visible next to it. Every fragment created here is recorded in fragments, which
 * MainFragment reads to forward activity results. getItemPosition sends a "scroll" broadcast when
 * the page being checked is the one currently selected.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class MainPagerAdapter extends FragmentPagerAdapter {

	// instance variable
	final MainFragment mainFragment;

	/**
	 * Records each fragment getItem creates, in creation order; entries are never removed here.
	 */
	ArrayList fragments = new ArrayList();
	Context context;

	// constructor
	public MainPagerAdapter(MainFragment mainFragment, Context context,
			Fragment fragment) {
		super(fragment.getChildFragmentManager());
		this.mainFragment = mainFragment;
		this.context = context;
	}

	// method
	@Override
	public final Fragment getItem(int index) {
		// A plain Fragment is the fallback for indices other than 0 and 1, which the pager does
		// not request while getCount returns 2.
		Fragment fragment = new Fragment();
		switch (index) {
		case 0: {
			fragment = TallarFragment.newInstance();
			fragments.add(fragment);
			break;
		}
		case 1: {
			fragment = TallarMenuFragment.newInstance();
			fragments.add(fragment);
			break;
		}
		}
		return fragment;
	}

	@Override
	public final float getPageWidth(int position) {
		if (position == 0) {
			return 1F;
		} else {
			return 0.85F;
		}
	}

	@Override
	public final long getItemId(int position) {
		// The stable id equals the position, so the fragment manager tags each page by its index.
		return position;
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final int getItemPosition(Object obj) {
		// Runs for each page when notifyDataSetChanged is called. The broadcast goes out when the
		// fragment being checked belongs to the selected page. super returns POSITION_UNCHANGED,
		// so no page is recreated.
		if ((obj instanceof TallarMenuFragment)
				&& (mainFragment.currentPage == 1)) {
			Intent intent = new Intent();
			intent.setAction("scroll");
			context.sendBroadcast(intent);
		} else if ((obj instanceof TallarFragment)
				&& (mainFragment.currentPage == 0)) {
			Intent intent = new Intent();
			intent.setAction("scroll");
			context.sendBroadcast(intent);
		}
		return super.getItemPosition(obj);
	}

}
