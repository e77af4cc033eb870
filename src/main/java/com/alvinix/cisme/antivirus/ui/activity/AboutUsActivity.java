/*
 * Shows the about screen: onCreate inflates the layout, sends a screen view to analytics, tints
 * the toolbar and places an AboutUsFragment in the container.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alvinix.cisme.antivirus.ui.fragment.AboutUsFragment;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.mobifone.antivirus.R;

public class AboutUsActivity extends BaseActivity {

	@Override
	public void onToolbarItemClicked(View v) {
	
	}

	@Override
	public void updateToolbarToolsOnResume() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_us);
		AnalyticsHelper.sendScreenView(this, "AboutUsPage");
		setToolbarBgcolors(R.color.dangerous_primary, R.color.dangerous_primary_dark);

		// Only a first create adds the fragment, because on recreation the fragment manager
		// restores the existing one and a second add would stack a duplicate.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.container, new AboutUsFragment()).commit();
		}
	}
}
