/*
 * Shows the home-screen status tile, whose icon and background follow the saved system state
 * string, and returns the matching theme. Tapping the tile opens the fix-all activity with request
 * code 1. A RESULT_OK for that code restarts the navigation drawer activity and finishes the
 * current one. onResume refreshes the tile, the status notification and the toolbar colors from
 * ScanStateHelper.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.antivirus.scanresult.RiskState;
import com.alvinix.cisme.antivirus.scanresult.ScanStateHelper;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.alvinix.cisme.antivirus.ui.activity.SystemStatusFixAllActivity;
import com.alvinix.cisme.antivirus.uilib.activity.BaseDrawerActivity;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.mobifone.antivirus.R;

public final class SystemStatusFragment extends BaseFragment {
    private ImageView statusIcon;
    private View statusView;

    /**
     * Update header using current risk state and return the matching theme
     */
    public int updateStatus(boolean refreshIcon) {

        // These defaults are the risky look; the "risky" and "" branches change only the color.
        int theme = R.style.riskyTheme;
        int icon = R.drawable.attention_big;
        int color = -1;
        ScanStateHelper.applyCurrentState();

        String state;
        AppPreferences settings = AppPreferences.getInstance(getActivity());
        state = settings.getSystemState();
        Context app = ComodoApplication.getAppContext();
        // Example: "safe" gives secure_big, safe_primary and safeTheme. An unknown string sets
        // theme and icon to -1 and leaves the color at -1.
        if (state.equals("dangerous")) {
            icon = R.drawable.risk_big;
            color = app.getResources().getColor(R.color.dangerous_primary);
            theme = R.style.dangerousTheme;
        } else if (state.equals("risky")) {
            color = app.getResources().getColor(R.color.risky_primary);
        } else if (state.equals("safe")) {
            icon = R.drawable.secure_big;
            color = app.getResources().getColor(R.color.safe_primary);
            theme = R.style.safeTheme;

        } else if (state.equals("")) {
            color = app.getResources().getColor(R.color.risky_primary);

        } else {
            theme = -1;
            icon = -1;
        }

        // With refreshIcon false only the theme is computed and no view is touched, so the views
        // need not exist yet.
        if (refreshIcon) {
            statusIcon.setImageResource(icon);
            statusView.setBackgroundColor(color);
        }
        return theme;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1 with RESULT_OK; any other result leaves this screen as it
        // is.
        if (requestCode == 1) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(),
                        NavigationDrawerActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated with no parent, so the returned view carries no layout params
        // from a container.
        statusView = inflater.inflate(R.layout.fragment_system_status, null, false);
        statusIcon = (ImageView) statusView.findViewById(R.id.imageViewSystemStatus);

        View systemStatusInfoView = statusView.findViewById(R.id.LinearLayoutSystemStatusInfo);
        systemStatusInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage",
                        "BUTTON_CLICK"), "OPEN_PAGE", "SystemStatusPage", 0L);

                Intent intent = new Intent(getActivity(), SystemStatusFixAllActivity.class);
                // The activity is started through the host activity, using the same request code 1
                // that onActivityResult checks.
                getActivity().startActivityForResult(intent, 1);
            }
        });

        updateStatus(true);
        return statusView;
    }

    @Override
    public void updateUIOnResume() {
        // Do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        updateStatus(true);

        // The cast requires the host to be NavigationDrawerActivity; any other host throws
        // ClassCastException.
        BaseDrawerActivity baseActivity = (NavigationDrawerActivity) getActivity();
        RiskState status = ScanStateHelper.getSavedState();
        NotificationHelper.cancelNotification(baseActivity, 99);
        NotificationHelper.showStatusNotification(baseActivity);
        if (baseActivity.toolbar != null) {
            // The toolbar uses ScanStateHelper's saved state, while the tile uses the preference
            // string, and both are refreshed after applyCurrentState.
            switch (status) {
                case SAFE:
                    baseActivity.setToolbarBgcolors(R.color.safe_primary, R.color.safe_primary_dark);
                    break;
                case RISKY:
                    baseActivity.setToolbarBgcolors(R.color.risky_primary, R.color.risky_primary_dark);
                    break;
                case DANGER:
                    baseActivity.setToolbarBgcolors(R.color.dangerous_primary, R.color.dangerous_primary_dark);
                    break;
            }
        }

    }
}
