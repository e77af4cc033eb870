/*
 * Runs an automatic database check: autoCheck builds a BasesUpdater for the bases download URLs,
 * keeps it in a field and passes the result of its check() to AutoUpdater.setChecking.
 */
package com.alvinix.cisme.antivirus.update;

import android.app.Activity;
import android.os.Handler;

public final class BasesUpdateTask extends AutoUpdater {

    private VirusDbUpdater updater;

    public BasesUpdateTask(Activity context, Handler handler) {
        super(context, handler);
    }

    @Override
    public final void autoCheck() {
        updater = new BasesUpdater(this, activity,
                new String[] {
                        VirusDbUpdater.UPDATE_URL + "/av/android/bases.cvd",
                        VirusDbUpdater.UPDATE_URL + "/av/android/bases.cvd",
                }, handler);
        // check() gives false when it declines to start for lack of network or Wi-Fi, and true
        // when it starts the version download or reuses existing version info.
        AutoUpdater.setChecking(updater.check());
    }
}
