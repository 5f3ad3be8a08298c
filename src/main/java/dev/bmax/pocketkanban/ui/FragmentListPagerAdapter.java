/*
 * A pager adapter whose pages are whatever fragment list was set last. The starting list is empty,
 * so getCount reports zero pages until setFragments is called.
 */
package dev.bmax.pocketkanban.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the given fragments, in list order.
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
  private List<Fragment> fragments = new ArrayList<>();

  public FragmentListPagerAdapter(FragmentManager manager) {
    super(manager);
  }

  /**
   * The list is kept by reference, not copied, so later changes to it change the pages.
   */
  public void setFragments(List<Fragment> fragments) {
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }
}
