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
        final Activity context = this.activity;
        Handler handler = this.handler;
        updater = new BasesUpdater(this, context,
                new String[] {
                        VirusDbUpdater.UPDATE_URL + "/av/android/bases.cvd",
                        VirusDbUpdater.UPDATE_URL + "/av/android/bases.cvd",
                }, handler);
        AutoUpdater.setChecking(updater.check());
    }
}
