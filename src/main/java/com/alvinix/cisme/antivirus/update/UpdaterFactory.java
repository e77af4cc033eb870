/*
 * Builds a BasesUpdater for the single bases database URL from a given context and handler,
 * keeping no state of its own.
 */
package com.alvinix.cisme.antivirus.update;

import android.content.Context;
import android.os.Handler;

public final class UpdaterFactory {

    public static BasesUpdater create(Context context,
                                         Handler handler) {
        return new BasesUpdater(context, handler,
                new String[] {
                        VirusDbUpdater.UPDATE_URL + "/av/android/bases.cvd",
                });
    }
}
