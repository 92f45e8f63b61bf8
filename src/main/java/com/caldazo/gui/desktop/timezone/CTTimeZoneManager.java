package com.caldazo.gui.desktop.timezone;

import com.caldazo.gui.control.table.renderer.CTTimeZoneDate;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;

/**
 * The time zones of the desktop: the server's, the client's and those of the network elements,
 * from the time zone service.
 */
public final class CTTimeZoneManager {

  private static final CTLogger log = LoggingManager.getLogger(CTTimeZoneManager.class);

  /**
   * Created eagerly when the class loads. It is the one instance.
   */
  private static final CTTimeZoneManager instance = new CTTimeZoneManager();

  private CTTimeZoneManager() {
  }

  public static CTTimeZoneManager getInstance() {
    return instance;
  }

  private TimeZoneLookup lookup() {
    try {
      // Any exception from the service is logged as a warning and turned into null. Callers treat
      // null as "no zone".
      return TimeZoneLookup.getInstance();
    }
    catch (Exception e) {
      log.warn(e);
      return null;
    }
  }

  /**
   * @return whether zones are shown by abbreviation rather than GMT offset (property
   *         <code>com.caldazo.gui.timezone.abbreviation</code>, true by default)
   */
  public boolean getAbbreviationDisplay() {
    // Read on every call. Only "true", in any case, enables abbreviations. Any other value means
    // GMT offsets.
    return Boolean.valueOf(System.getProperty("com.caldazo.gui.timezone.abbreviation", "true")).booleanValue();
  }

  /**
   * @return the client's time zone, or null if the time zone service cannot be reached
   */
  public TimeZone getClientTimeZone() {
    TimeZoneLookup l = lookup();
    return l == null ? null : l.getCLIENTTimeZone();
  }

  /**
   * @return the server's time zone, or null if the time zone service cannot be reached
   */
  public TimeZone getServerTimeZone() {
    TimeZoneLookup l = lookup();
    return l == null ? null : l.getSYSTEMTimeZone();
  }

  /**
   * Resolves the time zone of a network element in effect at a date (daylight saving applied).
   *
   * @param timeZoneId the id of the element's zone
   * @param date the date
   * @return the zone, or the server's if the id is unknown
   */
  public TimeZone resolveNetworkTimeZone(Integer timeZoneId, CTTimeZoneDate date) {
    TimeZoneLookup l = lookup();
    if (l == null)
      return null;
    // A null id and NULL_TIMEZONE are both treated as unknown, so they fall back to the server
    // zone just as an id the service does not know does.
    TimeZone tz = timeZoneId == null || timeZoneId.intValue() == TimeZone.NULL_TIMEZONE ? null
        : l.getTimeZoneByID(timeZoneId.intValue());
    if (tz == null)
      tz = l.getSYSTEMTimeZone();
    // With a date, this returns the zone in effect at that date. A null date returns the base
    // zone. The result is null when even the server zone is missing.
    return tz == null || date == null ? tz : tz.getTimeZone(date);
  }
}
