/*
 * Collects Google Analytics event and screen fields through chained setters, then build() hands
 * them to a new GoogleAnalyticsReporter along with the context and next reporter kept by the base
 * class. A setter that is never called leaves its field null, or zero for the value, and that
 * default is passed on unchanged.
 */
package com.alvinix.cisme.comodolib.report.builder;

import android.content.Context;

import com.alvinix.cisme.comodolib.report.reporter.GoogleAnalyticsReporter;
import com.alvinix.cisme.comodolib.report.reporter.Reporter;

public class GoogleAnalyticsBuilder extends ReporterBuilder implements IReportBuilder {

    private String actionId;
    private String categoryId;
    private String labelId;
    private String screenName;
    private String trackingId;
    private long value;

    public GoogleAnalyticsBuilder(Context context, Reporter nextReporter) {
        super(context, nextReporter);
    }

    @Override
    public Reporter build() {
        // Each build() makes a fresh reporter from the current fields, so calling it again after
        // more setters gives a second reporter linked to the same next reporter.
        return new GoogleAnalyticsReporter(context, trackingId, screenName, categoryId, actionId, labelId, value, nextReporter);
    }

    public GoogleAnalyticsBuilder setActionId(String actionId) {
        this.actionId = actionId;
        return this;
    }

    public GoogleAnalyticsBuilder setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public GoogleAnalyticsBuilder setLabelId(String labelId) {
        this.labelId = labelId;
        return this;
    }

    public GoogleAnalyticsBuilder setScreenName(String screenName) {
        this.screenName = screenName;
        return this;
    }

    public GoogleAnalyticsBuilder setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public GoogleAnalyticsBuilder setValue(long value) {
        this.value = value;
        return this;
    }

}
