/*
 * Checks that the last-missed-call answer comes only from the newest call log row, using rows fed
 * in through the fake phone provider.
 */
package com.alvinix.cisme.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogUtilTest {

    /** The newest entry decides: missed, rejected or unanswered incoming yes; answered or outgoing no. */
    @Test
    public void lastCallMissedFollowsTheNewestEntry() {
        Context app = RuntimeEnvironment.getApplication();
        // Registering gives a fresh, empty call log, so the first answer must be false.
        FakePhoneProvider.register();
        assertFalse(CallLogUtil.wasLastCallMissed(app));
        // Each row is type, duration and expected answer; 5 is the platform's rejected-call type,
        // and an incoming call counts as answered only when its duration is above zero, as 30 is
        // here.
        int[][] calls = {{CallLog.Calls.MISSED_TYPE, 0, 1}, {CallLog.Calls.INCOMING_TYPE, 30, 0},
                {5, 0, 1}, {CallLog.Calls.OUTGOING_TYPE, 0, 0}, {CallLog.Calls.INCOMING_TYPE, 0, 1}};
        for (int i = 0; i < calls.length; i++) {
            // Dates 1 to 5 rise with the index, so each new row becomes the newest one and alone
            // decides the next answer.
            FakePhoneProvider.call("5550202", i + 1, calls[i][0], calls[i][1]);
            assertEquals("call " + i, calls[i][2] == 1, CallLogUtil.wasLastCallMissed(app));
        }
    }
}
