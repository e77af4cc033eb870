/*
 * Runs an antivirus scan through a bound service and shows its live progress, counts and risk
 * level. onCreateView picks full or quick scan from preferences and binds the service; the
 * connection callback clears the static scan lists and starts the scan with a ScanCallback.
 * ScanCallback turns service events into handler messages (what 4 for state changes, what 5 for
 * each item), so the view updates happen on the handler's thread. scanState moves from 2
 * (scanning) to 3 (finished or cancelled) and decides whether a finish closes the activity,
 * whether cancel acts and whether onResume prunes the result lists. scannedCount is static and is
 * shared by every instance.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.ScanLists;
import com.alvinix.cisme.antivirus.adapter.ListCacheUtils;
import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.antivirus.progress.ProgressListener;
import com.alvinix.cisme.antivirus.model.IVirusScanService;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.scanresult.RiskState;
import com.alvinix.cisme.antivirus.scanresult.ScanStateHelper;
import com.alvinix.cisme.antivirus.service.VirusScanService;
import com.alvinix.cisme.antivirus.ui.activity.AntivirusMainActivity;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.alvinix.cisme.comodolib.util.DefaultAlertDialog;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.yscs.android.square_progressbar.SquareProgressBar;

public final class ScanProgressFragment extends BaseFragment {

    /**
     * Holds the views of one counter tile: its container, its label and its number.
     */
    final class ThreatCountHolder {
        View container;
        TextViewCustom typeText;
        TextViewCustom countText;
    }

    /**
     * Each method is synchronized on the callback, so the cancelled flag is read and written under
     * one lock.
     */
    final class ScanCallback extends IVirusScanServiceCallback.ScanCallbackStub {

        private boolean cancelled = false;

        @Override
        public synchronized void onScanStarted() {
            // what 4: scan state changed, arg1 2: scanning
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.arg1 = 2;
            handler.sendMessage(msg);
            NotificationHelper.showScanningNotification(getActivity(), null);
        }

        @Override
        public synchronized void onProgress(int finishedPer, long elapsedTime) {
            // Once onScanFinished has set cancelled, later progress reports are dropped.
            if (!cancelled) {
                AppPreferences prefs = AppPreferences.getInstance(appContext);
                long time = System.currentTimeMillis();
                // commit writes the scan time synchronously before the finish message is posted.
                prefs.editor.putLong("last_scan_date", time).commit();
                // what 4: scan state changed, arg1 3: scan finished
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.arg1 = 3;
                msg.arg2 = finishedPer;
                handler.sendMessage(msg);
                // Setting state 3 here means an onScanFinished that follows sees a state other
                // than 2 and leaves the activity open.
                scanState = 3;
            }
        }

        @Override
        public synchronized void onItemResult(ScannableItemInfo itemScanResult, int totalItemToScan) {
            // Failed items are not forwarded, so they never count toward scannedCount or the
            // percentage.
            if (!cancelled && !itemScanResult.status.equals(ScanStatus.FAIL)) {
                // what 5: one item result is ready
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.arg1 = totalItemToScan;
                msg.obj = itemScanResult;
                handler.sendMessage(msg);
            }
        }

        @Override
        public synchronized boolean isCancelled() {
            return cancelled;
        }

        @Override
        public synchronized void onScanFinished() {
            cancelled = true;
            // The host activity is closed only if the finish arrives while the state is still 2
            // and the fragment is still in it.
            Activity activity = getActivity();
            if (scanState == 2 && activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Static, so it is shared across instances; it is reset to 0 each time a new scan starts.
     */
    public static int scannedCount = 0;

    private Context appContext;

    private List scanResults = new ArrayList();
    /**
     * Stays -1 until the service returns an id; cancelScan is called with whatever value it holds.
     */
    private long scanId = -1;
    /**
     * Volatile because it is written both from the scan callback and on the handler's thread.
     */
    private volatile int scanState;
    private int scanKind;

    private LinearLayout rootView;
    private ButtonView cancelButton;

    private TextViewCustom percentageText;
    private SquareProgressBar progressBar;
    private ThreatCountHolder threatCounter;
    private ThreatCountHolder riskCounter;
    private ThreatCountHolder totalCounter;

    /**
     * The last percent shown; the handler redraws only when a new integer percent differs from it.
     */
    private double progress = 0;
    /**
     * Stops a reconnect of the service from starting a second scan; it is cleared when state 3
     * arrives.
     */
    private boolean scanStarted;

    /**
     * The handler only raises this: a RISK result sets DANGER, and NEEDS_ATTENTION sets RISKY only
     * when the level is not already DANGER.
     */
    private RiskState threatLevel = RiskState.NO_STATE;
    private AppPreferences prefsHelper;

    private ProgressListener scanHost;
    private IVirusScanService scanService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            scanService = IVirusScanService.ScanServiceStub.asInterface(service);

            if (!scanStarted) {
                // The static result lists are emptied before the scan so counts from an earlier
                // scan are not carried over.
                ScanLists.pendingScans.clear();
                ScanLists.ignoredFiles.clear();
                ScanLists.quarantinedFiles.clear();

                scanStarted = true;
                scannedCount = 0;
                progress = 0;

                try {
                    ScanCallback callback = new ScanCallback();
                    if (scanService != null) {
                        // Only 11 (full) and 13 (quick) start a scan; scanId keeps the id the
                        // service returns.
                        if (scanKind == 11) {
                            scanId = scanService.startFullScan(callback);
                        } else if (scanKind == 13) {
                            scanId = scanService.startQuickScan(callback);
                        }
                    }
                } catch (Exception e) {
                    // Any failure to start is only logged, so the screen stays on 0% with no scan
                    // running.
                    Log.e("ScanProgressPage", e.getMessage(), e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nulling the service makes a later cancel skip the remote call.
            scanService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.sendScreenView(getActivity(), "ScanProgressPage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        appContext = getActivity();
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_antivirus_scan, container,
                false);

        // The host activity must implement ProgressListener and be an AntivirusMainActivity;
        // otherwise these casts throw.
        scanHost = (ProgressListener) getActivity();
        prefsHelper = AppPreferences.getInstance((AntivirusMainActivity) scanHost);
        // 11 and 13 select which scan the service starts
        scanKind = 12;
        // With no scheduled scan pending, the SD-card setting picks full (11) over quick (13); for
        // a scheduled scan the stored schedule_scan_kind flag decides instead.
        if (!prefsHelper.sharedPreferences.getBoolean("schedule_scan_prop", false)) {
            if (prefsHelper.isIncludeSdEnabled()) {
                scanKind = 11;
            } else {
                scanKind = 13;
            }
        } else {
            if (prefsHelper.sharedPreferences.getBoolean("schedule_scan_kind", false)) {
                scanKind = 11;
            } else {
                scanKind = 13;
            }
        }
        // The schedule flag is cleared so the next manual scan falls back to the SD-card setting.
        prefsHelper.setScheduleScanProp(false);
        ((AntivirusMainActivity) scanHost).setToolbarBgcolors(R.color.white, R.color.black);
        ((AntivirusMainActivity) scanHost).setTitle(R.string.scanning);

        threatCounter = new ThreatCountHolder();
        threatCounter.container = rootView.findViewById(R.id.viewThreat);
        threatCounter.countText = (TextViewCustom) threatCounter.container
                .findViewById(R.id.TextViewCount);
        threatCounter.countText.setTextColor(getResources().getColor(R.color.dangerous_primary));
        threatCounter.typeText = (TextViewCustom) threatCounter.container
                .findViewById(R.id.TextViewType);
        threatCounter.typeText.setText(getString(R.string.risky_uppercase));

        riskCounter = new ThreatCountHolder();
        riskCounter.container = rootView.findViewById(R.id.viewRisk);
        riskCounter.countText = (TextViewCustom) riskCounter.container
                .findViewById(R.id.TextViewCount);
        riskCounter.countText.setTextColor(getResources().getColor(R.color.risky_primary));
        riskCounter.typeText = (TextViewCustom) riskCounter.container
                .findViewById(R.id.TextViewType);
        riskCounter.typeText.setText(getString(R.string.needs_attention_uppercase));

        totalCounter = new ThreatCountHolder();
        totalCounter.container = rootView.findViewById(R.id.viewTotalCount);
        totalCounter.countText = (TextViewCustom) totalCounter.container
                .findViewById(R.id.TextViewCount);
        totalCounter.typeText = (TextViewCustom) totalCounter.container
                .findViewById(R.id.TextViewType);
        totalCounter.typeText.setText(getString(R.string.scanned_apps));

        // Both risk tiles stay hidden until the first result of their kind arrives.
        threatCounter.container.setVisibility(View.GONE);
        riskCounter.container.setVisibility(View.GONE);

        percentageText = (TextViewCustom) rootView.findViewById(R.id.textViewPercentage);

        progressBar = (SquareProgressBar) rootView.findViewById(R.id.progressBarScan);
        progressBar.setImage(R.drawable.progress_invis);
        progressBar.setBackgroundResource(R.drawable.progress_frame_hdpi);
        progressBar.setColorRGB(getResources().getColor(R.color.scan_blue));
        progressBar.setWidth(12);

        cancelButton = (ButtonView) rootView.findViewById(R.id.footerButton);
        cancelButton.setBackgroundResource(R.drawable.button_bg_blue);
        cancelButton.setText(R.string.cancel_uppercase);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        // The scan starts from onServiceConnected once binding completes; onDestroy unbinds.
        Intent intent = new Intent(getActivity(), VirusScanService.class);
        getActivity().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);

        return rootView;
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button asks for confirmation instead of navigating up; other items go
        // to the superclass.
        boolean isConsumed = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                showCancelDialog();
                break;
            }
            default: {
                isConsumed = super.onOptionsItemSelected(item);
                break;
            }
        }
        return isConsumed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreateView.
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after a finished or cancelled scan: drops quarantined and ignored entries that are
        // not SD-card files and whose label no longer matches an installed package name, e.g. an
        // app removed while the app was in the background.
        if (scanState == 3) {
            List installedApps = new ArrayList();
            PackageManager pm = getActivity().getPackageManager();
            // GET_UNINSTALLED_PACKAGES also lists packages removed but still having data kept, so
            // those are still treated as present.
            List apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (int i = 0; i < apps.size(); i++) {
                ApplicationInfo info = (ApplicationInfo) apps.get(i);
                if (info != null && info.packageName != null && !info.packageName.equals("")) {
                    installedApps.add(info.packageName);
                }
            }

            Iterator i = ScanLists.quarantinedFiles.iterator();
            while (i.hasNext()) {
                ScannableItemInfo info = (ScannableItemInfo) i.next();

                if (!info.sourceType.equals(ItemSource.SDCARD_FILE)
                        && !installedApps.contains(info.label)) {
                    i.remove();
                }
            }

            i = ScanLists.ignoredFiles.iterator();
            while (i.hasNext()) {
                ScannableItemInfo info = (ScannableItemInfo) i.next();

                if (!info.sourceType.equals(ItemSource.SDCARD_FILE)
                        && !installedApps.contains(info.label)) {
                    i.remove();
                }
            }

            ListCacheUtils.refillPendingScans();
        }
    }

    @Override
    public void updateUIOnResume() {
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // scan state changed; state 3 means the scan finished
                case 4: {
                    // arg1 comes from the callback: 2 when the scan starts, 3 when it ends.
                    scanState = msg.arg1;
                    if (msg.arg1 == 3) {
                        scanStarted = false;
                        ListCacheUtils.refillPendingScans();
                        ScanStateHelper.applyState(threatLevel);
                        // arg2 carries the finishedPer value from onProgress to the host.
                        scanHost.onProgress(msg.arg2);
                    }
                    break;
                }

                // one item scanned; arg1 holds the total number of items
                case 5: {
                    ScannableItemInfo scanResult = (ScannableItemInfo) msg.obj;
                    // New results go to the front, so the newest item is first.
                    scanResults.add(0, scanResult);

                    // A total of 0 would divide by zero, so such messages only add the result to
                    // the list.
                    if (msg.arg1 != 0) {
                        // Integer division truncates: with 40 items, the 10th result gives
                        // 10*100/40 = 25; with 3 items, the first gives 33.
                        int percent = (++scannedCount) * 100 / msg.arg1;

                        // When the fragment is detached, the scan notification (id 1) is cancelled
                        // instead of touching the views.
                        if (getActivity() == null) {
                            NotificationHelper.cancelNotification(ComodoApplication.getAppContext(),
                                    1);
                        } else if (percent != progress) {
                            progress = percent;
                            progressBar.setProgress(progress);
                            percentageText.setText(getActivity().getResources().getString(
                                    R.string.scan_progress_percentage,
                                    Integer.toString(percent)));
                            NotificationHelper.updateScanProgress(threatLevel, appContext,
                                    (int) progress);
                        }

                        // RISK results raise the level to DANGER, and NEEDS_ATTENTION results
                        // raise it to RISKY, each showing its tile.
                        if (scanResult.status.equals(ScanStatus.RISK)) {
                            if (threatCounter.container.getVisibility() != View.VISIBLE) {
                                threatCounter.container.setVisibility(View.VISIBLE);
                            }
                            threatLevel = RiskState.DANGER;
                        } else if (scanResult.status.equals(ScanStatus.NEEDS_ATTENTION)) {
                            if (threatLevel != RiskState.DANGER) {
                                threatLevel = RiskState.RISKY;
                            }

                            if (riskCounter.container.getVisibility() != View.VISIBLE) {
                                riskCounter.container.setVisibility(View.VISIBLE);
                            }
                        }
                        NotificationHelper.setIconForState(threatLevel);

                        // The tile numbers come from the sizes of the static ScanLists, not from
                        // counts kept here; only the total uses scannedCount.
                        if (getActivity() != null) {
                            threatCounter.countText.setText(Integer
                                    .toString(ScanLists.quarantinedFiles.size()));
                            riskCounter.countText.setText(Integer
                                    .toString(ScanLists.ignoredFiles.size()));
                            totalCounter.countText.setText(Integer.toString(scannedCount));
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private void showCancelDialog() {

        DefaultAlertDialog dialogAll = DefaultAlertDialog.newInstance(R.string.scanning,
                R.string.antivirus_cancel_scan_message);
        dialogAll.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acts only while scanning; otherwise Yes does nothing.
                if (scanState == 2) {
                    AnalyticsHelper.sendEvent(
                            TextFormatter.joinWithDash("ScanProgressPage", "BUTTON_CLICK"),
                            "CANCEL", "", 0L);
                    try {
                        if (scanService != null) {
                            scanService.cancelScan(scanId);
                        }
                    } catch (RemoteException e) {
                        Log.e("ScanProgressPage", e.getMessage(), e);
                    }
                    // Setting 3 at once means a second confirmation does nothing and a later
                    // onScanFinished leaves the activity open.
                    scanState = 3;
                }
            }
        });
        dialogAll.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Any exception from show, such as showing after the state is saved, is ignored, so the
        // dialog simply does not appear.
        try {
            dialogAll.show(getFragmentManager(), "ScanProgressPage");
        } catch (Exception e) {
        }
    }
}
