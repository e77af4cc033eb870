package com.alvinix.cisme.antivirus.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alvinix.cisme.antivirus.ui.fragment.callblocking.CallBlockingFragment;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.mobifone.antivirus.R;

/**
 * Shows the call blocking screen. The fragment is added on a first create; after recreation the
 * fragment manager restores it.
 */
public class CallBlockingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_blocking);

		setToolbarBgcolors(R.color.safe_primary, R.color.safe_primary_dark);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.layout_call_blocking, new CallBlockingFragment()).commit();
		}
	}

	@Override
	public void updateToolbarToolsOnResume() {
	}

	@Override
	public void onToolbarItemClicked(View view) {
	}
}
