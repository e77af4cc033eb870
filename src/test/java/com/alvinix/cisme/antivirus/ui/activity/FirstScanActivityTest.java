/*
 * Checks the first-scan showcase that the home screen opens about half a second after setup. The
 * started intent carries a LabeledPoint at the centre of the scan button; a touch released near
 * that point finishes the showcase, starts AntivirusMainActivity and sets is_showcase_seen, while
 * one far below it does nothing. The second test destroys the home screen before the delay ends
 * and expects no showcase to start.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alvinix.cisme.AppPreferences;
import com.mobifone.antivirus.R;
import com.octo.android.robodemo.LabeledPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The first-scan showcase over the home screen: it marks the scan button, and a tap there starts
 * the scan and closes it for good.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstScanActivityTest {

    /**
     * Sends only an ACTION_UP at screen coordinates; the showcase acts on the release.
     */
    private static void release(FirstScanActivity showcase, int x, int y) {
        showcase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showcasePointsAtTheScanButtonAndClosesOnItsTouch() {
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // The showcase intent is only started after the half-second delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FirstScanActivity.class.getName(), intent.getComponent().getClassName());

        View scan = home.findViewById(R.id.scanNow);
        int[] at = new int[2];
        scan.getLocationOnScreen(at);
        LabeledPoint point = (LabeledPoint) intent.getParcelableArrayListExtra("BUNDLE_KEY_DEMO_ARRAY_LIST_POINTS").get(0);
        // The point is the button's on-screen centre: its location plus half its width and height.
        assertEquals(at[0] + scan.getWidth() / 2, point.x);
        assertEquals(at[1] + scan.getHeight() / 2, point.y);
        // A positive y shows the button was laid out when the point was taken.
        assertTrue(point.y > 0);

        FirstScanActivity showcase = Robolectric.buildActivity(FirstScanActivity.class, intent).setup().get();
        // 150 px below the point is outside the touch area, so the showcase stays.
        release(showcase, point.x, point.y + 150);
        assertFalse(showcase.isFinishing());
        // 50 px right and 50 px up is still close enough: the showcase finishes and starts the
        // scan.
        release(showcase, point.x + 50, point.y - 50);
        assertTrue(showcase.isFinishing());
        assertEquals(AntivirusMainActivity.class.getName(),
                shadowOf(showcase).getNextStartedActivity().getComponent().getClassName());
        // The saved flag keeps the showcase from opening again.
        assertTrue(AppPreferences.getInstance(showcase).sharedPreferences.getBoolean("is_showcase_seen", false));
    }

    /** The home screen left within the showcase's half second: no showcase, and nothing fails. */
    @Test
    public void homeLeftAtOnceShowsNoShowcase() {
        ActivityController<NavigationDrawerActivity> home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        // Destroyed before the half second runs out; the delayed start must not go ahead.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No activity was started, and the idle ran without an exception.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }
}
