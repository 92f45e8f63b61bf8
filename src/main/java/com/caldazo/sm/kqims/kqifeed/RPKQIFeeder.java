/*
 * Reads historical KQI values from hst_kqivalue over a time range and passes each usable row,
 * converted to a KQIContent, to a FeedOutput callback. scheduleSelects splits the range into
 * windows that end at day boundaries and runs select for each window. select uses reconnect to
 * obtain a pooled write connection and a prepared statement, which are kept between calls until
 * disconnect releases them. The connection, statement, calendar and SimpleDateFormat are shared
 * instance state, and SimpleDateFormat is not thread-safe.
 */
package com.caldazo.sm.kqims.kqifeed;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.kqims.om.kqi.KQIContent;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class RPKQIFeeder
{
  private final Session session;
  private final CTLogger trace = LoggingManager.getLogger(getClass());
  private final Calendar calendar = Calendar.getInstance();
  /**
   * The column order fixes the indexes read in select, and BETWEEN includes both bounds.
   */
  private static final String SELECT_REQUEST = "SELECT snapshotkey, modelpkuid, starttime, endtime, value, resourcetype, resourcename, gi, accuracy, computetime, weight, timezone FROM hst_kqivalue WHERE starttime BETWEEN "
                                              + "TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') AND TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') " + "ORDER BY starttime";

  private GenericPoolConnection allocatedConnection;
  private PreparedStatement preparedStatement;
  private final int numberOfReconnects;
  private final long sleepBetweenReconnects;
  /**
   * This pattern must match the TO_DATE mask in SELECT_REQUEST, because the bounds are sent as
   * formatted strings.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public RPKQIFeeder(final Session session, final int numberOfReconnects,
                     final long sleepBetweenReconnects)
  {
    this.session = session;
    this.numberOfReconnects = numberOfReconnects;
    this.sleepBetweenReconnects = sleepBetweenReconnects;
  }

  /**
   * Builds the session from an XML resource; any failure is logged and rethrown as a
   * RuntimeException, so no instance exists without a session.
   */
  public RPKQIFeeder(final String sessionResource, final int numberOfReconnects,
                     final long sleepBetweenReconnects)
  {
    this.numberOfReconnects = numberOfReconnects;
    this.sleepBetweenReconnects = sleepBetweenReconnects;
    try {
      final InputStream inputStream = XMLReader.open(sessionResource);
      final SessionXMLReader sessionXMLReader = new SessionXMLReader();
      sessionXMLReader.parse(inputStream);
      session = sessionXMLReader.getSessionXMLBroker().getSession();
    }
    catch (final Exception ex) {
      trace.error(ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * Returns the total number of rows output, or the negative value from select, which abandons the
   * remaining windows. For example, a start of day1 10:30:00 and an end of day3 08:00 query [day1
   * 10:30, day2 00:00], [day2 00:00, day3 00:00] and [day3 00:00, day3 08:00]. If start is not
   * before end, nothing is queried and 0 is returned.
   */
  public int scheduleSelects(final Date start,
                             final Date end,
                             final FeedOutput output)
  {
    if (trace.isDebug1On() == true) {
      trace.debug1("Start retrieving KQI history data for interval: "
                   + start + " - " + end);
    }
    int retrieved = 0;
    final Date reqStart = new Date(start.getTime());
    calendar.setTime(reqStart);
    // The same Date object is reused for each window and set before each use.
    final Date reqEnd = new Date();
    // query one day at a time
    while (reqStart.before(end) == true) {
      calendar.add(Calendar.DATE, 1);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      long until = calendar.getTimeInMillis();
      if (until > end.getTime()) {
        // The last window is clipped to end, so the final query does not go past the requested
        // range.
        until = end.getTime();
      }
      reqEnd.setTime(until);
      final int size = select(reqStart, reqEnd, output);
      if (size < 0) {
        return size;
      }
      retrieved += size;
      // Each window begins where the previous one ended, so the loop stops once that point reaches
      // end.
      reqStart.setTime(until);
    }
    if (trace.isDebug1On() == true) {
      trace.debug1(retrieved + " records returned from KQI history data");
    }
    return retrieved;
  }

  /**
   * If no statement can be prepared after every reconnect attempt, the error is logged with code
   * 101 and the JVM exits. Rows with no model name from the output or with a null compute time are
   * skipped and not counted. An SQLException drops the connection and returns -1, so the next call
   * reconnects; an OMException drops it and is rethrown unchecked.
   */
  public int select(final Date start,
                    final Date end,
                    final FeedOutput output)
  {
    int size = 0;
    if (!reconnect()) {
      trace.error(101);
      System.exit(1);
    }
    try {
      preparedStatement.setString(1, dateFormat.format(start));
      preparedStatement.setString(2, dateFormat.format(end));
      final ResultSet result = preparedStatement.executeQuery();
      while (result.next() == true) {
        final String modelPKUID = result.getString(2);
        final String modelName = output.getModelName(modelPKUID);
        if (modelName == null) {
          continue;
        }
        final KQIContent res = new KQIContent();
        res.setPKUID(result.getString(1));
        res.setModelName(modelName);
        res.setStartTime(result.getTimestamp(3));
        res.setEndTime(result.getTimestamp(4));
        // getDouble and getFloat yield 0 for SQL NULL, whereas weight and timezone are read with
        // getObject so that a NULL leaves them unset.
        res.setValue(new Double(result.getDouble(5)));
        res.setResourceType(result.getString(6));
        res.setResourceName(result.getString(7));
        res.setGI(result.getString(8));
        res.setAccuracy(new Float(result.getFloat(9)));
        res.setSlmComputeTime(result.getTimestamp(10));
        if (res.getSlmComputeTime() == null) {
          continue;
        }
        final Number weight = (Number)result.getObject(11);
        if (weight != null) {
          res.setWeight(new Double(weight.doubleValue()));
        }
        final Number timezone = (Number)result.getObject(12);
        if (timezone != null) {
          res.setTimezone(new Integer(timezone.intValue()));
        }
        output.output(res);
        size++;
      }
      // A failure when closing the result set drops the connection, but the rows already output
      // are still counted and returned.
      try {
        result.close();
      }
      catch (final SQLException ex) {
        disconnect();
      }
      return size;
    }
    catch (final SQLException ex) {
      trace.error(ex);
      disconnect();
      return -1;
    }
    catch (final OMException ex) {
      trace.error(ex);
      disconnect();
      throw new RuntimeException(ex);
    }
  }

  /**
   * Returns at once while a prepared statement is held. Otherwise it makes up to
   * numberOfReconnects attempts, each obtaining a connection only if none is held, then preparing
   * the query with a fetch size of 50000; it sleeps between failed attempts. A count of zero
   * returns false immediately.
   */
  private boolean reconnect()
  {
    if (preparedStatement != null) {
      return true;
    }
    for (int i = 0; i < numberOfReconnects; i++) {
      boolean connected = true;
      if (allocatedConnection == null) {
        try {
          allocatedConnection = session.getConnection(PoolType.write);
        }
        catch (final PoolException ex) {
          trace.error(ex);
          connected = false;
        }
      }
      if (connected) {
        try {
          final Connection sql = allocatedConnection.getConnection();
          preparedStatement = sql.prepareStatement(SELECT_REQUEST);
          preparedStatement.setFetchSize(50000);
          return true;
        }
        catch (final SQLException ex) {
          trace.error(ex);
          // Releases the connection so that the next attempt asks the pool for a fresh one.
          disconnect();
        }
      }
      try {
        Thread.sleep(sleepBetweenReconnects);
      }
      catch (final Exception exe) {
      }
    }
    return false;
  }

  /**
   * Rolls back, cancels and closes the statement while ignoring errors, then closes and releases
   * the pooled connection. The fields are cleared so reconnect starts over, and calling it when no
   * connection is held does nothing.
   */
  public void disconnect()
  {
    if (allocatedConnection == null) {
      return;
    }
    final Connection sql = allocatedConnection.getConnection();
    try {
      sql.rollback();
    }
    catch (final Exception ex) {
    }
    if (preparedStatement != null) {
      try {
        preparedStatement.clearBatch();
      }
      catch (final Exception e) {
      }
      try {
        preparedStatement.cancel();
      }
      catch (final Exception e) {
      }
      try {
        preparedStatement.close();
      }
      catch (final Exception ex) {
      }
      preparedStatement = null;
    }
    allocatedConnection.close();
    allocatedConnection.release();
    allocatedConnection = null;
  }

  /**
   * getModelName returning null makes select skip that row.
   */
  public interface FeedOutput
  {
    String getModelName(String modelPKUID);

    void output(KQIContent kqi);
  }
}
