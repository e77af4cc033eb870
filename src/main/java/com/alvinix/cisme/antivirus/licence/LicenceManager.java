package com.alvinix.cisme.antivirus.licence;

import android.content.Context;

import com.alvinix.cisme.AppPreferences;

import java.util.Date;

/**
 * Counts failed activation attempts. After MAX_ATTEMPT_COUNT of them activation is locked for
 * LOCKOUT_PERIOD ms (the grace period), counted from the time stored in AppPreferences.
 */
public final class LicenceManager {

    public interface AttemptListener {
        void onAttemptsExhausted();
    }

    /**
     * The fifth failure in a row starts the lockout.
     */
    private static final int MAX_ATTEMPT_COUNT = 5;
    /**
     * 120000 ms is two minutes.
     */
    private static final long LOCKOUT_PERIOD = 120000L;

    public AttemptListener listener;
    public AppPreferences preferences;

    private LicenceManager(Context context, AttemptListener listener) {
        this.listener = listener;
        this.preferences = AppPreferences.getInstance(context);
    }

    /**
     * The state lives in AppPreferences, so each call returns a new manager and keeps no activity.
     */
    public static LicenceManager getInstance(Context context, AttemptListener listener) {
        return new LicenceManager(context, listener);
    }

    /**
     * True while the lockout runs. A clock set back before its start keeps it running.
     */
    public boolean isWithinGracePeriod() {
        long start = preferences.getMaxAttemptCountExceededStart();
        // A start of 0 means no lockout was ever started. Example: a start at 1,000,000 ms runs
        // until 1,120,000 ms.
        return start != 0 && new Date().getTime() - start < LOCKOUT_PERIOD;
    }

    /**
     * The last allowed failure starts the lockout and clears the count for the attempts after it.
     */
    public void recordFailedAttempt() {
        // With 4 failures already stored, this one makes 5. The count goes back to 0 and the
        // lockout starts.
        int attemptCount = preferences.getAttemptCount() + 1;
        if (attemptCount < MAX_ATTEMPT_COUNT) {
            preferences.setAttemptCount(attemptCount);
            return;
        }
        preferences.setAttemptCount(0);
        preferences.setMaxAttemptCountExceededStart(new Date().getTime());
        listener.onAttemptsExhausted();
    }
}
