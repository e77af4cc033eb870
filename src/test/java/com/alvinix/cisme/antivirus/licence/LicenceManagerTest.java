/*
 * Counts failed activations through LicenceManager and checks the count kept in AppPreferences,
 * the listener call, and the 120 s lockout window measured from the stored start time.
 */
package com.alvinix.cisme.antivirus.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvinix.cisme.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Failed activation attempts: five are allowed, the fifth locks activation for 120 s.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceManagerTest {

    /**
     * Number of times the listener reported exhausted attempts.
     */
    private int exhausted;

    @Test
    public void theFifthFailureStartsTheLockout() {
        LicenceManager manager = LicenceManager.getInstance(RuntimeEnvironment.getApplication(),
                new LicenceManager.AttemptListener() {
                    public void onAttemptsExhausted() {
                        exhausted++;
                    }
                });
        AppPreferences preferences = manager.preferences;
        for (int i = 1; i <= 4; i++) {
            manager.recordFailedAttempt();
            // Each of the first four failures is stored as the running count, 1 to 4.
            assertEquals(i, preferences.getAttemptCount());
        }
        assertEquals(0, exhausted);
        assertFalse(manager.isWithinGracePeriod());

        long before = System.currentTimeMillis();
        manager.recordFailedAttempt();
        assertEquals(1, exhausted);
        // The fifth failure resets the count to 0 and stores the time the lockout began.
        assertEquals(0, preferences.getAttemptCount());
        assertTrue(preferences.getMaxAttemptCountExceededStart() >= before);
        assertTrue(manager.isWithinGracePeriod());

        // 119 s after the start is inside the window and 120.001 s is past it, so the bound lies
        // between the two.
        preferences.setMaxAttemptCountExceededStart(System.currentTimeMillis() - 119000L);
        assertTrue(manager.isWithinGracePeriod());
        preferences.setMaxAttemptCountExceededStart(System.currentTimeMillis() - 120001L);
        assertFalse(manager.isWithinGracePeriod());
    }
}
