/*
 * Receives a request carrying the APK MIME type, forwards a copy of its intent to
 * PkgInstallerIntentService, and finishes at once.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alvinix.cisme.antivirus.service.PkgInstallerIntentService;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;

/**
 * <p/>
 * This activity captures the pkg-installer action and forwards it to PkgInstallerIntentService.
 */
public class PkgInstallerActvity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String intentType = getIntent().getType();

        // The type is compared without regard to case; a missing or different type forwards
        // nothing, and the activity stays open.
        if (intentType != null && intentType.equalsIgnoreCase("application/vnd.android.package-archive")) {
            // Sends screen name to analytics
            AnalyticsHelper.sendScreenView(this, "PkgInstalledWithCMS");
            // The copy keeps the original data, type and extras; only the component changes, which
            // makes it an explicit service intent.
            Intent intent = new Intent(getIntent());
            intent.setComponent(new ComponentName(this, PkgInstallerIntentService.class));
            startService(intent);
            finish();
        }
    }
}
