/*
 * Holds the context and next reporter that subclasses pass into the reporters they build, which
 * places each new reporter in front of an existing chain.
 */
package com.alvinix.cisme.comodolib.report.builder;

import android.content.Context;

import com.alvinix.cisme.comodolib.report.reporter.Reporter;

public class ReporterBuilder {

    public final Context context;
    public final Reporter nextReporter;

    public ReporterBuilder(Context context, Reporter nextReporter){
        this.context = context;
        this.nextReporter = nextReporter;
    }
}
