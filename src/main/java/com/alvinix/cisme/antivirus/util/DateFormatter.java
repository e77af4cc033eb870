/*
 * Formats times as day-first date strings in the default time zone: dotted for epoch milliseconds,
 * slashed for Date objects, and formatDate rejects null explicitly.
 */
package com.alvinix.cisme.antivirus.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
    public static String formatTimestamp(final long timestamp){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        // format(Object) takes the boxed long as milliseconds, e.g. 0 gives 01.01.1970 in UTC.
        return dateFormat.format(timestamp);
    }

    public static String formatDate(Date date) {
        if (null == date) {
            throw new NullPointerException();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        return dateFormat.format(date);
    }
}
