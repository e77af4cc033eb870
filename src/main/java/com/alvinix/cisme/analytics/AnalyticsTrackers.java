/*
 * Holds one lazily created Google Analytics Tracker per TrackerTarget inside a singleton.
 * initialize must run once before getInstance: a second initialize throws, and getInstance before
 * initialize throws. getTracker builds a target's tracker from the R.xml.app_tracker configuration
 * on the first request, caches it in the map, and returns that same object on later calls.
 */
package com.alvinix.cisme.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mobifone.antivirus.R;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public static enum TrackerTarget {
        APP
    }

    private final Context context;
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<TrackerTarget, Tracker>();

    private static AnalyticsTrackers instance;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds no shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (AnalyticsTrackers.instance != null)
            throw new IllegalStateException("Extra call to initialize analytics trackers");

        AnalyticsTrackers.instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null)
            throw new IllegalStateException("Call initialize() before getInstance()");

        return instance;
    }

	/**
	 * Synchronized so two threads asking at once cannot both build a tracker for the same target.
	 */
	public final synchronized Tracker getTracker(TrackerTarget target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;

            switch (target) {
                // Only one global tracker is used for all events.
                case APP:
                    tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
                    trackers.put(target, tracker);
                    break;
                // Unreachable with the single APP constant; it makes any target added later fail
                // loudly until it gets a case.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}
