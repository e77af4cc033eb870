/*
 * Chooses one of three theme styles from the saved scan state, for use as the app theme resource.
 */
package com.alvinix.cisme.antivirus.util;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.antivirus.scanresult.ScanStateHelper;
import com.mobifone.antivirus.R;

public final class ThemeResolver
{

    /**
     * Resolves the application theme to use based on the current scan state.
     * 
     * @return the application theme resource ID
     */
    public static int getThemeResource()
    {
        int themeResource;
        // Risk apps take precedence. The safe theme needs no attention apps, scanning enabled,
        // protection on and no pending quick scan, and failing any one of these gives the risky
        // theme.
        if (ScanStateHelper.hasRiskApps()) {
            themeResource = R.style.dangerousTheme;
        }
        else if (!ScanStateHelper.hasAttentionApps()
                && ScanStateHelper.isScanEnabled()
                && ScanStateHelper.isProtectionOn()
                && !AppPreferences.getInstance(ComodoApplication.getAppContext()).isQuickScanNeeded()) {
            themeResource = R.style.safeTheme;
        }
        else {
            themeResource = R.style.riskyTheme;
        }
        return themeResource;
    }
}
