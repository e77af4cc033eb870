/*
 * Checks that a system time change makes the offline licence check stop accepting a stored
 * licence. A licence is stored and LicenceChecker reads it, then ACTION_TIME_CHANGED is broadcast
 * and the same check runs again. Each callback appends one word to the shared outcomes list, so
 * the list holds the two results in the order the callbacks ran.
 */
package com.alvinix.cisme.antivirus.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvinix.camlibrary.UserLicence;
import com.alvinix.cisme.antivirus.application.StartMainHandlerTest;
import com.alvinix.cisme.antivirus.licence.LicenceCallback;
import com.alvinix.cisme.antivirus.licence.LicenceChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A clock the user set: the offline licence check no longer trusts the stored licence.
 */
@RunWith(RobolectricTestRunner.class)
public class DateChangedReceiverTest {

    /**
     * Both checks in a test append here; the assertion compares its toString, so the order of
     * entries matters.
     */
    private final List<String> outcomes = new ArrayList<>();

    private void checkStoredLicence(Application app) {
        new LicenceChecker(app, new LicenceCallback() {
            public void onLicenceValid(UserLicence userLicence) { outcomes.add("valid"); }
            public void onLicenceExpired() { outcomes.add("expired"); }
            public void onError() { outcomes.add("error"); }
            // The callback named onAlreadyLicensed is recorded as "date changed", and the
            // assertion below expects it from the second check.
            public void onAlreadyLicensed() { outcomes.add("date changed"); }
            public void onNoLicence() { outcomes.add("offline"); }
        }, null).checkStoredLicence();
    }

    @Test
    public void aDateChangeStopsTheStoredLicenceFromCounting() {
        Application app = RuntimeEnvironment.getApplication();
        StartMainHandlerTest.storeLicence();
        checkStoredLicence(app);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The broadcast is only queued until the main looper runs; idling it lets the receiver
        // handle the time change before the second check reads the licence.
        shadowOf(Looper.getMainLooper()).idle();
        checkStoredLicence(app);

        assertEquals("[valid, date changed]", outcomes.toString());
    }
}
