/*
 * Builds the fix-all status screen as one list held in the shared ScanLists.pendingScans. The list
 * starts with status items for inactive protections, an outdated virus database, a due quick scan
 * or the scanned app count, followed by stored results from the "scanresultapps" table. buildItems
 * fills that list and creates a new presenter and summary; updateStatusUi then reads the saved
 * risk state into the header, the notification and the toolbar, and the adapter redraws. The
 * footer button either starts the fix flow through ScanResultPresenter, whose dialog listeners
 * loop back to recompute the summary, or leaves the screen. A Handler, handed to the observer,
 * adapter and presenter and posted to by the package receiver, rebuilds or drops entries by
 * message number.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.ScanLists;
import com.alvinix.cisme.antivirus.adapter.ScannableItemAdapter;
import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.antivirus.bookmarks.BookmarkObserver;
import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.database.contract.TrustedListContract.TrustedListColumns;
import com.alvinix.cisme.antivirus.model.ScanCategory;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScanSummary;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.scanresult.RiskState;
import com.alvinix.cisme.antivirus.scanresult.ScanResultPresenter;
import com.alvinix.cisme.antivirus.scanresult.ScanStateHelper;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.List;

import static com.alvinix.cisme.antivirus.model.ScanSummary.DisplayMode.MODE_LIST;
import static com.alvinix.cisme.antivirus.model.ScanSummary.DisplayMode.MODE_SUMMARY;

/**
 * Shows detail information about current scan status
 */
public final class SystemStatusFixAllFragment extends BaseFragment {

    /**
     * List of status items and scan results
     */
    public ListView listView;

    /**
     * Adapter for driving listview
     */
    public ScannableItemAdapter adapter;
    /**
     * BookmarkObserver instance for monitoring trusted change.
     */
    private BookmarkObserver contentObserver;
    /**
     * Header views; ScanStateHelper.bindStateToViews restyles these together with the footer
     * button whenever updateStatusUi runs.
     */
    private ImageView statusIcon;
    private ViewGroup headerView;
    private TextViewCustom statusText;
    private ButtonView footerButton;
    /**
     * Presenter that applies fixes to the listed items
     */
    public ScanResultPresenter fixAllManager = null;
    /**
     * Storage of scan results
     */
    private ScannableItemDao scanResultStore;
    private AppPreferences settings;
    /**
     * Summary of current result set.
     */
    private ScanSummary scanSummary = null;
    private View rootView;
    /**
     * True if current screen is accessed after scan
     */
    private boolean fromScanning;
    /**
     * Status items shown before the scan results.
     */
    public List items = new ArrayList<>();
    /**
     * Last state read by updateStatusUi; it stays null until that method has run once, and
     * fixAllClickListener branches on it.
     */
    private RiskState status = null;

    /**
     * For a DANGER or RISKY state the mode is forced to risk only, then recomputed, and then
     * handled per mode. Any other state goes straight to leaveScreen. A null status throws on the
     * equals call unless it is DANGER, so updateStatusUi must have run first.
     */
    private View.OnClickListener fixAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (status == RiskState.DANGER || status.equals(RiskState.RISKY)) {

                // Only the risky and dangerous path logs with an empty label; the leave path below
                // logs the drawer activity name instead.
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("SystemStatusPage",
                        "BUTTON_CLICK"), "FIX_ALL", "", 0L);

                // Setting risk-only mode before updateResultState lets that call choose the final
                // mode, so the switch below acts on the recomputed value and not on the value set
                // here.
                scanSummary.displayMode = ScanSummary.DisplayMode.MODE_RISK_ONLY;
                ScanResultPresenter.updateResultState(scanSummary);

                // Only MODE_SUMMARY and MODE_LIST do anything here; any other mode ends the click
                // with no dialog.
                switch (scanSummary.displayMode) {
                    case MODE_SUMMARY:
                        fixAllManager.showFixAllDialog(fixConfirmListener, dismissListener, fixAllManager.buildRemoveAllMessage(scanSummary.appRiskCount,
                                scanSummary.sdcardRiskCount));
                        break;
                    case MODE_LIST:
                        // The presenter works on this fragment's status items, so it must be given
                        // the current list before fixSpecific runs.
                        fixAllManager.items = items;
                        fixAllManager.fixSpecific();

                        // After the specific fixes, a dialog is shown only when app or sdcard
                        // attention items remain, and its message is built from those two counts.
                        if (scanSummary.appAttentionCount != 0 || scanSummary.sdcardAttentionCount != 0)
                            fixAllManager.showFixAllDialog(fixConfirmListener, dismissListener, fixAllManager.buildRemoveAllMessage(scanSummary.appAttentionCount,
                                    scanSummary.sdcardAttentionCount));
                }
                return;
            }

            AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("SystemStatusPage",
                    "BUTTON_CLICK"), "FIX_ALL", NavigationDrawerActivity.class.getSimpleName(), 0L);

            leaveScreen();
        }
    };
    /**
     * Listener for the confirm button of the fix dialog
     */
    private DialogInterface.OnClickListener fixConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Removes every listed risk first, so updateResultState below computes the mode from
            // what is left. The same dialog may then open again until the mode settles elsewhere.
            fixAllManager.removeAll(scanSummary);
            ScanResultPresenter.updateResultState(scanSummary);

            switch (scanSummary.displayMode) {
                case MODE_SUMMARY:
                    fixAllManager.showFixAllDialog(fixConfirmListener, dismissListener, fixAllManager.buildRemoveAllMessage(scanSummary.appRiskCount,
                            scanSummary.sdcardRiskCount));
                    break;
                case MODE_LIST:
                    fixAllManager.items = items;
                    fixAllManager.fixSpecific();

                    if (scanSummary.appAttentionCount != 0 || scanSummary.sdcardAttentionCount != 0)
                        fixAllManager.showFixAllDialog(fixConfirmListener, dismissListener, fixAllManager.buildRemoveAllMessage(scanSummary.appAttentionCount,
                                scanSummary.sdcardAttentionCount));
            }

            // Dismisses the dialog that was confirmed; any new dialog opened by the switch above
            // is a separate instance.
            dialog.dismiss();
        }
    };

    /**
     * Listener for the cancel button of the fix dialog
     */
    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Cancel removes nothing but still recomputes the state. In MODE_SUMMARY the same
            // counts produce the same dialog again, so cancelling can reopen it.
            ScanResultPresenter.updateResultState(scanSummary);
            switch (scanSummary.displayMode) {
                case MODE_SUMMARY:
                    fixAllManager.showFixAllDialog(fixConfirmListener, dismissListener, fixAllManager.buildRemoveAllMessage(scanSummary.appRiskCount,
                            scanSummary.sdcardRiskCount));
                    break;
                case MODE_LIST:
                    fixAllManager.items = items;
                    fixAllManager.fixSpecific();

                    if (scanSummary.appAttentionCount != 0 || scanSummary.sdcardAttentionCount != 0)
                        fixAllManager.showFixAllDialog(fixConfirmListener, dismissListener, fixAllManager.buildRemoveAllMessage(scanSummary.appAttentionCount,
                                scanSummary.sdcardAttentionCount));
            }

            dialog.dismiss();
        }
    };
    /**
     * Receiver for uninstalled packages.
     */
    private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.e("SystemStatusPage", "uninstallllllllllll");
            // For ACTION_PACKAGE_REMOVED the data URI has the form package:<name>, so the
            // scheme-specific part is the package name.
            String packageName = intent.getData().getSchemeSpecificPart().trim();
            if (packageName != null && !packageName.equals("")) {
                Log.e("SystemStatusPage", packageName);
                // The work is posted as message 7 so that the store and the list are changed
                // through the handler's thread, like every other update.
                Message message = handler.obtainMessage();
                message.what = 7;
                message.obj = packageName;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Handler for updating views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Messages 9 and 16 both rebuild everything from preferences and the store, then
                // redraw.
                case 9:
                    buildItems();
                    updateStatusUi();
                    adapter.notifyDataSetChanged();
                    break;

                // package removed
                case 7:
                    // Deletes the stored result keyed by the package name, then drops the matching
                    // entry from the displayed list.
                    String packageName = (String) msg.obj;
                    scanResultStore.deleteItemByPackage("scanresultapps", packageName);

                    // Entries are matched on their label field. After the first match, i is moved
                    // to the last index so the increment ends the loop; only one entry is removed,
                    // which also avoids skipping items after a shift.
                    int i = 0;
                    while (i < ScanLists.pendingScans.size()) {
                        String packName = ((ScannableItemInfo) ScanLists.pendingScans.get(i)).label;
                        if (packName != null && packName.equals(packageName)) {
                            ScanLists.pendingScans.remove(i);
                            i = ScanLists.pendingScans.size() - 1;
                        }
                        i++;
                    }
                    // The summary counts are recomputed before updateStatusUi so the header
                    // reflects the removal.
                    scanSummary.refresh();
                    updateStatusUi();
                    adapter.notifyDataSetChanged();
                    break;

                case 16:

                    buildItems();
                    updateStatusUi();
                    adapter.notifyDataSetChanged();
                    break;

                // Drops one entry from the display only; unlike message 6, the store is left
                // untouched. A null object is ignored.
                case 8:
                    ScannableItemInfo scanResult = (ScannableItemInfo) msg.obj;
                    if (scanResult != null) {
                        ScanLists.pendingScans.remove(scanResult);
                        scanSummary.refresh();
                        updateStatusUi();
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case 30:
                    refresh();
                    break;
                case 31:
                    for (int j = 0; j < scanSummary.attentionItems.size(); j++) {

                        if (((ScannableItemInfo) scanSummary.attentionItems.get(j)).scanType
                                .equals(ScanCategory.UPDATE)) {

                        }
                    }
                    break;
                // Deletes from the store and the list, but only when the list is non-empty and the
                // adapter exists. Any exception is logged rather than thrown.
                case 6:
                    try {
                        if (ScanLists.pendingScans != null && ScanLists.pendingScans.size() != 0) {
                            if (adapter != null) {
                                ScannableItemInfo removedResult = (ScannableItemInfo) msg.obj;
                                // This path keys the store deletion on the item's path, while
                                // message 7 keys it on the package name.
                                scanResultStore.deleteItemByPackage("scanresultapps",
                                        removedResult.path);
                                ScanLists.pendingScans.remove(removedResult);
                                scanSummary.refresh();
                                updateStatusUi();
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        Log.e("SystemStatusPage", e.getMessage(), e);
                    }
                    break;

            }

        }
    };

    /**
     * Registers the receiver for removed packages
     */
    private void registerPackageReceiver() {
        // The same filter is registered with both the system and the local broadcast manager, and
        // unregisterPackageReceiver undoes both.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // The filter's "package" data scheme is required, since ACTION_PACKAGE_REMOVED broadcasts
        // carry a package: URI and a filter without that scheme would not match them.
        getActivity().registerReceiver(packageRemovedReceiver, filter);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                packageRemovedReceiver, filter);

    }

    /**
     * Unregisters the receiver for removed packages; it may already be unregistered
     */
    private void unregisterPackageReceiver() {
        // Local unregister comes first and outside the try; only the system unregister is guarded,
        // because it throws IllegalArgumentException when the receiver is not registered there.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(packageRemovedReceiver);
        try {
            getActivity().unregisterReceiver(packageRemovedReceiver);
        } catch (IllegalArgumentException e) {
            Log.d("SystemStatusPage", e.getMessage());
        }
    }

    /**
     * Registers the content observer for trusted list changes.
     */
    private void registerScanObserver() {
        // This runs from both onCreateView and onResume, but one observer is registered for the
        // fragment's life and unregistered in onDestroy.
        if (contentObserver != null) return;
        // The observer is given the handler, so trusted-list changes reach this fragment through
        // handler messages.
        contentObserver = new BookmarkObserver(handler);
        ContentResolver cr = getActivity().getContentResolver();
        cr.registerContentObserver(TrustedListColumns.CONTENT_URI, true,
                contentObserver);
    }

    /**
     * Method for removing item from listview without rescanning
     *
     * @param item Item to remove
     */
    public void removeItem(ScannableItemInfo item) {
        // A null item skips both removals, but the header, the summary and the adapter are still
        // refreshed.
        if (item != null) {

            int i = 0;

            // Matches on scan type, not identity, and removes only the first entry of that type.
            // For example, removing an UPDATE item drops the first UPDATE entry in the list.
            while (i < ScanLists.pendingScans.size()) {
                if (((ScannableItemInfo) ScanLists.pendingScans.get(i)).scanType
                        .equals(item.scanType)) {
                    ScanLists.pendingScans.remove(i);
                    break;
                }
                i++;
            }

            // The same first-by-type removal is applied to items, so the presenter's list stays in
            // step with the display.
            int index = 0;

            while (index < items.size()) {
                if (((ScannableItemInfo) items.get(index)).scanType.equals(item.scanType)) {
                    items.remove(index);
                    break;
                }
                index++;
            }
        }
        // Relies on buildItems having run, since scanSummary and the adapter are created there.
        updateStatusUi();
        scanSummary.refresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the status items and the pending scan list.
     */
    public void buildItems() {

        // Clears and refills the same list object rather than replacing it, so the adapter built
        // over ScanLists.pendingScans sees the new content after notifyDataSetChanged. The shown
        // code never reassigns that list.
        ScanLists.pendingScans.clear();
        items.clear();

        // Status items are added in a fixed order: real-time protection, secure browsing, database
        // update, quick scan, then the scanned count. Each appears only when its condition holds.
        if (!AppPreferences.getInstance(getActivity()).isRealTimeProtectionEnabled()) {
            ScannableItemInfo realtimeInfo = new ScannableItemInfo();
            realtimeInfo.setScanType(ScanCategory.RTP);
            realtimeInfo.status = ScanStatus.NEEDS_ATTENTION;
            realtimeInfo.packageName = getString(R.string.real_time_protection_inactive);
            realtimeInfo.hash = getString(R.string.tap_to_activate);
            realtimeInfo.detail = "15min";
            items.add(realtimeInfo);
        }
        if (!settings.getBooleanValue(getString(R.string.setting_secure_browsing_key), false)) {
            ScannableItemInfo secureBrowsingInfo = new ScannableItemInfo();
            secureBrowsingInfo.setScanType(ScanCategory.SECURE_BROWSING);
            secureBrowsingInfo.status = ScanStatus.NEEDS_ATTENTION;
            secureBrowsingInfo.packageName = getString(R.string.secure_browsing_inactive);
            secureBrowsingInfo.hash = getString(R.string.tap_to_activate);
            items.add(secureBrowsingInfo);
        }
        if (!settings.isVirusDbUpToDate()) {
            ScannableItemInfo antivirusInfo = new ScannableItemInfo();
            antivirusInfo.setScanType(ScanCategory.UPDATE);
            antivirusInfo.status = ScanStatus.NEEDS_ATTENTION;
            antivirusInfo.packageName = getString(R.string.update_new_virusdb_available);
            antivirusInfo.hash = getString(R.string.tap_to_update);
            antivirusInfo.detail = "20min";
            items.add(antivirusInfo);
        }

        if (settings.isQuickScanNeeded()) {
            ScannableItemInfo scanCategoryInfo = new ScannableItemInfo();
            scanCategoryInfo.setScanType(ScanCategory.NEED_SCAN);
            scanCategoryInfo.status = ScanStatus.NEEDS_ATTENTION;
            scanCategoryInfo.packageName = getString(R.string.need_scan_subtitle);
            scanCategoryInfo.hash = getString(R.string.tap_to_scan);
            scanCategoryInfo.detail = "1h 43min";
            items.add(scanCategoryInfo);
        }

        // fromScanning is read from the arguments in onCreateView, which runs before the first
        // buildItems call.
        if (fromScanning) {
            ScannableItemInfo scannedApps = new ScannableItemInfo();
            scannedApps.setScanType(ScanCategory.SCANNED_APP_COUNT);
            scannedApps.packageName = String.valueOf(ScanProgressFragment.scannedCount);
            scannedApps.hash = getString(R.string.scanned_apps_text);
            items.add(scannedApps);
        }

        // Status items go in first so they are shown above the stored scan results.
        ScanLists.pendingScans.addAll(items);

        // Loads the saved results from the "scanresultapps" table and appends them after the
        // status items.
        List<ScannableItemInfo> scannableItemInfos = scanResultStore.queryItems(
                "scanresultapps");

        ScanLists.pendingScans.addAll(scannableItemInfos);

        // This local shadows the items field and refers to the whole pending list.
        List<ScannableItemInfo> items = ScanLists.pendingScans;
        String scannedAppsText = getResources().getString(R.string.scanned_apps_lowercase);
        int riskScore = 0;

        // riskScore holds a color value: dangerous_primary for DANGER, risky_primary for RISKY,
        // and 0 for any other state.
        if (ScanStateHelper.getSavedState() == RiskState.DANGER) {
            riskScore = getResources().getColor(R.color.dangerous_primary);
        } else if (ScanStateHelper.getSavedState() == RiskState.RISKY) {
            scannedAppsText = getResources().getString(R.string.scanned_apps_lowercase);
            riskScore = getResources().getColor(R.color.risky_primary);
        }
        // Every entry, status item or scan result alike, gets the same display text and color.
        for (ScannableItemInfo item : items) {
            item.displayName = scannedAppsText;
            item.riskScore = riskScore;
        }

        // A list size is never below zero, so each call replaces fixAllManager and scanSummary
        // with new instances, and the summary is refreshed from the rebuilt list.
        if (ScanLists.pendingScans.size() >= 0) {
            fixAllManager = new ScanResultPresenter(getActivity(), handler, this);
            scanSummary = new ScanSummary();
            scanSummary.refresh();
        }
    }

    /**
     * Nothing is left to fix (the button reads OK): leaves the screen as Back does.
     */
    private void leaveScreen() {
        // Delegates to the activity's back handling, so leaving this screen behaves the same as
        // pressing Back.
        getActivity().onBackPressed();
    }

    /**
     * Rebuilds the items and refreshes the views.
     */
    public void refresh() {
        buildItems();
        updateStatusUi();
        adapter.notifyDataSetChanged();
    }

    /**
     * Update header using current risk state
     */
    public void updateStatusUi() {
        // The state is recomputed first so that getSavedState returns the up-to-date value.
        ScanStateHelper.applyCurrentState();
        status = ScanStateHelper.getSavedState();
        ScanStateHelper.bindStateToViews(getActivity(),status, statusIcon, headerView, footerButton, statusText);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        // The notification with id 99 is cancelled before the status notification is shown again,
        // so it is rebuilt with the new state.
        NotificationHelper.cancelNotification(baseActivity, 99);
        NotificationHelper.showStatusNotification(baseActivity);
        // The toolbar is recolored only for SAFE, RISKY and DANGER; any other state keeps its
        // current colors.
        if (baseActivity.toolbar != null) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.sendScreenView(getActivity(), "SystemStatusPage");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without arguments, fromScanning stays false and the scanned app count entry is left out.
        if (getArguments() != null) {
            fromScanning = getArguments().getBoolean("fromScanning");
        }

        // The store and settings must be set before buildItems runs below, since it reads both.
        scanResultStore = new ScannableItemDao(getActivity());

        rootView = inflater.inflate(R.layout.fragment_system_status_fix_all,
                container, false);

        settings = AppPreferences.getInstance(ComodoApplication.getAppContext());
        listView = (ListView) rootView.findViewById(R.id.listViewScanResult);
        listView.setDivider(null);

        // The header is inflated with no parent, so it takes no layout params from a container
        // before addHeaderView attaches it.
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.scan_result_listview_header, null);
        statusIcon = (ImageView) headerView.findViewById(R.id.imageViewSystemStatus);
        statusText = (TextViewCustom) headerView.findViewById(R.id.textViewSystemStatus);

        footerButton = (ButtonView) rootView.findViewById(R.id.footerButton);
        footerButton.setOnClickListener(fixAllClickListener);

        // The header is added before setAdapter; the header view is at position 0, so list
        // positions are offset by one from adapter indexes.
        listView.addHeaderView(headerView);

        buildItems();

        // The adapter wraps the shared pending list that buildItems just filled, and receives the
        // handler so it can post messages.
        adapter = new ScannableItemAdapter(getActivity(), ScanLists.pendingScans, handler);
        listView.setAdapter(adapter);

        // This runs after the adapter is set, since a broadcast leads to
        // adapter.notifyDataSetChanged.
        registerPackageReceiver();
        registerScanObserver();
        updateStatusUi();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver can be unregistered up to three times (pause, destroy view, destroy),
        // and every resume registers it again.
        unregisterPackageReceiver();

        // The unregister call is guarded; an exception is only logged.
        try {
            getActivity().getContentResolver().unregisterContentObserver(
                    contentObserver);

        } catch (Exception e) {
            Log.d("SystemStatusPage", e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops package updates once the views are gone, because the handler's redraws use those
        // views.
        unregisterPackageReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing stops package broadcasts; onResume registers the receiver again.
        unregisterPackageReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The observer call is a no-op after the first time; only the receiver is registered again
        // on each resume.
        registerPackageReceiver();
        registerScanObserver();

    }

    @Override
    public void updateUIOnResume() {
        // Do nothing
    }
}
