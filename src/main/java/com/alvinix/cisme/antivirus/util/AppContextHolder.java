package com.alvinix.cisme.antivirus.util;

import android.content.Context;

/**
 * Holds the application context, taken from the context passed on the first getInstance call.
 */
public final class AppContextHolder {

    private static AppContextHolder instance;

    public Context context;

    private AppContextHolder(Context context) {
        this.context = context;
    }

    public static synchronized AppContextHolder getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used and later arguments are ignored. Keeping the
            // application context rather than the passed one avoids holding an activity alive. The
            // method is synchronized so two first calls cannot create two instances.
            instance = new AppContextHolder(context.getApplicationContext());
        }
        return instance;
    }
}
