/*
 * First screen of the app: it hosts SplashScreenFragment in the entrance container, adding it only
 * on a first create so a recreated activity keeps the restored fragment instead of getting a
 * second copy.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvinix.cisme.antivirus.ui.fragment.SplashScreenFragment;
import com.mobifone.antivirus.R;

public class EntranceActivity extends FragmentActivity {

	private SplashScreenFragment entranceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_entrance_screen);

		this.entranceFragment = new SplashScreenFragment();

		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.entranceContainer, entranceFragment).commitAllowingStateLoss();
		}
	}
}
