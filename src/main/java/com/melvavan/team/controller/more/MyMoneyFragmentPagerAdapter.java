package com.melvavan.team.controller.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.app.v;

import java.util.ArrayList;

public class MyMoneyFragmentPagerAdapter
  extends v
{
  /**
   * Pages come from the list given at construction, held as given.
   */
  final MyMoneyFragmentActivity activity;
  ArrayList fragments;
  
  public MyMoneyFragmentPagerAdapter(MyMoneyFragmentActivity myMoneyFragmentActivity, o manager, ArrayList fragmentList)
  {
    super(manager);
    this.activity = myMoneyFragmentActivity;
    this.fragments = fragmentList;
  }
  
  public Fragment a(int position)
  {
    // position must be a valid index into the same list that sets the count.
    return (Fragment)this.fragments.get(position);
  }
  
  public int b()
  {
    return this.fragments.size();
  }
}
