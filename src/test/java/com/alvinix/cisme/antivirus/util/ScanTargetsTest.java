/*
 * Checks that APK and DEX files are recognised by the last extension of their path in any letter
 * case, that a dot in a folder name yields no extension, and that no signature is returned for a
 * path with no installed package.
 */
package com.alvinix.cisme.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvinix.cisme.antivirus.ScanFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTargetsTest {

    @Test
    public void apkAndDexFilesAreKnownByTheirNamesLastExtension() {
        assertTrue(ScanTargets.isApkOrDexFile("/sdcard/Download/My Game.apk"));
        assertTrue(ScanTargets.isApkOrDexFile("/sdcard/GAME.APK"));
        assertTrue(ScanTargets.isApkOrDexFile("classes.dex"));
        // Only the last extension counts, so .apk.txt is a text file.
        assertFalse(ScanTargets.isApkOrDexFile("/sdcard/app.apk.txt"));
        // The dot in v1.0 belongs to a folder, not to the file name readme, so the extension is
        // empty.
        assertEquals("", ScanTargets.getFileExtension("/sdcard/v1.0/readme"));
    }

    @Test
    public void noSignatureForAPackageNotInstalled() {
        // Nothing is installed from this path, so the signature lookup returns null.
        assertNull(ScanTargets.getSignatureSha1(ScanFixture.app(), "/sdcard/Download/game.apk"));
    }
}
