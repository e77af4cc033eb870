/*
 * Sends a licence check through CamApiProvider and Volley to a local server started from
 * licence_server.py. The cam.url system property points at that server, and setUp saves the
 * property's old value so tearDown can restore it. The test waits for a listener callback by
 * idling Robolectric's main looper. It expects exactly one outcome: a CheckLicenceKeyResponse
 * whose validate throws LicenceInvalidException.
 */
package com.alvinix.camlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alvinix.camlibrary.callback.ICamResponseListener;
import com.alvinix.camlibrary.exception.LicenceInvalidException;
import com.alvinix.camlibrary.wrapper.responsewrapper.AbstractResponse;
import com.alvinix.camlibrary.wrapper.responsewrapper.CheckLicenceKeyResponse;
import com.mobifone.antivirus.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * A licence key check through camlibrary and Volley to the licence server stand-in (-Dcam.url),
 * which refuses every key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CamApiProviderTest {

    /**
     * Value of cam.url before the test, restored in tearDown so other tests see it unchanged.
     */
    private String camUrl;

    @Before
    public void setUp() {
        camUrl = System.getProperty("cam.url");
        // The library is set up with test credentials and product ids before any request is made.
        CamInitializer.getInstance().initialize(RuntimeEnvironment.getApplication(), "login", "secret",
                "product.v1", "free.v1");
    }

    @After
    public void tearDown() {
        // System.setProperty throws on a null value, so an absent property is cleared instead.
        if (camUrl == null) System.clearProperty("cam.url");
        else System.setProperty("cam.url", camUrl);
    }

    @Test
    public void standInRefusesTheKey() throws Exception {
        int port;
        // Port 0 asks the system for a free port; the socket is closed at once so the server can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The request goes to this URL on the chosen port.
        System.setProperty("cam.url", "http://127.0.0.1:" + port);
        final List<Object> outcomes = new ArrayList<>();
        // try-with-resources stops the server once the wait ends, before the asserts run.
        try (StandIns server = StandIns.start("licence_server.py " + port)) {
            // Waits until the server accepts connections, so the request is not reported as a
            // connection failure.
            StandIns.awaitPort(port);
            CamApiProvider.getInstance().checkLicence("ABCDEF123456", "machine-1", "user@example.com",
                    new ICamResponseListener() {
                        // Each callback adds one entry; error cases add readable strings, which
                        // String.valueOf shows in the assert message.
                        public void onSuccess(AbstractResponse response) { outcomes.add(response); }
                        public void onUnexpectedError(String errorMessage) { outcomes.add("unexpected: " + errorMessage); }
                        public void onTimeoutError() { outcomes.add("timeout"); }
                        public void onServerError() { outcomes.add("server error"); }
                        public void onNoConnectionError() { outcomes.add("no connection"); }
                    });
            // Up to 200 rounds of 50 ms, about 10 s. Idling the main looper runs the Volley
            // callbacks queued on it, which would not run otherwise.
            for (int i = 0; i < 200 && outcomes.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        // Exactly one callback must have fired.
        assertEquals(1, outcomes.size());
        assertTrue(String.valueOf(outcomes.get(0)), outcomes.get(0) instanceof CheckLicenceKeyResponse);
        // The reply itself is well formed; the key is refused only when validate reads it.
        assertThrows(LicenceInvalidException.class, ((AbstractResponse) outcomes.get(0))::validate);
    }
}
