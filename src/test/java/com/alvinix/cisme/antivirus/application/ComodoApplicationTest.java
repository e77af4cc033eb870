/*
 * Checks what the application does at start-up under Robolectric: the first crash-reporting log
 * line and the app tracker's id, then that the splash activity sets the tracker's screen name.
 */
package com.alvinix.cisme.antivirus.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvinix.cisme.analytics.AnalyticsTrackers;
import com.alvinix.cisme.antivirus.ui.activity.EntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Crash reporting and analytics at start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ComodoApplicationTest {

    @Test
    public void startUpOpensTheCrashReportSessionAndTheAppTracker() {
        // The runner has already created the application before this test runs, so the log holds
        // its start-up line.
        assertEquals("initAndStartSession SPLUNK_MINT_API_KEY", ShadowLog.getLogsForTag("Mint").get(0).msg);
        assertEquals("UA-00000000-1",
                AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP).get("&tid"));

        // the splash sends its screen view through that tracker and goes on
        Robolectric.buildActivity(EntranceActivity.class).setup();
        // Idles the main looper so work the splash posted has run before the screen name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SplashScreen",
                AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP).get("&cd"));
    }
}
