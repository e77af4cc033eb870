package com.alvinix.cisme.antivirus.application;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.AnalyticsTrackers;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.alvinix.cisme.antivirus.update.AutoUpdater;

import java.lang.reflect.Field;

/**
 * Robolectric's test application (it takes the "Test" + name class beside the manifest's): the
 * real ComodoApplication, after clearing the singletons that an earlier test's application left
 * behind in this JVM (the app process only ever creates one): the analytics trackers, the
 * preferences (which hold the earlier application's) and the auto updater (which holds those).
 */
public class TestComodoApplication extends ComodoApplication {
    @Override
    public void onCreate() {
        try {
            clear(AnalyticsTrackers.class, "instance");
            clear(AppPreferences.class, "instance");
            clear(AutoUpdater.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AutoUpdater.resetChecking();
        super.onCreate();
        // the analytics package sends nothing from tests and the start: this machine has no network
        GoogleAnalytics.getInstance(this).setDryRun(true);
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField(name);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
