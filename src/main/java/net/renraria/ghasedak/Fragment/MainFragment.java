/*
 * Hosts a two-page pager. It inflates the layout, attaches a MainPagerAdapter and a
 * MainPagerChangeListener, and publishes the pager through the static pager field so listeners in
 * other classes can switch pages. Activity results are passed on to the first fragment the adapter
 * created.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.renraria.ghasedak.CustomUI.MyViewPager;
import net.renraria.ghasedak.R;

public final class MainFragment extends Fragment {

    MainPagerAdapter pagerAdapter;
    /**
     * Static, so the panel click listeners can call setCurrentItem without holding a MainFragment.
     * It points at the pager from the most recent onCreateView.
     */
    public static MyViewPager pager;
    int[] pageCounts = new int[4];
    /**
     * Index of the selected page. MainPagerChangeListener writes it, and
     * MainPagerAdapter.getItemPosition reads it to decide when to send the "scroll" broadcast.
     */
    int currentPage = 1;
    public static boolean ready = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_tallar, container,
                false);
        ready = true;
        pager = (MyViewPager) root.findViewById(R.id.viewpager_main);
        // The adapter uses this fragment's child fragment manager, so the page fragments live
        // inside this fragment.
        pagerAdapter = new MainPagerAdapter(this, getActivity(), this);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.getCurrentItem();
        pager.setClipChildren(true);
        pager.slowDownScroll();
        pager.setOnPageChangeListener(new MainPagerChangeListener(this));
        super.onCreate(savedInstanceState);
        return root;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment;
        // Index 0 of fragments is whichever page getItem created first. If none exists yet, a new
        // TallarFragment receives the result instead.
        if (pagerAdapter.fragments.size() != 0) {
            fragment = (Fragment) pagerAdapter.fragments.get(0);
        } else {
            fragment = TallarFragment.newInstance();
        }
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
