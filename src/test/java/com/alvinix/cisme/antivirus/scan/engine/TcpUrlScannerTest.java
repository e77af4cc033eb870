package com.alvinix.cisme.antivirus.scan.engine;

import static org.junit.Assert.assertEquals;

import com.mobifone.antivirus.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcpUrlScannerTest {

    @Test
    public void asksForTheStrippedHostTakesTheFirstRatedCategoryAndCachesIt() throws Exception {
        TcpUrlScanner scanner = new TcpUrlScanner();
        try (StandIns urlRating = StandIns.start("url_rating_server.py 8704")) {
            // The scanner is set up only after the rating server accepts connections on 8704.
            StandIns.awaitPort(8704);
            scanner.init();
            // the stand-in rates malware.example [4, 3], forum.example [109, 7], others [109]
            assertEquals("4", scanner.scan("https://www.malware.example"));
            assertEquals("0", scanner.scan("unrated.example"));
            // A listed 109 is passed over, so [109, 7] answers 7 and [109] alone answers "0".
            assertEquals("7", scanner.scan("forum.example"));
            scanner.release();
        }
        // The server is gone now, so answers can only come from the cache, which outlives release
        // and init.
        scanner.init();
        // no server: a rated host answers from the cache under any prefix, another gets no category
        assertEquals("4", scanner.scan("http://malware.example"));
        assertEquals("0", scanner.scan("phish.example"));
    }
}
