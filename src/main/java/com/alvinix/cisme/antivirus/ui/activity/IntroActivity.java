/*
 * Shows the onboarding pager of six intro pages. Each page is an IntroPageFragment whose argument
 * is the layout to inflate, and the pager listener recolors the toolbar to match the selected
 * page.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvinix.cisme.antivirus.ui.onboarding.IntroPageFragment;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.comodolib.pager.adapter.IntroPagerAdapter;
import com.mobifone.antivirus.R;

public class IntroActivity extends BaseActivity {
	private ViewPager pager;

	/**
	 * The layout resource id travels as the "fragment_type" argument, which IntroPageFragment
	 * reads both to inflate the page and to spot the backup page.
	 */
	private static Fragment createPageFragment(int introPageResourceId) {
		Fragment localItemFragment = new IntroPageFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("fragment_type", introPageResourceId);
		localItemFragment.setArguments(bundle);
		
		return localItemFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intro);
		AnalyticsHelper.sendScreenView(this, "IntroPages");

		final Fragment[] pages = { createPageFragment(R.layout.page_cms),
				createPageFragment(R.layout.page_rtp),
				createPageFragment(R.layout.page_schedule),
				createPageFragment(R.layout.page_antitheft),
				createPageFragment(R.layout.page_applock),
				createPageFragment(R.layout.page_backup) };

		// Starts with page 0's color, since the listener below fires only when the page changes.
		setToolbarBgcolors(R.color.intro1_bg_dark, R.color.intro1_bg_dark);

		pager = ((ViewPager) findViewById(R.id.pager));

		// The support fragment manager is used because the pages are support fragments.
		IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(pages, getSupportFragmentManager(), "");
		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public final void onPageScrollStateChanged(int state) {
			}

			public final void onPageSelected(int position) {
				int bgColorResourceId = R.color.intro1_bg_dark;
				// Positions 0 to 5 match the six pages in order, and any other position falls into
				// default, which shares case 0. Position 3 gives intro4_bg_dark, while an
				// out-of-range 7 gives intro1_bg_dark.
				switch (position) {
				default:
				case 0:
					bgColorResourceId = R.color.intro1_bg_dark;
					break;
				case 1:
					bgColorResourceId = R.color.intro2_bg_dark;
					break;
				case 2:
					bgColorResourceId = R.color.intro3_bg_dark;
					break;
				case 3:
					bgColorResourceId = R.color.intro4_bg_dark;
					break;
				case 4:
					bgColorResourceId = R.color.intro5_bg_dark;
					break;
				case 5:
					bgColorResourceId = R.color.intro6_bg_dark;
					break;
				}
				setToolbarBgcolors(bgColorResourceId, bgColorResourceId);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onToolbarItemClicked(View view) {
	}

	@Override
	public void updateToolbarToolsOnResume() {
	}
}
