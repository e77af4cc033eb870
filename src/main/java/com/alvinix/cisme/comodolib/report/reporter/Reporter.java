/*
 * Abstract step in a reporter chain: initialize, send an event, or send a view.
 */
package com.alvinix.cisme.comodolib.report.reporter;

public abstract class Reporter {

    public abstract void initialize();

    public abstract void sendEvent();

    public abstract void sendView();

}
