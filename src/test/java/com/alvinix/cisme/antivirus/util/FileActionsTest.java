/*
 * Checks that deleting a scanned SD card item removes its file and reports true, and that deleting
 * the same item again reports false.
 */
package com.alvinix.cisme.antivirus.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.alvinix.cisme.antivirus.ScanFixture;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {

    @Test
    public void deletingAnSdCardItemSaysWhetherItsFileWentAway() throws Exception {
        File file = ScanFixture.write(new File(ScanFixture.app().getFilesDir(), "bad.apk"), "payload");
        ScannableItemInfo item = ScanTargets.createSdCardItem(file.getPath());
        Handler handler = new Handler(Looper.getMainLooper());
        assertTrue(FileActions.deleteItemFile(item, ScanFixture.app(), handler));
        assertFalse(file.exists());
        // By the second call the file is already gone, so the delete finds nothing and must answer
        // false.
        assertFalse(FileActions.deleteItemFile(item, ScanFixture.app(), handler));
    }
}
