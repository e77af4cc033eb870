/*
 * Checks how a composite of a native engine and a cloud lookup turns their two replies into one
 * parsed status and description. The engines used here return fixed replies. The second test
 * checks that the UDP cloud engine answers "0" for a file when it gets no answer.
 */
package com.alvinix.cisme.antivirus.scan.engine;

import static org.junit.Assert.assertEquals;

import com.alvinix.cisme.antivirus.ScanFixture;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.util.ScanResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The engine's and the cloud lookup's verdicts merged into one. */
@RunWith(RobolectricTestRunner.class)
public class CompositeScannerTest {

    /**
     * Builds an engine that ignores the path and returns the given reply under the given tag. Its
     * init and release do nothing, so the composite's merge is the only logic being exercised.
     */
    private static ScanEngine engine(final String tag, final String reply) {
        return new ScanEngine() {
            @Override public String scan(String path) { return reply; }
            @Override public void release() { }
            @Override public String getTag() { return tag; }
            @Override public void init() { }
        };
    }

    /**
     * Runs the composite with the native engine's JSON reply and the cloud's string, then parses
     * the merged result into a new item. For example, level 3, "Adware.Noisy.B" and cloud "2"
     * parse to RISK with description "Noisy".
     */
    private static ScannableItemInfo merge(int level, String verdict, String cloud) {
        CompositeScanner composite = new CompositeScanner();
        composite.addScanner(engine(NativeScanEngine.logTag,
                "{\"status\":\"ok\",\"threat_level\":" + level + ",\"verdict\":\"" + verdict + "\"}"));
        composite.addScanner(engine(UdpScanEngine.logTag, cloud));
        ScannableItemInfo item = new ScannableItemInfo();
        ScanResultParser.parseScanResult(composite.scan("/any"), item);
        return item;
    }

    @Test
    public void cloudMaliciousRaisesTheEnginesVerdictToARisk() {
        assertEquals(ScanStatus.RISK, merge(0, "", "2").status);
        ScannableItemInfo raised = merge(3, "Adware.Noisy.B", "2");
        assertEquals(ScanStatus.RISK, raised.status);
        assertEquals("Noisy", raised.description);
        assertEquals("Fake", merge(9, "Trojan.Fake.A", "2").description);
        // Any cloud reply other than "2" leaves the engine's verdict as it is: level 0 stays CLEAN
        // and level 3 stays NEEDS_ATTENTION.
        for (String other : new String[] {"0", "1", "3"}) {
            assertEquals(ScanStatus.CLEAN, merge(0, "", other).status);
            assertEquals(ScanStatus.NEEDS_ATTENTION, merge(3, "Adware.Noisy.B", other).status);
        }
    }

    @Test
    public void noCloudAnswerKeepsTheEnginesVerdict() throws Exception {
        // With no cloud answer the UDP engine replies "0", which the first test shows keeps the
        // engine's verdict.
        UdpScanEngine cloud = new UdpScanEngine(ScanFixture.app());
        cloud.init();
        File file = ScanFixture.write(new File(ScanFixture.app().getFilesDir(), "a.apk"), "app");
        assertEquals("0", cloud.scan(file.getPath()));
    }
}
