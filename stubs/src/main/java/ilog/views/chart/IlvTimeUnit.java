// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

/** A unit of time of the time axis: its length and the date format of its labels. */
public class IlvTimeUnit {

  public static final IlvTimeUnit SECOND = new IlvTimeUnit(1000L, "HH:mm:ss");
  public static final IlvTimeUnit MINUTE = new IlvTimeUnit(60 * 1000L, "HH:mm");
  public static final IlvTimeUnit HOUR = new IlvTimeUnit(3600 * 1000L, "dd HH:mm");
  public static final IlvTimeUnit DAY = new IlvTimeUnit(24 * 3600 * 1000L, "dd-MMM");
  public static final IlvTimeUnit WEEK = new IlvTimeUnit(7 * 24 * 3600 * 1000L, "dd-MMM");
  public static final IlvTimeUnit MONTH = new IlvTimeUnit(30 * 24 * 3600 * 1000L, "MMM-yyyy");
  public static final IlvTimeUnit YEAR = new IlvTimeUnit(365 * 24 * 3600 * 1000L, "yyyy");

  private final long millis;
  private final String format;

  IlvTimeUnit(long millis, String format) {
    this.millis = millis;
    this.format = format;
  }

  public long getMillis() {
    return millis;
  }

  public String getFormatString() {
    return format;
  }
}
