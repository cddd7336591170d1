package com.melvavan.team.controller.nearby;

import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.app.v;

import java.util.ArrayList;

public class NearbyPagerAdapter extends v {
    private ArrayList fragments;
    final NearbyMainActivity activity;

    public NearbyPagerAdapter(NearbyMainActivity activity, o fm, ArrayList fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int index) {
        return (Fragment) fragments.get(index);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
