/*
 * Landing screen with a scan button, three companion-app tiles, an overflow menu and an embedded
 * status header. Each tap or menu pick sends an analytics event and then starts an activity,
 * shares or rates the app, or opens a companion app through PackageUtil. onCreateView adds
 * SystemStatusFragment as a child fragment only when none is present and wires all four views to
 * one listener. On attach, unless a stored flag marks the showcase as seen, a delayed task
 * launches FirstScanActivity with the scan button as a labelled point; that task reads scanButton,
 * which onCreateView assigns.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.resources.ArrayResolver;
import com.alvinix.cisme.antivirus.ui.activity.AboutUsActivity;
import com.alvinix.cisme.antivirus.ui.activity.AntivirusMainActivity;
import com.alvinix.cisme.antivirus.ui.activity.FirstScanActivity;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.comodolib.util.PackageUtil;
import com.alvinix.cisme.comodolib.util.ShareUtil;
import com.mobifone.antivirus.R;
import com.octo.android.robodemo.LabeledPoint;

import java.util.ArrayList;

/**
 * Home page fragment class. It is the landing page of the application
 */
public final class HomeFragment extends BaseFragment {

    /**
     * Set to false the first time the showcase launches and never reset, so one fragment instance
     * starts it at most once even if several delayed tasks were posted.
     */
    private boolean showcasePending = true;
    private ImageView scanButton;
    /**
     * A new instance is created on every onCreateView, even when the tag check skips adding it, so
     * this field can point to an instance that was never attached.
     */
    public SystemStatusFragment systemStatusFragment;

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        // Each case sends an event whose category is "HomePage" and THREE_DOT_ITEM_CLICK combined
        // by TextFormatter.joinWithDash, then acts; ids with no case still reach the superclass
        // call below.
        switch (item.getItemId()) {
            case R.id.action_rate_app:
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "THREE_DOT_ITEM_CLICK"),
                        "RATE_APP", "", 0);
                ShareUtil.rateTheApp(getActivity(), "com.mobifone.antivirus");
                break;
            case R.id.action_download_backup:
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "THREE_DOT_ITEM_CLICK"),
                        "START_APP", getString(R.string.backup_title), 0);
                // PackageUtil receives a package name and a URL-encoded referrer string; the same
                // three package and referrer pairs are repeated in the click listener, so a change
                // must be made in both places.
                PackageUtil.checkAppOpenOrDownload(getActivity(),
                        "com.alvinix.cisme.backup",
                        "utm_source%3DCMB-RedirectLink%26utm_medium%3DCMS-Inapp%26anid%3Dadmob");
                break;
            case R.id.action_download_antitheft:
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "THREE_DOT_ITEM_CLICK"),
                        "START_APP", getString(R.string.antitheft_title), 0);
                PackageUtil.checkAppOpenOrDownload(getActivity(),
                        "com.alvinix.mobile.comodoantitheft",
                        "utm_source%3DCAT-RedirectLink%26utm_medium%3DCMS-Inapp%26anid%3Dadmob");
                break;
            case R.id.action_download_applock:
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "THREE_DOT_ITEM_CLICK"),
                        "START_APP", getString(R.string.app_lock_title), 0);
                PackageUtil.checkAppOpenOrDownload(getActivity(),
                        "com.alvinix.cisme.applock",
                        "utm_source%3DCAL-RedirectLink%26utm_medium%3DCMS-Inapp%26anid%3Dadmob");
                break;
            case R.id.action_about_us:
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "THREE_DOT_ITEM_CLICK"),
                        "OPEN_PAGE", getString(R.string.title_activity_about_us), 0);
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.action_share_app:
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "THREE_DOT_ITEM_CLICK"),
                        "SHARE_APP", "", 0);
                ShareUtil.shareApp(getActivity(), getString(R.string.action_share),
                        getString(R.string.sharing_text, "com.mobifone.antivirus"));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the scan button and the three tiles, and dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The scan check is a separate if, not part of the else-if chain below; because the
            // ids differ, only one branch runs per click.
            if (v.getId() == R.id.scanNow) {
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "BUTTON_CLICK"),
                        "SCAN", "", 0);
                startActivity(new Intent(getActivity(), AntivirusMainActivity.class));
            }
            if (v.getId() == R.id.LinearLayoutAntiTheft) {
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "BUTTON_CLICK"),
                        "START_APP", getString(R.string.antitheft_title), 0);
                PackageUtil.checkAppOpenOrDownload(getActivity(),
                        "com.alvinix.mobile.comodoantitheft",
                        "utm_source%3DCAT-RedirectLink%26utm_medium%3DCMS-Inapp%26anid%3Dadmob");

            } else if (v.getId() == R.id.LinearLayoutAppLock) {
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "BUTTON_CLICK"),
                        "START_APP",
                        getString(R.string.app_lock_title), 0);
                PackageUtil.checkAppOpenOrDownload(getActivity(),
                        "com.alvinix.cisme.applock",
                        "utm_source%3DCAL-RedirectLink%26utm_medium%3DCMS-Inapp%26anid%3Dadmob");

            } else if (v.getId() == R.id.LinearLayoutBackup) {
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("HomePage", "BUTTON_CLICK"),
                        "START_APP",
                        getString(R.string.backup_title), 0);
                PackageUtil.checkAppOpenOrDownload(getActivity(),
                        "com.alvinix.cisme.backup",
                        "utm_source%3DCMB-RedirectLink%26utm_medium%3DCMS-Inapp%26anid%3Dadmob");
            }
        }
    };

    @Override
    public final void onAttach(final Activity activity) {

        super.onAttach(activity);

        AppPreferences appPrefs = AppPreferences.getInstance(getActivity());
        // Reads the raw SharedPreferences held by AppPreferences; no code in this class writes
        // is_showcase_seen.
        boolean showcaseNotSeen = !appPrefs.sharedPreferences.getBoolean("is_showcase_seen",
                false);

        // Shows the scan button showcase once, shortly after attaching
        if (showcaseNotSeen) {
            // The Handler binds to the thread calling onAttach, which is the main thread, so run
            // executes there after 500 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // getActivity() is null if the fragment has detached within those 500 ms: no
                    // showcase then.
                    boolean isHomePageScrollSeen = getActivity() == null
                            || getActivity().getSharedPreferences("default",
                            Context.MODE_PRIVATE).getBoolean("HomePage", false);

                    // Two flags gate the showcase: is_showcase_seen in AppPreferences is checked
                    // before posting, and the HomePage key in the "default" preferences file is
                    // checked when the task fires.
                    if (!isHomePageScrollSeen && showcasePending) {
                        showcasePending = false;
                        String activityId = "HomePage";
                        ArrayList<LabeledPoint> points = new ArrayList<LabeledPoint>();
                        // The labelled point targets scanButton; the point list and the activity
                        // id travel to FirstScanActivity as intent extras.
                        points.add(new LabeledPoint(scanButton,
                                getResources().getString(R.string.show_case_text)));

                        Intent intent = new Intent(getActivity(), FirstScanActivity.class);
                        intent.putExtra("BUNDLE_KEY_DEMO_ACTIVITY_ID", activityId);
                        intent.putParcelableArrayListExtra(
                                "BUNDLE_KEY_DEMO_ARRAY_LIST_POINTS", points);
                        startActivity(intent);
                    }
                }
            }, 500);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu below to be called and the overflow menu to be
        // inflated.
        setHasOptionsMenu(true);
        AnalyticsHelper.sendScreenView(getActivity(), "HomePage");
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        inflater.inflate(R.menu.home_main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.layout_home,
                container, false);

        // Called only to create or initialise the resolver singleton with this activity; the
        // returned instance is discarded.
        ArrayResolver.getInstance(getActivity());
        systemStatusFragment = new SystemStatusFragment();

        // The status header is added as a child fragment into the layout's antivirus container
        // once; the child fragment manager keeps it and rebuilds its view with this one.
        if (getChildFragmentManager().findFragmentByTag("SystemStatusHeaderPage") == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.linearLayoutAntivirus, systemStatusFragment, "SystemStatusHeaderPage").commit();
        }

        // All four views get the same listener, which tells them apart by id.
        scanButton = (ImageView) rootView.findViewById(R.id.scanNow);
        scanButton.setOnClickListener(clickListener);
        ((LinearLayout) rootView.findViewById(R.id.LinearLayoutAntiTheft)).setOnClickListener(clickListener);
        ((LinearLayout) rootView.findViewById(R.id.LinearLayoutAppLock)).setOnClickListener(clickListener);
        ((LinearLayout) rootView.findViewById(R.id.LinearLayoutBackup)).setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public final void onResume() {

        super.onResume();
    }

    @Override
    public void updateUIOnResume() {
    }

}
