/*
 * Supplies a fixed array of fragments to a view pager, one page per array slot, and gives every
 * page the same title: the constructor's title in upper case.
 */
package com.alvinix.cisme.comodolib.pager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

public class IntroPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] mPages;
    private String mTitle;

    public IntroPagerAdapter(Fragment[] pages, FragmentManager fm, String title) {
        super(fm);
        mPages = pages;
        this.mTitle = title;
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position is not used, and uppercasing follows the device's default locale, so a
        // title of "intro" shows as "INTRO" on every page.
        Locale l = Locale.getDefault();
        return mTitle.toUpperCase(l);
    }
}
