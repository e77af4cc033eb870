package com.alvinix.cisme.antivirus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.application.StartMainHandler;
import com.alvinix.cisme.antivirus.ui.activity.EntranceActivity;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.antivirus.update.AutoUpdater;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.VirusDatabase;
import com.mobifone.antivirus.R;

import java.util.Date;

/**
 * Splash screen that records the install time, starts an update check once the disclaimer is
 * accepted, and then posts a delayed message to the start handler.
 */
public final class SplashScreenFragment extends BaseFragment {
    private AppPreferences appPreferences;
    private StartMainHandler startMainHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.sendScreenView(getActivity(), "SplashScreen");
        appPreferences = AppPreferences.getInstance(getActivity());
        startMainHandler = new StartMainHandler((EntranceActivity) getActivity());

        new VirusDatabase(getActivity()).checkValidity();

        // A stored zero counts as "not set", so the install time is written only once and later
        // launches keep the first value.
        if (appPreferences.getLongValue("antivirus_install_time", 0) == 0) {
            appPreferences.saveLongValue("antivirus_install_time", new Date().getTime());
        }

        if (AppPreferences.getInstance(getActivity()).isDisclaimerAccepted()) {
            // No handler: the check reports by notification, and startMainHandler, which takes
            // every message as "go on", is left to the splash.
            AutoUpdater.getInstance(getActivity(), null).autoCheck();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_screen, container, false);
    }

    @Override
    public final void updateUIOnResume() {
        // Do nothing
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The first run waits 1500 ms instead of 800 ms. The flag defaults to true, so a missing
        // preference is treated as the first run.
        if (appPreferences.getBooleanValue("is_first_run",
                true)) {
            startMainHandler.sendEmptyMessageDelayed(0, 1500);
        } else {
            startMainHandler.sendEmptyMessageDelayed(0, 800);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The flag is cleared on stop rather than on resume, so the longer delay still applies if
        // the first run is interrupted before the screen is left.
        appPreferences.saveBooleanValue("is_first_run", false);
    }
}
