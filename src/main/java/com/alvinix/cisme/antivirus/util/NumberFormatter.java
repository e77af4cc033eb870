package com.alvinix.cisme.antivirus.util;

/**
 * Formatter class for numbers
 * 
 */
public final class NumberFormatter
{

    /**
     * Converts integer values less than 10 to 2 digit string values.
     * For example the integer 9 will return string value "09".
     * 
     * @param number
     *            integer to convert
     * @return string value of the number with at least 2 digits.
     */
    public static String padTwoDigits(final int number)
    {
        String formatted;
        // Numbers 0 to 9 gain a leading zero, for example 9 gives "09" and 10 stays "10". Negative
        // numbers are also below 10, so -5 gives "0-5".
        if (number < 10) {
            formatted = "0" + String.valueOf(number);
        }
        else {
            formatted = String.valueOf(number);
        }
        return formatted;
    }
}
