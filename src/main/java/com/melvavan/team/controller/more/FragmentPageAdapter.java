package com.melvavan.team.controller.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.app.v;

import java.util.ArrayList;

/**
 * Serves fragments from the given list, returning the same instance for a position each time.
 * position must be within 0 to size-1.
 */
public class FragmentPageAdapter extends v {

    private ArrayList fragments;
    final DestMulByExtDataFragmentActivity activity;

    public FragmentPageAdapter(DestMulByExtDataFragmentActivity destList,
            o fragmentManager, ArrayList fragments) {
        super(fragmentManager);
        activity = destList;
        this.fragments = fragments;
    }

    public Fragment a(int position) {
        return (Fragment) fragments.get(position);
    }

    public int b() {
        return fragments.size();
    }

}
