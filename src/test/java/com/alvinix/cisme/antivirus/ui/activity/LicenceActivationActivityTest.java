/*
 * Tests LicenceActivationActivity's checks before a key is sent and its lockout after refused
 * keys. submit() fills the key and email fields, clicks Activate and returns the error on one
 * field. A real request goes to the port named by the cam.url system property, so the refused-key
 * test points it at a StandIns server on a free local port and waits for the progress dialog to
 * close. The lockout shows the disabled panel and hides the enabled one, then swaps them back once
 * the main looper's clock passes the lock time.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alvinix.cisme.AppPreferences;
import com.mobifone.antivirus.R;
import com.mobifone.antivirus.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * The activation form: what it checks before it sends a key, and the lockout after too many
 * refused keys.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceActivationActivityTest {

    /**
     * Saved before each test and restored after it, so a cam.url set by one test does not carry
     * into the others.
     */
    private final String camUrl = System.getProperty("cam.url");

    @After
    public void tearDown() {
        System.setProperty("cam.url", camUrl);
    }

    /**
     * Returns the error on the given field, or null when that field has none.
     */
    private static CharSequence submit(LicenceActivationActivity activity, String key, String email, int field) {
        ((EditText) activity.findViewById(R.id.etLicenceKey)).setText(key);
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        activity.findViewById(R.id.btnActivate).performClick();
        return ((EditText) activity.findViewById(field)).getError();
    }

    @Test
    public void lastRefusedKeyLocksTheFormForTwoMinutes() throws Exception {
        LicenceActivationActivity activity = Robolectric.buildActivity(LicenceActivationActivity.class).setup().get();
        AppPreferences preferences = AppPreferences.getInstance(activity);
        // At 4 refused attempts, the one refused key sent below is the last allowed.
        preferences.setAttemptCount(4);
        int port;
        // Opening on port 0 picks a free port; the socket is closed at once so the server can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Points the activation request at that port.
        System.setProperty("cam.url", "http://127.0.0.1:" + port);
        try (StandIns server = StandIns.start("licence_server.py " + port)) {
            StandIns.awaitPort(port);
            // A 12-character key and a well-formed email pass every check, so this one is sent.
            submit(activity, "ABCDEF123456", "user@example.com", R.id.etLicenceKey);
            // Polls up to 200 times 50 ms, about 10 seconds, while the progress dialog is showing.
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Runs what the finished request posted after the server closed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.licence_error_invalid),
                ((EditText) activity.findViewById(R.id.etLicenceKey)).getError().toString());
        // Reaching the limit resets the count to 0 and starts the lockout.
        assertEquals(0, preferences.getAttemptCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlDisabledAppView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlEnabledAppView).getVisibility());

        // 121 seconds is just past the two-minute lock, so the panels swap back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.GONE, activity.findViewById(R.id.rlDisabledAppView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEnabledAppView).getVisibility());
    }

    @Test
    public void emptyOrMalformedInputGetsItsMessageAndSendsNothing() {
        LicenceActivationActivity activity = Robolectric.buildActivity(LicenceActivationActivity.class).setup().get();

        // A key of only a space counts as empty.
        assertEquals(activity.getString(R.string.licence_error_empty),
                submit(activity, " ", "user@example.com", R.id.etLicenceKey).toString());
        // 11 characters is refused for its length; the 12-character key below passes.
        assertEquals(activity.getString(R.string.licence_error_invalid_length),
                submit(activity, "ABCDEF12345", "user@example.com", R.id.etLicenceKey).toString());
        assertEquals(activity.getString(R.string.email_error_empty),
                submit(activity, "ABCDEF123456", "", R.id.etEmail).toString());
        // "user@example" has no dot after the "@", so it is refused as invalid.
        assertEquals(activity.getString(R.string.email_error_invalid),
                submit(activity, "ABCDEF123456", "user@example", R.id.etEmail).toString());
        // no check started: its progress dialog never showed
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aClickDuringTheLockoutSendsNothing() {
        // The lockout began one minute ago, so about a minute of it remains.
        AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .setMaxAttemptCountExceededStart(System.currentTimeMillis() - 60000L);
        LicenceActivationActivity activity = Robolectric.buildActivity(LicenceActivationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlDisabledAppView).getVisibility());

        // During the lockout no field error is set and no progress dialog appears.
        assertNull(submit(activity, "ABCDEF123456", "user@example.com", R.id.etLicenceKey));
        assertNull(ShadowDialog.getLatestDialog());
        // 60 seconds before plus 61 now is past the two-minute lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEnabledAppView).getVisibility());
    }
}
