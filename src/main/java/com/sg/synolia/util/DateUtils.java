/*
 * Converts between epoch milliseconds and text made of the day, month name and year, using the
 * device's default locale and time zone.
 */
package com.sg.synolia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The full month name must match the default locale's names. A parse failure or null input is
     * logged and returns 0, which is also the epoch instant.
     */
    public static long parseDate(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        try {
            Date date = format.parse(dateStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses the same pattern as parseDate, so its output parses back to the start of that day.
     */
    public static String formatDate(long dateMillis) {
        try {
            return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date(dateMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Date(String) is not caught here, so text it cannot parse throws to the caller. The output
     * uses the short month form.
     */
    public static String reformatDate(String dateStr) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                .format(new Date(dateStr));
    }
}
