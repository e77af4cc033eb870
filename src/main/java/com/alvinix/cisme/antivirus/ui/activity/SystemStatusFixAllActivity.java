/*
 * Hosts SystemStatusFixAllFragment with fromScanning set to false. When a request with code 1
 * returns RESULT_OK, it refreshes the fragment, and pressing back returns RESULT_OK to the caller.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvinix.cisme.antivirus.ui.fragment.SystemStatusFixAllFragment;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.mobifone.antivirus.R;

public class SystemStatusFixAllActivity extends BaseActivity {

    private SystemStatusFixAllFragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than OK, leaves the fragment as it is.
        if (requestCode == 1 && resultCode == RESULT_OK)
            fragment.refresh();
    }

    @Override
    public void onBackPressed() {
        // setResult comes before super.onBackPressed, whose finish sends the result to the caller.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_system_status_fix_all);

        // A new fragment is added on every creation, without checking savedInstanceState; the
        // empty onSaveInstanceState below means no earlier fragment is restored alongside it.
        fragment = new SystemStatusFixAllFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("fromScanning", false);
        fragment.setArguments(bundle);
        final FragmentManager manager = getFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.LayoutSystemStatusContainer, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) { }

    @Override
    public void onToolbarItemClicked(View view) {

    }

    @Override
    public void updateToolbarToolsOnResume() {

    }
}
