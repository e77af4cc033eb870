/*
 * Drives the fix and remove dialogs of a scan-result screen and rotates a ScanSummary through its
 * display modes. The caller must assign items (the status rows) before any listener or fixSpecific
 * runs, because the constructor sets only context, uiHandler and the fragment. Each fix listener
 * turns a setting on through AppPreferences and then asks the fragment to remove the matching
 * rows. fixAllListener starts BasesUpdateTask with messageHandler, which refreshes the fragment on
 * message 30. context must be a BaseToolbarLibActivity, because dialogs take its fragment manager
 * by cast.
 */
package com.alvinix.cisme.antivirus.scanresult;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.accessibility.AccessibilityHintOverlay;
import com.alvinix.cisme.antivirus.accessibility.HintController;
import com.alvinix.cisme.antivirus.model.ScanCategory;
import com.alvinix.cisme.antivirus.model.ScanSummary;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.ui.activity.AntivirusMainActivity;
import com.alvinix.cisme.antivirus.ui.fragment.SystemStatusFixAllFragment;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.alvinix.cisme.antivirus.update.BasesUpdateTask;
import com.alvinix.cisme.antivirus.util.FileActions;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.alvinix.cisme.comodolib.util.DefaultAlertDialog;
import com.mobifone.antivirus.R;

import java.util.List;

public class ScanResultPresenter {

    /**
     * Bound to the looper of the thread that builds the presenter; when what is 30 it calls the
     * fragment's refresh(), and every other code is ignored.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 30:
                    actions.refresh();
                    break;
            }
        }
    };

    /**
     * Enables real-time protection, then removes each RTP row through the fragment.
     */
    public DialogInterface.OnClickListener rtpListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppPreferences.getInstance(context).enableRealTimeProtection();

            // items.size() is read again on every pass, so removals from the list change the
            // bound; if the size reaches zero the listener returns at once and skips dismiss.
            for (int i = 0; i< items.size(); i++) {
                ScannableItemInfo currItem = (ScannableItemInfo) items.get(i);
                if (currItem.scanType.equals(ScanCategory.RTP)) {
                    actions.removeItem(currItem);
                }
                if (items.size() == 0) {
                    // every item has been removed
                    return;
                }
            }

            dialog.dismiss();
        }
    };

    /**
     * Same flow as rtpListener for SECURE_BROWSING rows, with an accessibility hint overlay shown
     * right after the preference is set.
     */
    public DialogInterface.OnClickListener secureBrowsingListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppPreferences.getInstance(context).enableSecureBrowsing();
            HintController hintController = new HintController(new AccessibilityHintOverlay(context));
            hintController.show();
            for (int i = 0; i< items.size(); i++) {
                ScannableItemInfo currItem = (ScannableItemInfo) items.get(i);
                if (currItem.scanType.equals(ScanCategory.SECURE_BROWSING)) {
                    actions.removeItem(currItem);
                }
                if (items.size() == 0) {
                    // every item has been removed
                    return;
                }
            }

            dialog.dismiss();
        }
    };

    /**
     * Builds the Skip handler for one row: the four known categories just close the dialog, and
     * any other category gets a listener that does nothing.
     */
    public final DialogInterface.OnClickListener createItemListener(final ScannableItemInfo currItem) {
        DialogInterface.OnClickListener fixListener = null;
        switch (currItem.scanType){

            case UPDATE:
                fixListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                break;
            case RTP:
                fixListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                break;
            case SECURE_BROWSING:
                fixListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                break;
            case NEED_SCAN:
                fixListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                break;
            default:
                fixListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
        }

        return fixListener;
    }

    /**
     * Chooses one of three format strings by which count is zero. For 3 apps and 0 storages, the
     * no-SD-card text gets 3. For 0 apps and 2 storages, the no-app text gets 2. For 3 and 2, the
     * combined text gets both. When both are 0, the no-SD-card branch is taken and formats 0.
     */
    public final String buildRemoveAllMessage(int numApps, int numStorages) {
        String removeAll = "";
        if (numStorages == 0 || numApps == 0) {
            if (numStorages == 0) {
                // only apps
                removeAll = String.format(context.getString(R.string.antivirus_removeall_nosdcard_text), numApps);
            } else if(numApps == 0){
                // only sdcards
                removeAll = String.format(context.getString(R.string.antivirus_removeall_noapp_text), numStorages);
            }
        } else {
            // apps and sdcards
            removeAll = String.format(context.getString(R.string.antivirus_removeall_text), numApps, numStorages);
        }

        return removeAll;
    }

    /**
     * Shows a titled alert with the given message; ok and skip are wired to the positive and
     * negative buttons, and TAG serves as the fragment tag.
     */
    public final void showFixAllDialog(DialogInterface.OnClickListener ok,
                          DialogInterface.OnClickListener skip,
                          String message) {
        DefaultAlertDialog dialog = DefaultAlertDialog.newInstance(R.string.scan_result_fix_all_risky, message);
        dialog.setNegativeButton(R.string.skip, skip);
        dialog.setPositiveButton(R.string.ok, ok);
        dialog.show(((BaseToolbarLibActivity)context).getFragmentManager(), TAG);
    }


    /**
     * Starts an automatic bases update check for the activity, hands it messageHandler, and closes
     * the dialog without waiting for any result.
     */
    public DialogInterface.OnClickListener fixAllListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            new BasesUpdateTask((BaseToolbarLibActivity) context, messageHandler).autoCheck();
            dialog.dismiss();
        }
    };

    /**
     * Used for NEED_SCAN rows: closes the dialog, opens the main antivirus screen and finishes the
     * current activity, which must be a BaseActivity.
     */
    public DialogInterface.OnClickListener mainActivityListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(context, AntivirusMainActivity.class);
            context.startActivity(intent);
            ((BaseActivity)context).finish();
        }
    };

    /**
     * Offers the fix of each status item in items in its own dialog: OK runs the fix of its
     * category, Skip closes the dialog. Items of other categories are left alone.
     */
    public final void fixSpecific() {
        for (Object item : items) {
            ScannableItemInfo currItem = (ScannableItemInfo) item;
            DialogInterface.OnClickListener fixListener;
            switch (currItem.scanType) {
                case RTP:
                    fixListener = rtpListener;
                    break;
                case SECURE_BROWSING:
                    fixListener = secureBrowsingListener;
                    break;
                case UPDATE:
                    fixListener = fixAllListener;
                    break;
                case NEED_SCAN:
                    fixListener = mainActivityListener;
                    break;
                default:
                    // Categories without a fix listener get no dialog.
                    continue;
            }
            // The package name is the dialog message; each matching row opens its own dialog, so
            // several can be shown one over another.
            DefaultAlertDialog dialog = DefaultAlertDialog.newInstance(R.string.scan_result_fix_all_risky, currItem.packageName);
            dialog.setNegativeButton(R.string.skip, createItemListener(currItem));
            dialog.setPositiveButton(R.string.ok, fixListener);
            dialog.show(((BaseToolbarLibActivity)context).getFragmentManager(), TAG);
        }
    }

    /**
     * Removes the items the fix-all dialog counted: the risk items in MODE_SUMMARY, the
     * needs-attention items in MODE_LIST. Apps go to the system uninstaller (the list drops them
     * when the package is removed); SD card files are deleted and dropped through uiHandler.
     */
    public final void removeAll(ScanSummary summary) {
        // MODE_RISK_ONLY also takes riskItems, since only MODE_LIST switches the source list.
        List toRemove = summary.displayMode == ScanSummary.DisplayMode.MODE_LIST
                ? summary.attentionItems : summary.riskItems;
        for (Object item : toRemove) {
            ScannableItemInfo currItem = (ScannableItemInfo) item;
            // Rows of any other source type are left in place.
            switch (currItem.sourceType) {
                case APP:
                    FileActions.uninstallApp(currItem, context);
                    break;
                case SDCARD_FILE:
                    FileActions.deleteItemFile(currItem, context, uiHandler);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Status rows read by fixSpecific and the fix listeners; null until the caller assigns it.
     */
    public List items;
    public Context context;
    public Handler uiHandler;
    private static final String TAG = ScanResultPresenter.class.getSimpleName();
    private SystemStatusFixAllFragment actions;

    public ScanResultPresenter(Context context, Handler uiHandler, SystemStatusFixAllFragment actions) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.actions = actions;
    }

    /**
     * Advances the summary to its next display mode in place. From MODE_RISK_ONLY, it moves to
     * MODE_SUMMARY when riskItems is non-empty; otherwise to MODE_LIST when attentionItems is
     * non-empty or the saved state is RISKY; otherwise it stays. From MODE_SUMMARY, it moves to
     * MODE_LIST if there are attention items, else back to MODE_RISK_ONLY. MODE_LIST always
     * returns to MODE_RISK_ONLY, and other modes are untouched. Example: with 0 risks and 2
     * attention items, RISK_ONLY goes to LIST, then back to RISK_ONLY.
     */
    public static void updateResultState(ScanSummary item) {
        if (item.displayMode == ScanSummary.DisplayMode.MODE_RISK_ONLY){
            if (item.riskItems.size() > 0){
                item.displayMode = ScanSummary.DisplayMode.MODE_SUMMARY;
            } else {
                // A saved RISKY state forces the list even with no attention rows;
                // applyCurrentState saves RISKY for settings problems too, such as protection
                // being off.
                if (item.attentionItems.size() > 0
                        || ScanStateHelper.getSavedState().equals(RiskState.RISKY)
                        ) {
                    item.displayMode = ScanSummary.DisplayMode.MODE_LIST;
                } else {
                    // safe apps, no need to fix
                    item.displayMode = ScanSummary.DisplayMode.MODE_RISK_ONLY;
                }
            }
            return;
        }
        if (item.displayMode == ScanSummary.DisplayMode.MODE_SUMMARY){
            if (item.attentionItems.size() > 0 ) {
                item.displayMode = ScanSummary.DisplayMode.MODE_LIST;
            } else {
                item.displayMode = ScanSummary.DisplayMode.MODE_RISK_ONLY;
            }
            return;
        }
        if (item.displayMode == ScanSummary.DisplayMode.MODE_LIST){
            item.displayMode = ScanSummary.DisplayMode.MODE_RISK_ONLY;
            return;
        }
    }
}
