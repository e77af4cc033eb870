/*
 * Home screen host that builds the drawer menu, picks a theme from the system status before
 * creation, shows HomeFragment as the first back-stack entry, and maps drawer selections to
 * fragments, browser pages or the firewall activity. Drawer entries are identified by their title
 * string resource, which onNaviItemSelected switches on, so the ids used in
 * initNavigationDrawerItems and in that switch must match. When the activity is launched with a
 * scheduledScanTime extra close to the current time, it also opens AntivirusMainActivity. onResume
 * recolors the toolbar to match the current theme resource.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.ui.fragment.HomeFragment;
import com.alvinix.cisme.antivirus.ui.fragment.LicenceDetailsFragment;
import com.alvinix.cisme.antivirus.ui.fragment.RecentActivitiesFragment;
import com.alvinix.cisme.antivirus.ui.fragment.ScanLogFragment;
import com.alvinix.cisme.antivirus.ui.fragment.ScheduleScanFragment;
import com.alvinix.cisme.antivirus.ui.fragment.SettingsFragment;
import com.alvinix.cisme.antivirus.ui.fragment.SystemStatusFragment;
import com.alvinix.cisme.antivirus.ui.fragment.TrustedListFragment;
import com.alvinix.cisme.antivirus.ui.fragment.callblocking.CallBlockingFragment;
import com.alvinix.cisme.antivirus.uilib.activity.BaseDrawerActivity;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.ThemeResolver;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.model.NavigationDrawerItem;
import com.alvinix.cisme.comodolib.util.WebViewUtil;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * <p/>
 * Navigation Drawer Activity is of Home Page.
 */
public class NavigationDrawerActivity extends BaseDrawerActivity {

    /**
     * This and the following sign-in hooks from the base class are left empty; this screen does
     * not react to those events.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onPlusClientSignIn() {

    }

    @Override
    protected void onPlusClientBlockingUI(boolean show) {

    }

    @Override
    protected void onPlusClientSignOut() {

    }

    @Override
    protected void onPlusClientRevokeAccess() {

    }


    /**
     * Initializes all view items of NavigationDrawer items
     */
    @Override
    public void initNavigationDrawerItems() {
        // The order of additions is the drawer order, and the position passed to
        // onNaviItemSelected indexes into this list.
        navigationDrawerItems = new ArrayList<>();
        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_LEFT_ICON, R.string.scheduled_scan, R.drawable.ic_action_schedule_icon));
        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_LEFT_ICON, R.string.call_blocking_notification_settings_category_name, R.drawable.call_blocking_left_menu_icon));
        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_LEFT_ICON, R.string.firewall, R.drawable.ic_signal_wifi_off_black_24dp));
        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_RIGHT_ICON, R.string.antivirus_trusted_list_title, R.drawable.ic_action_info));
        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_RIGHT_ICON, R.string.recent_activities, R.drawable.ic_action_info));
        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_RIGHT_ICON, R.string.scan_logs, R.drawable.ic_action_info));

        AppPreferences appPreferences = AppPreferences.getInstance(mContext);
        // When a remaining-days value is stored, the licensing entry becomes a sub-item whose
        // subtitle is formatted with that value; otherwise it is text only. Both forms keep the
        // same title id, so either one opens LicenceDetailsFragment.
        String value = appPreferences.sharedPreferences.getString("licence_remaining_days", null);
        if (value != null) {
            navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_SUB_ITEM, R.string.left_menu_item_licencing, getResources().getString(R.string.left_menu_subitem_licensing, value)));
        } else {
            navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_TEXT_ONLY, R.string.left_menu_item_licencing));
        }
        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_LEFT_ICON, R.string.action_settings, R.drawable.ic_action_setting, true));

        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_LEFT_ICON, R.string.help_feedback, R.drawable.ic_action_help));

        navigationDrawerItems.add(new NavigationDrawerItem(NavigationDrawerItem.ITEM_TYPE_LEFT_ICON, R.string.terms_conditions, R.drawable.ic_action_terms));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 0 means the extra was absent; any other value marks the showcase as seen and is later
        // compared with the current time.
        long scheduledScanTimeinMillis = getIntent().getLongExtra("scheduledScanTime", 0L);
        if (scheduledScanTimeinMillis != 0)
            AppPreferences.getInstance(this).setShowcaseSeen();
        // The status fragment is created before super.onCreate because updateStatus returns the
        // theme resource to apply.
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.systemStatusFragment = new SystemStatusFragment();
        int themeName = homeFragment.systemStatusFragment.updateStatus(false);
        // setTheme must run before super.onCreate so that the theme is in place before any view is
        // inflated.
        this.setTheme(themeName);
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_title);
        setDrawerTitle(R.string.app_title);

        Intent intent = new Intent();
        intent.setAction("com.alvinix.cisme.antivirus.broadcast.client.ScanStatus");
        intent.putExtra("scanId", "1");
        intent.putExtra("statusId", "2");
        // The permission argument limits delivery to receivers that hold that permission.
        sendBroadcast(intent, "com.alvinix.cisme.antivirus.permission.RECEIVE_SCAN_BROADCAST");

        // The home fragment is added only on a fresh start; on recreation the fragment manager
        // restores the back stack itself.
        if (savedInstanceState == null) {
            firstBackStateName = homeFragment.getClass().getName();
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, homeFragment)
                    .addToBackStack(firstBackStateName)
                    .commit();
        }
        if (scheduledScanTimeinMillis != 0) {
            // Integer division truncates, so any difference under 10 seconds in either direction
            // passes. Example: a scan time 9999 ms ago gives 9, which opens the main activity;
            // 10000 ms gives 10, which does not.
            int offset = (int) Math.abs((scheduledScanTimeinMillis - new Date().getTime()) / DateUtils.SECOND_IN_MILLIS);
            if (offset < 10) {
                Intent main = new Intent(this, AntivirusMainActivity.class);
                startActivity(main);
            }
        }
    }

    /**
     * Opens respective Activity/Fragment of each NavigationDrawer item
     *
     * @param view     the View
     * @param position the position of the option item
     */
    @Override
    public void onNaviItemSelected(View view, int position) {

        Fragment fragment = null;
        // Help and terms open a browser and leave fragment null; firewall falls through to default
        // and is handled after the switch.
        switch (navigationDrawerItems.get(position).getmItemText()) {
            case R.string.scheduled_scan:
                fragment = new ScheduleScanFragment();
                break;
            case R.string.scan_logs:
                fragment = new ScanLogFragment();
                break;
            case R.string.antivirus_trusted_list_title:
                fragment = new TrustedListFragment();
                break;
            case R.string.left_menu_item_licencing:
                fragment = new LicenceDetailsFragment();
                break;
            case R.string.action_settings:
                fragment = new SettingsFragment();
                break;
            case R.string.recent_activities:
                fragment = new RecentActivitiesFragment();
                break;
            case R.string.call_blocking_notification_settings_category_name:
                fragment = new CallBlockingFragment();
                break;
            case R.string.help_feedback:
                WebViewUtil.openInBrowser(this, getString(R.string.url_help));
                break;
            case R.string.terms_conditions:
                WebViewUtil.openInBrowser(this, getString(R.string.url_terms_and_conds));
                break;
            default:
                break;
        }

        // Navigation is logged to analytics only for fragment entries; any exception is logged so
        // that the drawer still closes below.
        try {
            if (fragment != null) {
                AnalyticsHelper.sendEvent(
                        TextFormatter.joinWithDash("NavigationDrawer", "NAVIGATION_ITEM_CLICK"),
                        getString(navigationDrawerItems.get(position).getmItemText()),
                        "", 0);
                replaceFragment(fragment, navigationDrawerItems.get(position).getmItemText());
            } else if (navigationDrawerItems.get(position).getmItemText() == R.string.firewall) {

                Intent in = new Intent(this, FirewallActivity.class);
                this.startActivity(in);
            }
        } catch (Exception e) {
            Log.e("NavigationDrawer", "ERROR", e);
        }

        // Runs for every selection, including entries that open a browser or another activity.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    protected void updateSignStatus(boolean connected) {

    }

    @Override
    public void onToolbarItemClicked(View item) {

    }

    @Override
    public void updateToolbarToolsOnResume() {
    }

     /**
      * Drawer open and close events are both sent to analytics under the same HomePage category.
      */
     @Override
    protected void onNavigationDrawerOpened(View drawerView) {
        AnalyticsHelper.sendEvent(
                TextFormatter.joinWithDash("HomePage", "NAVIGATION_ITEM_MOTION"),
                "OPENED", "", 0);
    }

    @Override
    protected void onNavigationDrawerClosed(View drawerView) {
         AnalyticsHelper.sendEvent(
                TextFormatter.joinWithDash("HomePage","NAVIGATION_ITEM_MOTION"),
                 "CLOSED", "", 0);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(toolbar != null){
            // Picks toolbar colors from the theme ThemeResolver reports; any other theme leaves
            // the toolbar colors unchanged.
            switch(ThemeResolver.getThemeResource()){
                case R.style.dangerousTheme:
                    setToolbarBgcolors(R.color.dangerous_primary,R.color.dangerous_primary_dark);
                    break;
                case R.style.riskyTheme:
                    setToolbarBgcolors(R.color.risky_primary,R.color.risky_primary_dark);
                    break;
                case R.style.safeTheme:
                    setToolbarBgcolors(R.color.safe_primary,R.color.safe_primary_dark);
                    break;
                default:
                    break;
            }
        }
    }
}
