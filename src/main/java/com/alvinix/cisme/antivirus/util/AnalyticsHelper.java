/*
 * Sends Google Analytics screen views and events through the app-level tracker that
 * AnalyticsTrackers supplies. Screen views also dispatch queued hits at once; events wait for the
 * normal dispatch.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;

import com.alvinix.cisme.analytics.AnalyticsTrackers;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsHelper {

  /**
   * Synchronized on the class, so concurrent callers fetch the tracker one at a time.
   */
  private static synchronized Tracker getTracker() {
    AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
    Tracker tracker = analyticsTrackers.getTracker(AnalyticsTrackers.TrackerTarget.APP);

    return tracker;
  }

  public static void sendScreenView(Context context, String screenName) {
    Tracker tracker = getTracker();

    // The tracker keeps this screen name, so later hits from the same tracker carry it as well.
    tracker.setScreenName(screenName);
    tracker.send(new HitBuilders.ScreenViewBuilder().build());

    GoogleAnalytics.getInstance(context).dispatchLocalHits();

  }

  public static void sendEvent(String category, String action, String label, long value) {
    getTracker().send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .setValue(value)
            .build());
  }
}
