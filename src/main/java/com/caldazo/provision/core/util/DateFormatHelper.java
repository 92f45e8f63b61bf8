package com.caldazo.provision.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the dates of provisioned objects in the responses, in the same layout the requests give
 * them in.
 */
public final class DateFormatHelper
{
    /** Date layout of the provisioning documents. */
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The class holds static helpers only.
     */
    private DateFormatHelper()
    {
    }

    /**
     * Formats a date given as a <code>Date</code> or as milliseconds since the epoch (any
     * <code>Number</code>); anything else is written as its string form.
     */
    public static String format(Object date)
    {
        if (date == null)
        {
            return null;
        }
        if (date instanceof Number)
        {
            // Numbers are epoch milliseconds, with any fraction dropped by longValue. They are
            // formatted in the default time zone, so 0 gives 1970-01-01 00:00:00 only in UTC.
            date = new Date(((Number)date).longValue());
        }
        if (date instanceof Date)
        {
            // SimpleDateFormat is not thread safe: one per call
            return new SimpleDateFormat(PATTERN).format((Date)date);
        }
        return date.toString();
    }
}
