/*
 * Converts epoch milliseconds to and from "yyyy/MM/dd HH:mm:ss" text, and second counts to and
 * from "h:m:s" interval text. Date methods share one formatter under its own lock. The interval
 * methods use plain arithmetic and string splitting and share no state.
 */
package com.caldazo.slm.sla.common.provision.processor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter
{
  private static final String dateTimePattern = "yyyy/MM/dd HH:mm:ss";
  /**
   * A SimpleDateFormat instance is not thread-safe, and this one is shared by all callers through
   * static methods, so each use holds its lock.
   */
  private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateTimePattern);

  public static String formatDateString(long date)
  {
    Date aDate = new Date(date);
    synchronized (dateFormatter)
    {
      return dateFormatter.format(aDate);
    }
  }

  /**
   * The pattern is read in the JVM's default time zone. Malformed text makes SimpleDateFormat
   * throw ParseException.
   */
  public static long parseDate(String dateStr) throws ParseException
  {
    synchronized (dateFormatter)
    {
      return dateFormatter.parse(dateStr).getTime();
    }
  }

  public static String formatTimeInterval(long interval)
  {
    // The cast applies to interval before dividing, so the value is cut to int first. Example:
    // 3725 gives hour 1, remainder 125, minute 2, second 5.
    int hour = (int)interval/3600;
    int remainder = (int)interval - 3600*hour;
    int minute = remainder/60;
    int second = remainder - 60*minute;
    String hourStr = String.valueOf(hour);
    String minuteStr = String.valueOf(minute);
    String secondStr = String.valueOf(second);
    // Fields are not zero-padded, so 3725 becomes "1:2:5", not "01:02:05".
    String intervalStr = hourStr.concat(":").concat(minuteStr).concat(":").concat(secondStr);
    return intervalStr;
  }

  public static long parseTimeInterval(String intervalStr)throws Exception
  {
    //separate string into three pieces, and validate
    int index = intervalStr.indexOf(":");
    // A result of 0 means a leading colon and -1 means no colon; both are rejected.
    if(index <= 0)
      throw new Exception("Time interval formatted incorrectly.");
    String hourStr = intervalStr.substring(0,index);
    if(hourStr == null || hourStr.length() == 0)
      throw new Exception("Time interval formatted incorrectly.");
    String remainingStr = intervalStr.substring(index+1, intervalStr.length());
    if(remainingStr == null || remainingStr.length()==0)
      throw new Exception("Time interval formatted incorrectly.");
    index = remainingStr.indexOf(":");
    if(index <= 0)
      throw new Exception("Time interval formatted incorrectly.");
    String minuteStr = remainingStr.substring(0,index);
    if(minuteStr == null || minuteStr.length() == 0)
      throw new Exception("Time interval formatted incorrectly.");
    // Anything after the second colon is taken as seconds, so "1:2:3:4" only fails when the
    // integer parse throws NumberFormatException.
    String secondStr = remainingStr.substring(index+1, remainingStr.length());
    if(secondStr == null || secondStr.length() == 0)
      throw new Exception("Time interval formatted incorrectly.");

    // Text that is not numeric, such as "1:x:3", throws NumberFormatException here rather than the
    // messages above.
    int hour = (new Integer(hourStr)).intValue();
    // Both bounds are inclusive, so 24 hours and 60 minutes or seconds are accepted.
    if(hour <0 || hour >24)
      throw new Exception("Invalid hour specified.");
    int minute = (new Integer(minuteStr)).intValue();
    if(minute < 0 || minute > 60)
      throw new Exception("Invalid minute specified.");
    int second = (new Integer(secondStr)).intValue();
    if(second < 0 || second > 60)
      throw new Exception("Invalid second specified.");

    // Example: "1:02:05" gives 3600 + 120 + 5 = 3725, which formatTimeInterval turns back into
    // "1:2:5".
    long interval = 3600*hour + 60*minute + second;
    return interval;
  }
}
