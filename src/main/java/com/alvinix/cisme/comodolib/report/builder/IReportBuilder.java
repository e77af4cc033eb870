/*
 * Contract for builders that produce one configured Reporter from build().
 */
package com.alvinix.cisme.comodolib.report.builder;

import com.alvinix.cisme.comodolib.report.reporter.Reporter;

public interface IReportBuilder {

    Reporter build();
}
