package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.date.DateFormatHelper;
import com.caldazo.date.TimestampFormat;
import com.caldazo.lang.CTException;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.raw.RawData;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Handler for CLI-LS-like (ls -l style) directory listings, such as Solaris
 * listings.
 * 
 */
public class SolarisLSFilter implements FileListFilter {

  public static final String TIME_SEPERATOR = ":";

  protected DateFormatHelper symbols = null;

  protected TimestampFormat formatter = null;

  protected static final CTLogger category = LoggingManager.getLogger(SolarisLSFilter.class);

  private static final String NO_SUCH_FILE = "No such file or directory";

  /**
   * Default constructor.
   */
  public SolarisLSFilter() {
    formatter = new TimestampFormat();
    symbols = new DateFormatHelper();
  }

  /**
   * Constructor using the given locale for the month names.
   */
  public SolarisLSFilter(Locale locale) {
    formatter = new TimestampFormat();
    symbols = new DateFormatHelper(locale);
  }

  /**
   * Accept a line of data from a directory listing. This will hopefully
   * ultimately create a RawData object from the String data.
   * 
   * @param object the object to filter given by mediation framework.
   * @return RawData object
   */
  public RawData getRawData(Object object) {
    if (!(object instanceof String)) {
      Object[] array = { object };
      throw new IllegalArgumentException(category.error(6, array));
    }

    String line = (String) object;
    // Blank lines are rejected with an exception rather than skipped, so callers must not pass
    // empty tokens.
    if (line.length() == 0) { throw new IllegalArgumentException(category.error(7)); }

    if (line.indexOf(NO_SUCH_FILE) != -1) {
      return null;
    }

    // Whitespace-separated fields are counted from 1; a line with fewer than 9 fields leaves the
    // id unset, and the timestamp is built from whatever fields were found.
    StringTokenizer tokenizer = new StringTokenizer(line);
    // The formatter is a shared field, so this method is not safe for concurrent calls on one
    // filter.
    FileRawData record = new FileRawData();
    int count = 1;
    String token = null;
    // Fields: 6 month, 7 day of month, 8 year or time, 9 file name
    while (tokenizer.hasMoreTokens()) {
      token = tokenizer.nextToken();
      switch (count) {
      case 6:
        setMonth(token);
        break;
      case 7:
        setDate(token);
        break;
      case 8:
        setYearTime(token);
        break;
      case 9:
        record.setId(token);
        break;
      default:
        break;
      }
      count++;
    }
    Timestamp timestamp = null;
    try {
      timestamp = formatter.getTimestamp();
    } catch (CTException e) {
      throw new IllegalArgumentException(e.toString());
    }
    // A zero time is taken to mean the file is still open and is skipped; note that the formatter
    // is then left uncleared.
    if (timestamp.getTime() == 0) {
      // a Listing will not update the modification time so can never be zero.
      category.debug1("The file timestamp indicates that the file is open " + line);
      return null;
    } else {
      record.setLastModificationTime(timestamp);
      // Clearing prevents the month, day, year or time of this line from leaking into a later line
      // that lacks them.
      formatter.clear(); // prevent partial re-use
    }
    return record;
  }

  /**
   * Sets the month from its short name.
   */
  protected void setMonth(String token) {
    try {
      int monthNumber = symbols.getShortMonthNumber(token);
      formatter.setMonth(monthNumber);
    } catch (CTIllegalArgumentException ex) {
      Object[] array = { token, ex.getMessage() };
      throw new IllegalArgumentException(category.error(8, array));
    }
  }

  protected void setDate(String token) {
    try {
      formatter.setDate(Integer.parseInt(token));
    } catch (NumberFormatException exception) {
      Object[] array = { token, exception.getMessage() };
      throw new IllegalArgumentException(category.error(8, array));
    }
  }

  protected void setYearTime(String token) {
    try {
      int sepIndex = token.indexOf(TIME_SEPERATOR);
      // The field holds either a year, as in "2004", or a time, as in "13:45", which sets hour 13
      // and minute 45.
      if (sepIndex == -1) {
        formatter.setYear(Integer.parseInt(token));
      } else {
        formatter.setHour(Integer.parseInt(token.substring(0, sepIndex)));
        formatter.setMinute(Integer.parseInt(token.substring(sepIndex + 1, token.length())));
      }
    } catch (NumberFormatException exception) {
      Object[] array = { token, exception.getMessage() };
      throw new IllegalArgumentException(category.error(9, array));
    }
  }

}
