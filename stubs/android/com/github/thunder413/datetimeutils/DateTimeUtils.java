/*
 * STAND-IN for the date-time utility library, which no registry serves (see README): only the call
 * the app makes, formatting a date with a pattern.
 */
package com.github.thunder413.datetimeutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String formatWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
