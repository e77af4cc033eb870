/*
 * Drives the entrance activity through its start-up paths under Robolectric and checks which
 * activity it starts next. The first run goes to the intro and, from its last page, to activation
 * with the disclaimer accepted. Later runs, with the disclaimer flag set and a stored licence,
 * check the licence against the URL in the cam.url system property, which freePort repoints and
 * tearDown restores after each test. A refusal leads to activation, while a server that cannot be
 * reached lets the stored licence open the main screen with a toast.
 */
package com.alvinix.cisme.antivirus.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alvinix.camlibrary.CamApiProvider;
import com.alvinix.camlibrary.wrapper.responsewrapper.CheckLicenceKeyResponse;
import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.ui.activity.EntranceActivity;
import com.alvinix.cisme.antivirus.ui.activity.IntroActivity;
import com.alvinix.cisme.antivirus.ui.activity.LicenceActivationActivity;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.mobifone.antivirus.R;
import com.mobifone.antivirus.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * The way in: the splash, then the intro on a first run, or the online check of the stored licence
 * on later runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainHandlerTest {

    /** A licence as camlibrary stores it after a valid check, running until 2099. */
    public static void storeLicence() {
        // The Checkcode and DateTo stamps are ten days apart, which gives the remaining days of
        // "10" the network-failure test reads from the preferences.
        CamApiProvider.getInstance().storeLicenceInfo(new CheckLicenceKeyResponse(
                "<CheckLicenseKeyResponse><Data><Valid>true</Valid><IsHalted>false</IsHalted>"
                        + "<Checkcode>2099-01-01T12:00:00+00:00</Checkcode>"
                        + "<ExpirationDate><DateFrom>2020-01-01T12:00:00+00:00</DateFrom>"
                        + "<DateTo>2099-01-11T12:00:00+00:00</DateTo></ExpirationDate>"
                        + "<Email>user@example.com</Email></Data></CheckLicenseKeyResponse>",
                "user@example.com"), "ABCDEF123456");
    }

    /** Points camlibrary at a free port on this machine. */
    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes at the end of the block, so
        // nothing listens there unless a test starts a server on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("cam.url", "http://127.0.0.1:" + socket.getLocalPort());
            return socket.getLocalPort();
        }
    }

    /**
     * Read when the test instance is made, before any test changes the property.
     */
    private final String camUrl = System.getProperty("cam.url");
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Restores the property so a later test in the same JVM reaches the same URL.
        System.setProperty("cam.url", camUrl);
    }

    /** Runs the splash and the main looper until the app starts the next activity. */
    private Intent splashLeadsTo() throws Exception {
        Robolectric.buildActivity(EntranceActivity.class).setup();
        // Advances the main looper's clock by 1.5 s so delayed work the splash posted within that
        // time comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = null;
        // Up to 200 rounds of 50 ms, about 10 s, idling the main looper each time so results
        // posted from other threads get run; returns null if nothing was started.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstRunLeadsThroughTheIntroToActivation() throws Exception {
        assertEquals(IntroActivity.class.getName(), splashLeadsTo().getComponent().getClassName());

        // Built separately, because the started intent is only recorded; the next line jumps the
        // pager to item 5 without animation.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The start button is expected to accept the disclaimer and start activation.
        intro.findViewById(R.id.buttonStart).performClick();

        assertTrue(AppPreferences.getInstance(app).isDisclaimerAccepted());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LicenceActivationActivity.class.getName(), next.getComponent().getClassName());
        // Both flags together start activation in a new task that replaces the old one, so Back
        // does not return to the intro.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void laterRunRefusedLicenceLeadsToActivation() throws Exception {
        // The raw preference key marks the disclaimer accepted, so the splash takes the later-run
        // path.
        AppPreferences.getInstance(app).editor.putBoolean("is_accepted_disclamer", true).commit();
        storeLicence();
        int port = freePort();
        // try-with-resources closes the server when the block ends, after the assertion has run.
        try (StandIns server = StandIns.start("licence_server.py " + port)) {
            StandIns.awaitPort(port);
            assertEquals(LicenceActivationActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        }
    }

    @Test
    public void networkFailureFallsBackToTheStoredLicenceOnce() throws Exception {
        AppPreferences.getInstance(app).editor.putBoolean("is_accepted_disclamer", true).commit();
        storeLicence();
        // The property now points at a port where nothing listens, so the licence check cannot
        // connect.
        freePort();

        assertEquals(NavigationDrawerActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // The fallback writes the stored licence's remaining days into the preferences as a
        // string.
        assertEquals("10", AppPreferences.getInstance(app).sharedPreferences.getString("licence_remaining_days", null));
        // Five more seconds of looper time start no other activity, so the fallback leads to the
        // main screen only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
