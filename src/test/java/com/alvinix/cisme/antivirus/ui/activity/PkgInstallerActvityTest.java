/*
 * Checks that an APK opened through a VIEW intent passes through the scanning service before the
 * install intent goes out. The activity hands the file to PkgInstallerIntentService and finishes.
 * The test then runs that service by hand and waits for an install intent for the same file URI.
 * The signature database is set up first with bytes that differ from the APK's bytes.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static com.alvinix.cisme.antivirus.scan.ScanFixtures.await;
import static com.alvinix.cisme.antivirus.scan.ScanFixtures.useDatabase;
import static com.alvinix.cisme.antivirus.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alvinix.cisme.antivirus.service.PkgInstallerIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Opening an APK file: the app scans it before the system installer gets it. */
@RunWith(RobolectricTestRunner.class)
public class PkgInstallerActvityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedApkIsScannedThenInstalled() throws Exception {
        useDatabase(app, "risky apk".getBytes());
        // The file sits under the cache directory's Download folder, and its file URI is what both
        // the VIEW intent and the install intent must carry.
        File apk = write(new File(app.getCacheDir(), "Download/clean.apk"), "clean apk".getBytes());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        Activity activity = Robolectric.buildActivity(PkgInstallerActvity.class, view).setup().get();
        // The activity finishes within setup instead of staying open while the scan runs.
        assertTrue(activity.isFinishing());

        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(PkgInstallerIntentService.class.getName(), handed.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the handed intent and started with startId 1.
        Robolectric.buildService(PkgInstallerIntentService.class, handed).create().startCommand(0, 1);
        // Polls with peek, so the intent stays queued for getNextStartedActivity on the next line.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }
}
