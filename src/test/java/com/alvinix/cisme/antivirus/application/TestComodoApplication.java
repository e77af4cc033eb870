package com.alvinix.cisme.antivirus.application;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.AnalyticsTrackers;

import java.lang.reflect.Field;

/**
 * Robolectric's test application (it takes the "Test" + name class beside the manifest's): the
 * real ComodoApplication, after clearing the singletons (analytics, preferences) that an earlier
 * test's application left behind in this JVM (the app process only ever creates one).
 */
public class TestComodoApplication extends ComodoApplication {
    @Override
    public void onCreate() {
        try {
            for (Class<?> singleton : new Class<?>[] {AnalyticsTrackers.class, AppPreferences.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
