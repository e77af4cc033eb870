package com.alvinix.cisme.antivirus.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.scan.SingleScanHelper;

/**
 * Scans the APK that PkgInstallerActvity received before it is installed: SingleScanHelper, in
 * installing mode, hands a clean file on to the system installer and shows the popup otherwise.
 */
public class PkgInstallerIntentService extends IntentService {

    private static final String TAG = PkgInstallerIntentService.class.getSimpleName();

    public PkgInstallerIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may pass a null intent; it is handled like an intent without data and
        // logged below.
        Uri data = intent == null ? null : intent.getData();
        // Only a file path can be scanned and then installed from its path.
        if (data == null || !"file".equals(data.getScheme()) || data.getPath() == null) {
            Log.e(TAG, "no APK file in " + data);
            return;
        }
        // The last argument selects installing mode; from here the helper alone decides between
        // the installer and the popup.
        new SingleScanHelper(this, data.getPath(), ItemSource.SDCARD_FILE, true);
    }
}
