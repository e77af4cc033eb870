package com.alvinix.cisme.antivirus.update;

import android.content.Context;
import android.os.Handler;

public final class UpdaterFactory {

    public static VirusDbUpdater2 create(Context context,
                                         Handler handler) {
        return new VirusDbUpdater2(context, handler,
                new String[] {
                        VirusDbUpdater.UPDATE_URL + "/av/android/bases.cvd",
                });
    }
}
