/*
 * Hosts one settings fragment, chosen by the fully qualified class name in the page extra and
 * created by reflection. When there is no page, or the class cannot be loaded or created, it uses
 * a SettingsFragment instead.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alvinix.cisme.antivirus.ui.fragment.SettingsFragment;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.mobifone.antivirus.R;

public class SettingsActivity  extends BaseActivity{

    Object fragment = null;

    /**
     * Needs a class with a public no-argument constructor. On failure it logs the error and leaves
     * the field unchanged, null on a first call.
     */
    private Object instantiateFragment(String clsName) {
        try {
            fragment = Class.forName(clsName).newInstance();
        } catch (InstantiationException e) {
            Log.e("SettingsPage", e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e("SettingsPage", e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            Log.e("SettingsPage", e.getMessage(), e);
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);

        try {
            String page = getIntent().getStringExtra("page");
            // A missing page extra makes Class.forName get null, which throws the
            // NullPointerException caught below.
            instantiateFragment(page);
        }catch (NullPointerException e){
            Log.e("SettingsPage", e.getMessage(), e);
        }

        if(fragment == null){
            fragment = new SettingsFragment();
        }
        // Only on a first launch is the fragment added; after recreation the FragmentManager
        // restores the earlier one, and the instance made above is not added.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.layout_settings_antivirus_container, (Fragment) fragment).commit();
        }

    }

    @Override
    public void onToolbarItemClicked(View view) {

    }

    @Override
    public void updateToolbarToolsOnResume() {

    }
}
