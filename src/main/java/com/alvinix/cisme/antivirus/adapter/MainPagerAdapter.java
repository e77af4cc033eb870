/*
 * Supplies the call-history and blocked-numbers pages to a pager, with tab titles taken from the
 * given array.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alvinix.cisme.antivirus.ui.fragment.callblocking.BlockedNumbersFragment;
import com.alvinix.cisme.antivirus.ui.fragment.callblocking.CallHistoryFragment;

public final class MainPagerAdapter extends FragmentStatePagerAdapter {
  private String[] titles;
  
  /**
   * The constructor replaces these default instances with its arguments, so the pages show the
   * caller's fragments.
   */
  CallHistoryFragment listFragment = new CallHistoryFragment();
  BlockedNumbersFragment blockedFragment = new BlockedNumbersFragment();
  
  public MainPagerAdapter(FragmentManager fm, String[] titles, CallHistoryFragment listFragment, BlockedNumbersFragment blockedFragment) {
    super(fm);
    this.titles = titles;
    this.listFragment = listFragment;
    this.blockedFragment = blockedFragment;
  }

  /**
   * The page count follows the titles array, but getItem maps only positions 0 and 1, and any
   * other position returns null.
   */
  public final int getCount() {
    return this.titles.length;
  }

  public final Fragment getItem(int position) {
    Fragment fragment = null;
    
    switch (position) {
      case 0: {
        fragment = this.listFragment;

        break;
      }
      case 1: {
        fragment = this.blockedFragment;

        break;
      }
    }

    return fragment;
  }

  public final CharSequence getPageTitle(int position) {
    return this.titles[position];
  }
}
