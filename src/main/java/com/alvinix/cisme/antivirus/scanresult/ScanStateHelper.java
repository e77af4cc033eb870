/*
 * Derives the system-wide risk state from stored scan results and settings, saves it through
 * AppPreferences and mirrors it on the notification icon. applyCurrentState checks in priority
 * order: any risk row not on the safe list gives DANGER. Otherwise, an attention row, an outdated
 * virus database, disabled real-time protection or a pending quick scan gives RISKY; anything else
 * gives SAFE. getSavedState reads the stored string back, and bindStateToViews paints a status
 * header for a given state.
 */
package com.alvinix.cisme.antivirus.scanresult;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.mobifone.antivirus.R;

import java.util.Iterator;
import java.util.List;

public final class ScanStateHelper {

    private static final String TAG = ScanStateHelper.class.getSimpleName();
    /**
     * Read once when the class is first loaded, so the application context must already exist
     * before any method here is called.
     */
    private static final Context appContext = ComodoApplication.getAppContext();

    private ScanStateHelper() {}

    /**
     * Apply state to Preference and NotificationCenter
     */
    public static void applyCurrentState() {

        // A single risk row outside the safe list decides DANGER and ends the method before any
        // RISKY check runs.
        if (hasRiskApps()
                ) {
            AppPreferences.getInstance(appContext).setSystemStateDangerous();
            NotificationHelper.setIconForState(RiskState.DANGER);
            return;
        }

        // Any one of these results or settings is enough to make the state RISKY.
        if (hasAttentionApps()
                || !isScanEnabled()
                || !isProtectionOn()
                || AppPreferences.getInstance(appContext).isQuickScanNeeded()
                || AppPreferences.getInstance(appContext).isQuickScanNeeded()
                ) {
            AppPreferences.getInstance(appContext).setSystemStateRisky();
            NotificationHelper.setIconForState(RiskState.RISKY);
            return;
        }

        AppPreferences.getInstance(appContext).setSystemStateSafe();
        NotificationHelper.setIconForState(RiskState.SAFE);
    }

    /**
     * Writes a chosen state directly, bypassing the checks; NO_STATE is saved and shown as SAFE.
     */
    public static void applyState(RiskState state) {
        switch (state){
            case SAFE:
                AppPreferences.getInstance(appContext).setSystemStateSafe();
                NotificationHelper.setIconForState(RiskState.SAFE);
                break;
            case RISKY:
                AppPreferences.getInstance(appContext).setSystemStateRisky();
                NotificationHelper.setIconForState(RiskState.RISKY);
                break;
            case DANGER:
                AppPreferences.getInstance(appContext).setSystemStateDangerous();
                NotificationHelper.setIconForState(RiskState.DANGER);
                break;
            default:
                AppPreferences.getInstance(appContext).setSystemStateSafe();
                NotificationHelper.setIconForState(RiskState.SAFE);
        }
    }

    /**
     * Maps the stored string back to the enum; unrecognised strings give NO_STATE rather than a
     * saved state.
     */
    public static RiskState getSavedState() {
        switch (AppPreferences.getInstance(appContext).getSystemState()){
            case "safe":
                return RiskState.SAFE;
            case "risky":
                return RiskState.RISKY;
            case "dangerous":
                return RiskState.DANGER;
            default:
                return RiskState.NO_STATE;
        }
    }

    /**
     * Scanning counts as enabled only while the virus database is up to date.
     */
    public static boolean isScanEnabled(){
        return AppPreferences.getInstance(appContext).isVirusDbUpToDate();
    }

    /**
     * Loads every row stored under scanresultapps and returns true at the first RISK row whose
     * label is not among the safe-list package names. An empty table, or only safe-listed risks,
     * gives false.
     */
    public static boolean hasRiskApps(){
        boolean hasRISK = false;

        ScannableItemDao dao = new ScannableItemDao(appContext);
        List items = dao.queryItems("scanresultapps");
        if (items.size() > 0){
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                ScannableItemInfo item = (ScannableItemInfo) iterator.next();
                if(item.status.equals(ScanStatus.RISK)
                        && !SafeListHelper.getSafeListPackageNames(appContext).contains(item.label)) {
                    hasRISK = true;
                }
                if (hasRISK){
                    break;
                }
            }
        }

        return hasRISK;

    }

    /**
     * Same walk as hasRiskApps, looking for NEEDS_ATTENTION rows instead of RISK rows.
     */
    public static boolean hasAttentionApps(){
        boolean hasATTENTION = false;

        ScannableItemDao dao = new ScannableItemDao(appContext);
        List items = dao.queryItems("scanresultapps");
        if (items.size() > 0){
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                ScannableItemInfo item = (ScannableItemInfo) iterator.next();
                if(item.status.equals(ScanStatus.NEEDS_ATTENTION)
                        && !SafeListHelper.getSafeListPackageNames(appContext).contains(item.label)) {
                    hasATTENTION = true;
                }
                if (hasATTENTION){
                    break;
                }
            }
        }

        return hasATTENTION;
    }

    public static boolean isProtectionOn(){
        return AppPreferences.getInstance(appContext).isRealTimeProtectionEnabled();
    }


    /**
     * Bind display state info to the UI views
     */
    public static void bindStateToViews(Context context,
                                 RiskState state,
                                 ImageView iconView,
                                 View container,
                                 ButtonView button,
                                 TextViewCustom textView){
        String text = "";
        String buttonText = "";
        int buttonBg = R.drawable.safe_button_bg;
        // DANGER and RISKY differ only in icon, colours, text and button drawable. Every other
        // state, NO_STATE included, gets the safe look, with ok_uppercase on the button instead of
        // scan_result_fix_all.
        if (state.equals(RiskState.DANGER)){
            iconView.setImageResource(R.drawable.risk_small);
            container.setBackgroundColor(context.getResources().getColor(R.color.dangerous_primary));
            button.setBackgroundColor(context.getResources().getColor(R.color.dangerous_primary));
            text = context.getResources().getString(R.string.state_at_risk);
            buttonText = context.getResources().getString(R.string.scan_result_fix_all);
            buttonBg = R.drawable.dangerous_button_bg;
        } else if (state.equals(RiskState.RISKY)){
            iconView.setImageResource(R.drawable.attention_small);
            container.setBackgroundColor(context.getResources().getColor(R.color.risky_primary));
            button.setBackgroundColor(context.getResources().getColor(R.color.risky_primary));
            text = context.getResources().getString(R.string.state_needs_attention);
            buttonText = context.getResources().getString(R.string.scan_result_fix_all);
            buttonBg = R.drawable.risky_button_bg;
        } else {
            iconView.setImageResource(R.drawable.secure_small);
            container.setBackgroundColor(context.getResources().getColor(R.color.safe_primary));
            button.setBackgroundColor(context.getResources().getColor(R.color.safe_primary));
            text = context.getResources().getString(R.string.state_safe);
            buttonText = context.getResources().getString(R.string.ok_uppercase);
            buttonBg = R.drawable.safe_button_bg;
        }

        textView.setText(text);
        button.setText(buttonText);
        // setBackgroundResource runs last, so the chosen drawable replaces the background colour
        // set on the button inside the branch.
        button.setBackgroundResource(buttonBg);
    }

}
