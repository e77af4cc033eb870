/*
 * Checks that repeated JSON requests through one ConnectionAdapter do not start a new set of
 * threads each time.
 */
package com.alvinix.camlibrary.volley;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionAdapterTest {

    @Test
    public void jsonRequestsShareOneSetOfDispatcherThreads() {
        ConnectionAdapter adapter = new ConnectionAdapter(RuntimeEnvironment.getApplication(), null, null);
        // The first request is made before counting, so any threads it starts once are already in
        // the baseline.
        adapter.requestToServiceJson(IRequest.Method.GET, "http://127.0.0.1:9/", null);
        int threads = Thread.activeCount();
        for (int i = 0; i < 3; i++) {
            adapter.requestToServiceJson(IRequest.Method.GET, "http://127.0.0.1:9/", null);
        }
        // Three more requests may add at most four threads in all.
        assertTrue(Thread.activeCount() < threads + 5);
    }
}
