/*
 * Exercises FirewallActivity under Robolectric: reaching it from the drawer, the per-app network
 * blocks, the search filter and the switch that asks for VPN consent and starts or stops
 * FirewallService. open() runs AsyncTasks inline and idles the main looper so the app list is
 * loaded before a test reads it. Apps are installed with a launcher activity, and service starts
 * and stops are read from the application's shadow queues. Block rules are read back through
 * BlockListHelper after taps on the row icons.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static com.alvinix.cisme.antivirus.util.Views.click;
import static com.alvinix.cisme.antivirus.util.Views.find;
import static com.alvinix.cisme.antivirus.util.Views.inRow;
import static com.alvinix.cisme.antivirus.util.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.service.FirewallService;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirewallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inline AsyncTasks plus one idle make the app list ready when the controller returns.
     */
    private ActivityController<FirewallActivity> open() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<FirewallActivity> controller = Robolectric.buildActivity(FirewallActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Registers a package with an activity answering MAIN/LAUNCHER, so launcher queries find it as
     * a launchable app.
     */
    private void installLaunchable(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Pops the next started service and returns its class name, or null when no service was
     * started.
     */
    private String serviceStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The drawer's "Firewall" item opens the firewall screen. */
    @Test
    public void drawerOpensTheFirewall() {
        // Written to the "default" preferences before the drawer screen is built.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("HomePage", true).commit();
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        View screen = drawer.getWindow().getDecorView();
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the drawer item by its visible text; the started intent names FirewallActivity.
        click(screen, "Firewall");
        assertEquals(FirewallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The launchable apps with their blocks; an icon blocks or unblocks the app on its network; search filters. */
    @Test
    public void iconsBlockAppsPerNetworkAndSearchFilters() throws Exception {
        installLaunchable("com.example.mail", "Mail");
        installLaunchable("com.example.maps", "Maps");
        // Maps starts with a stored rule whose last argument is 3.
        BlockListHelper.addBlockedItem(app, "com.example.maps", "Maps", 1, 3);
        FirewallActivity activity = open().get();
        ListView list = activity.findViewById(R.id.app_list_item_container);
        // Three rows from two installed launchable apps.
        assertEquals(3, list.getAdapter().getCount());

        tap(inRow(list, "Mail", R.id.item_app_wifi));
        // After these taps the stored rules hold only Mail, with count 2 from its wifi icon; Maps,
        // stored with 3 before, has no rule left after its mobile-data tap.
        tap(inRow(list, "Maps", R.id.item_app_mobile_data));
        List<LogEntryItem> rules = BlockListHelper.getBlockedApps(app);
        assertEquals(1, rules.size());
        assertEquals("com.example.mail", rules.get(0).message);
        assertEquals(2, rules.get(0).count);

        // The search field is the action view of the menu item R.id.action_search.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Mai", false);
        // the filter runs on its own thread, then publishes on the main one
        for (int i = 0; i < 50 && find(list, "Maps") != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(find(list, "Mail"));
        assertNull(find(list, "Maps"));
    }

    /** On asks for the VPN consent and starts the firewall; leaving reloads it; off stops it. */
    @Test
    public void switchStartsReloadsAndStopsTheFirewall() {
        Intent consent = new Intent("consent");
        // A non-null prepare result means the system needs the user's consent first.
        ShadowVpnService.setPrepareResult(consent);
        ActivityController<FirewallActivity> controller = open();
        FirewallActivity activity = controller.get();
        SwitchCompat toggle = activity.findViewById(R.id.switch_toolbar);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        tap(toggle);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("consent", asked.intent.getAction());
        // An OK result for the consent intent starts FirewallService.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(FirewallService.class.getName(), serviceStarted());

        // Leaving and returning with the firewall on starts the service again.
        controller.pause().resume();
        assertEquals(FirewallService.class.getName(), serviceStarted());

        tap(toggle);
        // Turning the switch off clears the setting and stops the service.
        assertFalse(AppPreferences.getInstance(app).isFirewallEnabled());
        assertEquals(FirewallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** A refused consent turns the switch and the setting back off and starts nothing. */
    @Test
    public void refusedConsentTurnsTheSwitchOff() {
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        FirewallActivity activity = open().get();
        SwitchCompat toggle = activity.findViewById(R.id.switch_toolbar);
        tap(toggle);
        // The setting is already on after the tap, before the consent answer.
        assertTrue(AppPreferences.getInstance(app).isFirewallEnabled());
        // A cancelled consent result turns the switch and the setting back off, and no service is
        // started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(toggle.isChecked());
        assertFalse(AppPreferences.getInstance(app).isFirewallEnabled());
        assertNull(serviceStarted());
    }

    /** After a rotation the switch still slides the status panel. */
    @Test
    public void switchMovesThePanelAfterARotation() {
        // recreate() rebuilds the activity as a rotation does; the idle reloads its list.
        ActivityController<FirewallActivity> controller = open().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        tap(controller.get().findViewById(R.id.switch_toolbar));
        // On the rebuilt activity the tap still hides the status text.
        assertEquals(View.GONE, controller.get().findViewById(R.id.txt_firewall_status).getVisibility());
    }
}
