/*
 * List row for one log entry: severity, message, details, timestamp and a count.
 */
package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class LogEntryItem extends ListItem {
    public int severity;
    public String message;
    public String details;
    public long timestamp;
    public int count;
}
