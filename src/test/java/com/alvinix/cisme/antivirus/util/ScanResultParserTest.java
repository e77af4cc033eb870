/*
 * Checks how the scan engine's JSON reply becomes an item's status, threat level and description,
 * and when the cloud lookup takes part. parse fills a fresh item for each reply, and ok builds a
 * successful reply from a threat level and a verdict. The cloud test changes the network type and
 * three preferences one after another, checking the answer after each change.
 */
package com.alvinix.cisme.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The engine's reply read into a verdict, and when the cloud lookup takes part. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultParserTest {

    /**
     * A new item per call keeps fields left by one reply from leaking into the next check.
     */
    private static ScannableItemInfo parse(String reply) {
        ScannableItemInfo item = new ScannableItemInfo();
        ScanResultParser.parseScanResult(reply, item);
        return item;
    }

    /**
     * The verdict is pasted in unescaped, so it must not contain a quote or a backslash.
     */
    private static String ok(int level, String verdict) {
        return "{\"status\":\"ok\",\"threat_level\":" + level + ",\"verdict\":\"" + verdict + "\"}";
    }

    @Test
    public void levelsGiveTheStatusAndTheVerdictsMiddleNameIsTheThreat() {
        // Level 0 is clean; level 5 needs attention with threat level 1, and level 6 is a risk
        // with threat level 2.
        assertEquals(ScanStatus.CLEAN, parse(ok(0, "")).status);
        ScannableItemInfo attention = parse(ok(5, "Adware.Noisy.B"));
        assertEquals(ScanStatus.NEEDS_ATTENTION, attention.status);
        assertEquals(1, attention.threatLevel);
        // From a dotted verdict the description keeps only the middle part, so Adware.Noisy.B
        // gives Noisy; a verdict without dots, such as Plain, is kept whole.
        assertEquals("Noisy", attention.description);
        ScannableItemInfo risk = parse(ok(6, "Trojan.Fake.A"));
        assertEquals(ScanStatus.RISK, risk.status);
        assertEquals(2, risk.threatLevel);
        assertEquals("Fake", risk.description);
        assertEquals("Plain", parse(ok(9, "Plain")).description);
        // A fail status, text that is not JSON, and JSON with no ok status all end as FAIL.
        assertEquals(ScanStatus.FAIL, parse("{\"status\":\"fail\"}").status);
        assertEquals(ScanStatus.FAIL, parse("An error occurred").status);
        assertEquals(ScanStatus.FAIL, parse("{\"threat_level\":9}").status);
    }

    @Test
    public void cloudLookupRunsWhenSwitchedOnAndItsNetworkIsThere() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // cloud_scan_always on its own is not enough; the main cloud_scan switch must also be on.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cloud_scan_always", true).commit();
        assertFalse(ScanResultParser.shouldCloudScan(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cloud_scan", true).commit();
        assertTrue(ScanResultParser.shouldCloudScan(context));

        // Once cloud_scan_wifi is set, a mobile network no longer qualifies; after the active
        // network switches to Wi-Fi, the lookup runs again.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cloud_scan_wifi", true).commit();
        assertFalse(ScanResultParser.shouldCloudScan(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ScanResultParser.shouldCloudScan(context));
    }
}
