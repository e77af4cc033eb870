/*
 * Checks when ShortCallBlockAction opens its pop-up after a call ends, by building the action from
 * a number, a pickup time and an end time and reading the activity it starts.
 */
package com.alvinix.cisme.antivirus.callaction.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ShortCallBlockActionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Object popUpAfter(String number, Date start, long millis) {
        // The end time is pickup plus millis; a null pickup passes null with an end time of 0.
        ShortCallBlockAction.getInstance(app, number, start, new Date(start == null ? 0 : start.getTime() + millis)).execute();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Up to 3999 ms counts as short; 4 s, an unknown pickup or a blocked number gets no pop-up. */
    @Test
    public void offersBlockingOnlyAfterAShortCallFromAnUnblockedNumber() {
        // Pickup at 100000 ms: 3999 ms later ends at 103999 and opens the pop-up, while 4000 ms
        // later ends at 104000 and does not.
        Date pickup = new Date(100000);
        assertNotNull(popUpAfter("5550202", pickup, 3999));
        assertNull(popUpAfter("5550202", pickup, 4000));
        assertNull(popUpAfter("5550202", null, 0));
        // Once the number is on the block list, even a 1 s call opens nothing.
        BlockListHelper.addBlockedItem(app, "5550202", null, 1, 1);
        assertNull(popUpAfter("5550202", pickup, 1000));
    }
}
