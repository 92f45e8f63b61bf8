/*
 * Converts between epoch milliseconds and "yyyy/MM/dd HH:mm:ss" text through one shared
 * SimpleDateFormat, and between a count of seconds and "HH:MM:SS" text. The date methods lock the
 * shared formatter for each call, while the interval methods use only arithmetic and string
 * splitting.
 */
package com.caldazo.service.schedule.provision.processor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The shared SimpleDateFormat is not thread-safe, so each use holds its lock.
 * Times use the default time zone.
 */
public class DateFormatter {
    /**
     * Month, day and time fields are zero-padded and hours use a 24-hour clock.
     */
    private static final String dateTimePattern = "yyyy/MM/dd HH:mm:ss";
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateTimePattern);

    public static String formatDateString(long date) {
        Date aDate = new Date(date);
        synchronized (dateFormatter) {
            return dateFormatter.format(aDate);
        }
    }

    /**
     * Text that does not match throws ParseException; because SimpleDateFormat is lenient by
     * default, an out-of-range field such as month 13 rolls into the next year instead of failing.
     */
    public static long parseDate(String dateStr) throws ParseException {
        synchronized (dateFormatter) {
            return dateFormatter.parse(dateStr).getTime();
        }
    }

    /**
     * takes an time interval e.g. between startDate and endDate and formats as
     * HH:MM:SS
     * 
     */
    public static String formatTimeInterval(long interval) {
        // Divide into hours, minutes and seconds
        int hour = (int) interval / 3600;
        // Example: 3725 seconds gives hour 1, remainder 125, minute 2 and second 5, which format
        // as "01:02:05"; hours above 99 print all their digits.
        int remainder = (int) interval - hour * 3600;
        int minute = remainder / 60;
        remainder = remainder - minute * 60;
        int second = remainder;

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * takes a time interval formatted as HH:MM:SS and returns the value in
     * seconds
     */
    public static long parseTimeInterval(String intervalStr) throws Exception {
        // Example: "01:02:05" splits at the first colon into "01" and "02:05", then into "02" and
        // "05", giving 3600 + 120 + 5 = 3725; a missing or leading colon throws.
        int index = intervalStr.indexOf(":");
        if (index <= 0) {
            throw new Exception("Time interval formatted incorrectly.");
        }
        String hourStr = intervalStr.substring(0, index);
        if ((hourStr == null) || (hourStr.length() == 0)) {
            throw new Exception("Time interval formatted incorrectly.");
        }

        String remainingStr = intervalStr
                .substring(index + 1, intervalStr.length());

        if ((remainingStr == null) || (remainingStr.length() == 0)) {
            throw new Exception("Time interval formatted incorrectly.");
        }

        index = remainingStr.indexOf(":");
        if (index <= 0) {
            throw new Exception("Time interval formatted incorrectly.");
        }
        String minuteStr = remainingStr.substring(0, index);
        if ((minuteStr == null) || (minuteStr.length() == 0)) {
            throw new Exception("Time interval formatted incorrectly.");
        }

        // Everything after the second colon, including any further colons, ends up in secondStr.
        String secondStr = remainingStr.substring(index + 1,
                remainingStr.length());

        if ((secondStr == null) || (secondStr.length() == 0)) {
            throw new Exception("Time interval formatted incorrectly.");
        }

        int hour, minute, second;
        // Non-numeric parts throw NumberFormatException; a sign is accepted, so "-1:00:00" gives
        // -3600.
        hour = new Integer(hourStr).intValue();
        minute = new Integer(minuteStr).intValue();
        second = new Integer(secondStr).intValue();
        long interval = (hour * 3600) + (minute * 60) + second;
        return interval;
    }
}
