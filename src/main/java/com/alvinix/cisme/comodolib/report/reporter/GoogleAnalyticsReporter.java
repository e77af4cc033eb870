/*
 * Sends one preset Google Analytics event or screen view, then passes the same call to the next
 * reporter in its chain. The tracking id, screen name and event fields are fixed at construction.
 * getTracker lazily creates the app tracker and caches it in a per-instance map that sendEvent and
 * sendView share. Each public call catches and logs any exception from its own work, then forwards
 * to the next reporter in a finally block, so one failing reporter does not stop the rest of the
 * chain.
 */
package com.alvinix.cisme.comodolib.report.reporter;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsReporter extends Reporter {

    private final String TAG = GoogleAnalyticsReporter.class.getSimpleName();

    private Context context;

    //google analytics related attributes
    private String actionId;
    private String categoryId;
    private String labelId;
    private String screenName;
    private String trackingId;

    private long value;

    private Reporter nextReporter;

    /**
     * Trackers are created once per name and reused.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public GoogleAnalyticsReporter(Context context, String trackingId, String screenName, String categoryId,
                                   String actionId, String labelId, long value, Reporter nextReporter){
        this.context = context;
        this.trackingId = trackingId;
        this.screenName = screenName;
        this.categoryId = categoryId;
        this.actionId = actionId;
        this.labelId = labelId;
        this.value = value;
        this.nextReporter = nextReporter;
    }

    /**
     * Synchronized so that two threads cannot both miss the map and create two trackers. Only
     * APP_TRACKER gets a real tracker. Any other name stores null, and because the key is then
     * present, later calls return that cached null without trying again.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t = null;
            if(trackerId == TrackerName.APP_TRACKER){
                t = analytics.newTracker(trackingId);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    @Override
    public void initialize() {
        try {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

            analytics.newTracker(trackingId);
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {
            if (nextReporter != null) {
                nextReporter.initialize();
            }
        }
    }

    @Override
    public void sendEvent() {
        try {
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            // If no tracker is available, the hit is skipped, and the finally block below still
            // forwards the call.
            if (t != null) {
                // Build and send an Event.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(categoryId)
                        .setAction(actionId)
                        .setLabel(labelId)
                        .setValue(value)
                        .build());
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {
            if (nextReporter != null)
                nextReporter.sendEvent();
        }

    }

    @Override
    public void sendView() {
        try {

            Tracker t = getTracker(TrackerName.APP_TRACKER);
            // The screen name is set on the tracker before the view hit is built, so the hit is
            // reported under that name.
            if (t != null) {
                // Set screen name.
                t.setScreenName(screenName);
                // Send a screen view.
                t.send(new HitBuilders.AppViewBuilder().build());
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {
            if (nextReporter != null) {
                nextReporter.sendView();
            }
        }
    }

    public enum TrackerName{
       APP_TRACKER,
       GLOBAL_TRACKER,
       ECOMMERCE_TRACKER
    }
}
