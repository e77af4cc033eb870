package com.alvinix.cisme.comodolib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class to handle all date manipulation.
 */
public final class DateUtil {

    public static final String TYPE_DD_MM_YYYY_HH_MM_A = "dd-MM-yyyy hh:mm a";

    private DateUtil() {}

    /**
     * Get formatted date from an user-specified time format.
     *
     * @param timeInMillis User-specified date
     * @param type User-specified time format
     * @return Formatted date.
     */
    public static String getFormattedDate(long timeInMillis, String type) {

        // A null format falls back to "dd-MM-yyyy hh:mm a", for example "05-03-2020 02:07 PM". The
        // default locale and time zone are used.
        if (type == null) {
            type = TYPE_DD_MM_YYYY_HH_MM_A;
        }

        SimpleDateFormat df = new SimpleDateFormat(type);

        return df.format(new Date(timeInMillis));
    }
}
