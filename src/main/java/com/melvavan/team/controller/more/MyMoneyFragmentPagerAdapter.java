package com.melvavan.team.controller.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves MyMoneyFragmentActivity's view pager from a list of fragments given by the caller. Page i
 * is element i, and the page count is the list size. The list is held as given, and each element
 * must be a Fragment or getItem throws ClassCastException.
 */
public class MyMoneyFragmentPagerAdapter
  extends FragmentPagerAdapter
{
  final MyMoneyFragmentActivity activity;
  ArrayList fragments;
  
  public MyMoneyFragmentPagerAdapter(MyMoneyFragmentActivity myMoneyFragmentActivity, FragmentManager manager, ArrayList fragmentList)
  {
    super(manager);
    this.activity = myMoneyFragmentActivity;
    this.fragments = fragmentList;
  }
  
  public Fragment getItem(int position)
  {
    return (Fragment)this.fragments.get(position);
  }
  
  public int getCount()
  {
    return this.fragments.size();
  }
}
