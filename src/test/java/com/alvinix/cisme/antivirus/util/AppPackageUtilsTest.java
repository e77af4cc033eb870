/*
 * Checks that a header value is read from bytes four and five in little-endian order, first on a
 * small file written here and then on the bundled bases.cvd asset.
 */
package com.alvinix.cisme.antivirus.util;

import static org.junit.Assert.assertEquals;

import com.alvinix.cisme.antivirus.ScanFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppPackageUtilsTest {

    @Test
    public void headerValueIsBytesFourAndFiveLittleEndian() throws Exception {
        File file = new File(ScanFixture.app().getFilesDir(), "header.bin");
        // Byte 4 is the low half and byte 5 the high half, so 0x10 | 0x01 << 8 gives 0x0110.
        Files.write(file.toPath(), new byte[] {0, 0, 0, 0, 0x10, 0x01});
        assertEquals(0x0110, AppPackageUtils.readHeaderValue(file.getPath()));

        byte[] head = new byte[6];
        try (InputStream in = ScanFixture.app().getAssets().open("bases.cvd")) {
            assertEquals(6, in.read(head));
        }
        // Masking with 0xFF stops bytes above 0x7F from turning negative before they are combined,
        // so the asset's expected version is built the same way the reader must build it.
        assertEquals((head[4] & 0xFF) | (head[5] & 0xFF) << 8, new VirusDatabase(ScanFixture.app()).getAssetDatabaseVersion());
    }
}
