/*
 * Builds the text of a JDBC timestamp from separately set fields and parses it into
 * java.sql.Timestamp. Each instance keeps its seven field values as strings, while the formatter,
 * buffer and field position are shared. getTimestamp and toString both go through format. The
 * constructor calls clear, so month and date start at -1 and must be set before getTimestamp can
 * parse the text.
 */
package com.caldazo.date;

import com.caldazo.lang.CTIllegalArgumentException;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Calendar;

public final class TimestampFormat
{

    public TimestampFormat()
    {
        array = null;
        array = new Object[7];
        clear();
    }

    public void clear()
    {
        // Only the year comes from the clock, read through the shared static calendar; field 1 is
        // Calendar.YEAR.
        calendar.setTimeInMillis(System.currentTimeMillis());
        setYear(calendar.get(1));
        setMonth(-1);
        setDate(-1);
        setHour(0);
        setMinute(0);
        setSecond(0);
        setNanoSecond(0L);
    }

    public void setYear(int year)
    {
        array[0] = String.valueOf(year);
    }

    /**
     * Values other than the nanoseconds are stored as plain strings with no padding or range
     * check; month 3 formats as "3", which Timestamp.valueOf accepts.
     */
    public void setMonth(int month)
    {
        array[1] = String.valueOf(month);
    }

    public void setDate(int date)
    {
        array[2] = String.valueOf(date);
    }

    public void setHour(int hour)
    {
        array[3] = String.valueOf(hour);
    }

    public void setMinute(int minute)
    {
        array[4] = String.valueOf(minute);
    }

    public void setSecond(int second)
    {
        array[5] = String.valueOf(second);
    }

    public void setNanoSecond(long nano)
    {
        // Padded to nine digits so the text after the point reads as nanoseconds: 5000 becomes
        // 000005000, which is 5 microseconds.
        array[6] = String.format("%09d", nano);
    }

    /**
     * The formatter, buffer and position are static, so calls on any instances are serialized
     * on the shared formatter.
     */
    public String format()
    {
        synchronized (formatter)
        {
            formatPosition.setBeginIndex(0);
            formatPosition.setEndIndex(array.length - 1);
            // The arguments are already strings, so MessageFormat inserts them as they are rather
            // than applying locale number formatting such as grouping a year into thousands.
            formatBuffer = formatter.format(array, formatBuffer, formatPosition);
            String result = formatBuffer.toString();
            // Emptying the shared buffer after reading it keeps the next call from appending to
            // this result.
            formatBuffer.setLength(0);
            return result;
        }
    }

    public Timestamp getTimestamp()
    throws CTIllegalArgumentException
    {
        Timestamp timestamp;
        try
        {
            timestamp = Timestamp.valueOf(format());
        }
        catch(Exception exception)
        {
            // Any parse failure, such as a month or date left at -1, surfaces as
            // CTIllegalArgumentException wrapping the cause.
            throw new CTIllegalArgumentException(exception);
        }
        return timestamp;
    }

    public String toString()
    {
        return format();
    }

    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DATE = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int SECOND = 5;
    private static final int NANO = 6;
    private static final int MINUS_ONE = -1;
    private static final int ZERO = 0;
    protected Object array[];
    protected static final Calendar calendar;
    protected static final MessageFormat formatter;
    protected static StringBuffer formatBuffer;
    protected static final FieldPosition formatPosition;
    public static final String TIMESTAMP = "{0}-{1}-{2} {3}:{4}:{5}.{6}";

    static
    {
        calendar = Calendar.getInstance();
        formatter = new MessageFormat("{0}-{1}-{2} {3}:{4}:{5}.{6}");
        formatBuffer = new StringBuffer();
        formatPosition = new FieldPosition(0);
    }
}
