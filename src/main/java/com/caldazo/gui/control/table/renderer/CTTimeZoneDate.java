package com.caldazo.gui.control.table.renderer;

import java.util.Date;

/**
 * A date that knows the time zone (by id of the time zone service) of the network element it
 * belongs to.
 */
public class CTTimeZoneDate extends Date {

  private static final long serialVersionUID = 1L;

  private final int timeZoneId;

  public CTTimeZoneDate(long time, int timeZoneId) {
    super(time);
    this.timeZoneId = timeZoneId;
  }

  /**
   * @param timeZoneId the zone id, null for none (-1)
   */
  public CTTimeZoneDate(long time, Integer timeZoneId) {
    this(time, timeZoneId == null ? -1 : timeZoneId.intValue());
  }

  public int getTimeZoneId() {
    return timeZoneId;
  }
}
