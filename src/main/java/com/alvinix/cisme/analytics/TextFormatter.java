/*
 * Joins two strings with a spaced dash: "Scan" and "Done" give "Scan - Done".
 */
package com.alvinix.cisme.analytics;

public final class TextFormatter {
    public static String joinWithDash(String first, String second) {
        return first + " - " + second;
    }
}
