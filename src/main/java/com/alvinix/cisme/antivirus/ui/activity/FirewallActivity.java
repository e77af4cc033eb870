/*
 * Shows the firewall screen: a toolbar switch turns the firewall on or off, and an embedded
 * FirewallFragment shows the status panel and app list. When the user touches the switch,
 * switchPending is set, and onToolbarItemClicked saves the new value to AppPreferences. Turning it
 * on needs VPN consent first: the intent from VpnService.prepare is launched if the user has not
 * yet agreed, and onActivityResult then runs FirewallStartOperation or undoes the switch. Turning
 * it off runs FirewallStopOperation, and each pause runs FirewallReloadOperation.
 * toggleFirewallPanel animates the fragment's views to match the saved state, so it must run after
 * that state is written.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.firewall.operation.FirewallReloadOperation;
import com.alvinix.cisme.antivirus.firewall.operation.FirewallStartOperation;
import com.alvinix.cisme.antivirus.firewall.operation.FirewallStopOperation;
import com.alvinix.cisme.antivirus.callaction.CallActionRunner;
import com.alvinix.cisme.antivirus.ui.fragment.FirewallFragment;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.mobifone.antivirus.R;

public class FirewallActivity extends BaseToolbarLibActivity {

    private Context activityContext = this;
    private SwitchCompat firewallSwitch;
    /**
     * Set once in onCreate; it is null when VPN consent was already given, which lets the start
     * path skip the consent screen.
     */
    private Intent vpnPrepareIntent = null;
    /**
     * Request code that tells onActivityResult the result came from the VPN consent screen.
     */
    private final int vpnRequestCode = 1001;
    private AppPreferences firewallSettings;
    private FirewallFragment firewallFragment;
    /**
     * Set by the touch listener and cleared on first use, so only a switch change that follows a
     * touch is handled as a user toggle.
     */
    private boolean switchPending = false;

    private void toggleFirewallPanel() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && firewallFragment != null) {
            // Looks up the fragment the FragmentManager currently holds under that id, so a
            // fragment that is not attached yields null and nothing is animated.
            FirewallFragment fragment = (FirewallFragment) fm.findFragmentById(firewallFragment.getId());
            if (fragment != null) {
                try {
                    // Reads the saved enabled flag, not the switch, so the caller must write the
                    // flag first; enabled hides the status text and slides the views up, disabled
                    // shows it and slides them down.
                    boolean isActive = fragment.settings.isFirewallEnabled();
                    if (isActive) {
                        fragment.statusText.setVisibility(View.GONE);
                        Animation panelAnimation = AnimationUtils.loadAnimation(fragment.context,
                                R.anim.slide_up);
                        Animation listAnimation = AnimationUtils.loadAnimation(fragment.context,
                                R.anim.slide_up_listview);
                        fragment.statusText.startAnimation(panelAnimation);
                        fragment.appListView.startAnimation(listAnimation);
                    } else {
                        fragment.statusText.setVisibility(View.VISIBLE);
                        Animation panelAnimation = AnimationUtils.loadAnimation(fragment.context,
                                R.anim.slide_down);
                        Animation listAnimation = AnimationUtils.loadAnimation(fragment.context,
                                R.anim.slide_down_listview);
                        fragment.statusText.startAnimation(panelAnimation);
                        fragment.appListView.startAnimation(listAnimation);
                    }
                } catch (Exception ex) {
                    // Any failure while animating is logged and ignored, so the switch and the
                    // saved setting stay as they are.
                    Log.e(FirewallFragment.TAG, "ERROR", ex);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("FirewallPage", "onActivityResult request=" + requestCode + " result=" + resultCode
                + " ok=" + (resultCode == RESULT_OK));
        if (requestCode == vpnRequestCode) {
            if (resultCode == RESULT_OK) {
                // Consent given, or not needed when called from onToolbarItemClicked with
                // RESULT_OK, so the firewall start operation runs.
                CallActionRunner.getInstance(FirewallStartOperation.getInstance("switched on", activityContext)).execute();
            } else {
                // Consent refused: the saved flag goes back to false, then the switch is cleared
                // and the panel is animated back to the disabled layout. switchPending was already
                // cleared, so if this change reaches onToolbarItemClicked it is skipped.
                firewallSettings.setFirewall(false);
                firewallSwitch.setChecked(false);
                toggleFirewallPanel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firewall);
        setSwitchVisibility(true);

        AnalyticsHelper.sendScreenView(this, "FirewallPage");

        firewallSettings = AppPreferences.getInstance(activityContext);

        // The fragment is created only on a first launch; after recreation the restored one is
        // used.
        if (savedInstanceState == null) {
            firewallFragment = new FirewallFragment();
            getFragmentManager().beginTransaction().replace(R.id.layout_firewall, firewallFragment).commitAllowingStateLoss();
        } else {
            firewallFragment = (FirewallFragment) getFragmentManager().findFragmentById(R.id.layout_firewall);
        }

        boolean firewallEnabled = firewallSettings.isFirewallEnabled();

        firewallSwitch = (SwitchCompat) findViewById(R.id.switch_toolbar);
        // Marks the next switch change as one made by the user's touch
        firewallSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switchPending = true;
                // Returning false leaves the touch unconsumed, so the switch still toggles
                // normally.
                return false;
            }
        });
        // Shows the saved state at start; no touch came before it, so switchPending stays false.
        firewallSwitch.setChecked(firewallEnabled);

        vpnPrepareIntent = VpnService.prepare(activityContext);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, whether or not the firewall is on.
        CallActionRunner.getInstance(FirewallReloadOperation.getInstance("app list changed", activityContext)).execute();
        super.onPause();
    }

    @Override
    public void onToolbarItemClicked(View view) {
        switch (view.getId()) {
            case R.id.switch_toolbar:
                if(switchPending) {
                    switchPending = false;
                    boolean value = firewallSwitch.isChecked();
                    // The new value is saved before the start or stop path runs and before
                    // toggleFirewallPanel reads it.
                    firewallSettings.setFirewall(value);
                    if (value) {
                        AnalyticsHelper.sendEvent("CHECKBOX_CLICK", "FIREWALL_ENABLED", "FirewallPage", 0);
                        // A non-null intent means the user must still agree to the VPN. Otherwise
                        // onActivityResult is called directly with RESULT_OK, so both cases share
                        // one start path.
                        if (vpnPrepareIntent != null)
                            startActivityForResult(vpnPrepareIntent, vpnRequestCode);
                        else
                            onActivityResult(vpnRequestCode, RESULT_OK, null);
                    } else {
                        AnalyticsHelper.sendEvent("CHECKBOX_CLICK", "FIREWALL_DISABLED", "FirewallPage", 0);
                        CallActionRunner.getInstance(FirewallStopOperation.getInstance("switched off", activityContext)).execute();
                    }
                    // Animates the panel at once for the saved value; if consent is later refused,
                    // onActivityResult animates it back.
                    toggleFirewallPanel();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateToolbarToolsOnResume() {
        setToolbarBgcolors(R.color.dangerous_primary, R.color.dangerous_primary_dark);
    }
}
