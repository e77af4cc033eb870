/*
 * Checks that initialize called on the head of a reporter chain (Google Analytics, then Mixpanel,
 * then a recorder) reaches the last reporter exactly once and causes no event or view to be sent
 * along the way.
 */
package com.alvinix.cisme.comodolib.report.reporter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alvinix.cisme.comodolib.report.builder.GoogleAnalyticsBuilder;
import com.alvinix.cisme.comodolib.report.builder.MixPanelBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A chain of reporters, each handing the call on to the next. */
@RunWith(RobolectricTestRunner.class)
public class ReporterChainTest {

    @Test
    public void initializeReachesTheWholeChainAndSendsNothing() {
        // The last reporter records every call it receives, so the list shows exactly what
        // travelled down the chain.
        final List<String> calls = new ArrayList<>();
        Reporter last = new Reporter() {
            @Override public void initialize() { calls.add("initialize"); }
            @Override public void sendEvent() { calls.add("sendEvent"); }
            @Override public void sendView() { calls.add("sendView"); }
        };
        Context context = RuntimeEnvironment.getApplication();
        Reporter mixPanel = new MixPanelBuilder(context, last).setApiToken("token").build();
        // Each builder is given the next reporter, so the Google Analytics reporter sits first,
        // then Mixpanel, then the recorder.
        new GoogleAnalyticsBuilder(context, mixPanel).setTrackingId("UA-1-1").build().initialize();
        // A single initialize and nothing else means the call passed through both reporters and no
        // send reached the recorder.
        assertEquals(Collections.singletonList("initialize"), calls);
    }
}
