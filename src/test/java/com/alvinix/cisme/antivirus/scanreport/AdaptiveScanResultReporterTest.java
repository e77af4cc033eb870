/*
 * Checks where the reporter stores real-time scan results. Risky items go to the scanresultapps
 * table while the real_time_protection preference is unset, and to the cachedapps table once it is
 * false. Clean items are stored in neither table.
 */
package com.alvinix.cisme.antivirus.scanreport;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Where the real-time scans keep their results. */
@RunWith(RobolectricTestRunner.class)
public class AdaptiveScanResultReporterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes an app item whose label is the package name; only RISK items get threat level 2, the
     * others get 0.
     */
    private static ScannableItemInfo item(String packageName, ScanStatus status) {
        ScannableItemInfo item = new ScannableItemInfo();
        item.label = packageName;
        item.sourceType = ItemSource.APP;
        item.status = status;
        item.threatLevel = status == ScanStatus.RISK ? 2 : 0;
        return item;
    }

    @Test
    public void riskyResultsGoToTheTableOfTheRealTimeSetting() {
        AdaptiveScanResultReporter reporter = new AdaptiveScanResultReporter(app);
        reporter.report(item("com.example.on", ScanStatus.RISK));
        reporter.report(item("com.example.clean", ScanStatus.CLEAN));
        // commit writes synchronously, so the next report already reads the setting as off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("real_time_protection", false).commit();
        reporter.report(item("com.example.off", ScanStatus.RISK));

        // A fresh DAO reads back both tables, and each holds exactly the one risky item reported
        // under its setting.
        ScannableItemDao dao = new ScannableItemDao(app);
        List<?> shown = dao.queryItems("scanresultapps");
        List<?> cached = dao.queryItems("cachedapps");
        assertEquals(1, shown.size()); // the clean one is kept nowhere
        assertEquals("com.example.on", ((ScannableItemInfo) shown.get(0)).label);
        assertEquals(1, cached.size());
        assertEquals("com.example.off", ((ScannableItemInfo) cached.get(0)).label);
    }
}
