package net.renraria.ghasedak.Fragment;

import android.content.Context;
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
     * Static so the tallar listeners can move the pager; only the last created view's pager is
     * kept.
     */
    public static MyViewPager pager;
    int[] pageCounts = new int[4];
    int currentPage = 1;
    public static boolean ready = true;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_tallar, container,
                false);
        ready = true;
        pager = (MyViewPager) root.findViewById(R.id.viewpager_main);
        pagerAdapter = new MainPagerAdapter(this, e(), this);
        pager.a(pagerAdapter);
        // Starts on page 0, the hall list.
        pager.a(0);
        pager.c();
        pager.setClipChildren(true);
        pager.g();
        pager.a(new MainPagerChangeListener(this));
        super.b(savedInstanceState);
        return root;
    }

    @Override
    public final void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        Fragment fragment;
        // Forwards activity results to the first page created. If no page has been created yet, a
        // new TallarFragment is made instead.
        if (pagerAdapter.fragments.size() != 0) {
            fragment = (Fragment) pagerAdapter.fragments.get(0);
        } else {
            Context context = pagerAdapter.context;
            fragment = TallarFragment.newInstance();
        }
        if (fragment != null)
            fragment.a(requestCode, resultCode, data);
    }
}
