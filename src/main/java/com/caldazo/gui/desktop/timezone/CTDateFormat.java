package com.caldazo.gui.desktop.timezone;

import com.caldazo.gui.control.table.renderer.CTTimeZoneDate;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTUIApplication;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats dates in the time zone the display policy of an application asks for.
 */
public class CTDateFormat extends SimpleDateFormat {

  /** The pattern of the dates (property <code>com.caldazo.gui.dateformat</code>). */
  public static final String PATTERN = System.getProperty("com.caldazo.gui.dateformat", "yyyy-MM-dd HH:mm:ss");

  private final Class applicationClass;
  /**
   * Null until setTimeZone is given a zone. It is only consulted under the network policy.
   */
  private TimeZone timeZone = null;

  protected CTDateFormat(Class applicationClass) {
    super(PATTERN);
    this.applicationClass = applicationClass;
  }

  /**
   * @param applicationClass the application whose policy applies
   */
  public static CTDateFormat getDateFormatter(Class applicationClass) {
    return new CTDateFormat(applicationClass);
  }

  /**
   * @return the policy of the application (the server policy if it is not loaded)
   */
  public CTTZPolicy getPolicy() {
    CTUIApplication app = CTDesktopToolkit.getDesktopToolkit().getApplicationManager().lookupApplication(applicationClass);
    if (app == null || app.getTimeZoneManager() == null)
      return CTTZPolicy.SERVER;
    return app.getTimeZoneManager().getCurrentPolicy().getPolicy();
  }

  /**
   * Sets the zone used by the next formatting (e.g. a network element's).
   */
  public void setTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
    // A null zone only clears the override. The calendar keeps the zone it had.
    if (timeZone != null)
      super.setTimeZone(timeZone);
  }

  /**
   * Formats a date in the zone of the policy: the server's, the client's, or (network policy)
   * the zone set last, else the date's own zone.
   */
  public String formatDate(Date date) {
    // A null date gives an empty string and never reaches format.
    if (date == null)
      return "";
    return format(date);
  }

  /**
   * Formats in the zone of the policy, followed by the zone's abbreviation or GMT offset.
   */
  public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
    // DateFormat.format(Date) ends up here too, so every path adds the zone suffix. The method is
    // synchronized because each call sets the shared calendar's zone before formatting with it.
    TimeZone tz = zoneFor(date);
    // With no resolved zone, the date is formatted in the JVM default and no suffix is appended.
    calendar.setTimeZone(tz == null ? TimeZone.getDefault() : tz);
    super.format(date, toAppendTo, pos);
    boolean abbrev = CTTimeZoneManager.getInstance().getAbbreviationDisplay();
    if (tz != null)
      toAppendTo.append(' ').append(abbrev ? tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT) : offset(tz, date));
    return toAppendTo;
  }

  /**
   * Formats a date with its network zone id (see {@link #formatDate(Date)}).
   */
  public String formatDate(CTTimeZoneDate date) {
    return formatDate((Date) date);
  }

  private TimeZone zoneFor(Date date) {
    CTTZPolicy policy = getPolicy();
    CTTimeZoneManager manager = CTTimeZoneManager.getInstance();
    com.caldazo.service.timezone.spi.TimeZone tz = null;
    if (policy == CTTZPolicy.NETWORK) {
      // A zone set through setTimeZone takes precedence over the date's own zone id, but only
      // under the network policy.
      if (timeZone != null)
        return timeZone;
      if (date instanceof CTTimeZoneDate)
        tz = manager.resolveNetworkTimeZone(Integer.valueOf(((CTTimeZoneDate) date).getTimeZoneId()), (CTTimeZoneDate) date);
    }
    else if (policy == CTTZPolicy.CLIENT)
      return TimeZone.getDefault();
    else
      tz = manager.getServerTimeZone();
    // Null when the time zone service is unreachable or a network-policy date carries no zone id.
    return tz == null ? null : tz.getTimeZoneDetails();
  }

  private static String offset(TimeZone tz, Date date) {
    // The offset includes daylight saving at that instant. For example, -12600000 ms gives -210
    // minutes, so 3 hours and 30 minutes, and the result is "GMT-03:30".
    int minutes = tz.getOffset(date.getTime()) / 60000;
    return String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
  }
}
