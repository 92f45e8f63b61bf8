package com.caldazo.log.spi;

import org.apache.log4j.Level;

/**
 * Provides Logging for Applications sorted by
 * debugging, tracing, informing, warnings, errors (minor, major, critical) and
 * fatals level.
 */
public interface CTLogger {

  /**
   * getting the logger name Should be the same from #.
   * 
   * @return the logger name
   */
  String getName();

  /**
   * set Logging Level.
   * 
   * @param level
   *          the logging level
   */
  void setLevel(Level level);

  // providing debug1 , debug2, debug , trace, info, warn ,errors

  /**
   * Log a message with the Debug1 level.
   * 
   * @param message
   *          the message to be logged.
   */
  void debug1(Object message);

  /**
   * Log a message and a throwable object with the Debug1 level report.
   * 
   * @param message
   *          the message to be logged.
   * @param tho
   *          the throwable object to be logged.
   */
  void debug1(String message, Throwable tho);

  /**
   * Log a message with the Debug2 level.
   * 
   * @param message
   *          the message to be logged.
   */
  void debug2(Object message);

  /**
   * Log a message and a throwable object with the Debug2 level report.
   * 
   * @param message
   *          the message to be logged.
   * @param tho
   *          the throwable object to be logged.
   */
  void debug2(String message, Throwable tho);

  /**
   * Log a message with the Debug3 level.
   * 
   * @param message
   *          the message to be logged.
   */
  void debug3(Object message);

  /**
   * Log a message and a throwable object with the Debug3 level report.
   * 
   * @param message
   *          the message to be logged.
   * @param tho
   *          the throwable object to be logged.
   */
  void debug3(String message, Throwable tho);

  /**
   * Log a message with the Debug4 level.
   * 
   * @param message
   *          the message to be logged.
   */
  void debug4(Object message);

  /**
   * Log a message and a throwable object with the Debug4 level report.
   * 
   * @param message
   *          the message to be logged.
   * @param tho
   *          the throwable object to be logged.
   */
  void debug4(String message, Throwable tho);

  /**
   * Log a message using the level Trace.
   * 
   * @param message
   *          the message to trace
   */
  void trace(Object message);

  /**
   * Log a message using the level Trace. A message is retrieved at a specific
   * code from base ProcessConfiguration locale #.
   * 
   * @param code
   *          the key to retrieve a message
   * @return the complete log report with traceID using localication
   * @see localise
   */
  String trace(int code);

  /**
   * Log a message using the level Trace. A message is retrieved at a specific
   * code from base ProcessConfiguration locale # . The parameter parameters is
   * use as format
   * 
   * @param code
   *          the key to retrieve a message
   * @param parameters
   *          the parameters used to localised #
   * @return the complete log report with error ID using localization
   * @see localise
   */
  String trace(int code, Object[] parameters);

  /**
   * Log a message into the warning log.
   * 
   * @param message
   *          the message to be logged.
   */
  void warn(Object message);

  /**
   * Log a message into the warning log. A message is retrieved at a specific
   * code from base ProcessConfiguration locale #.
   * 
   * @param code
   *          the code to retrieve a message
   * @return the complete log report with error ID using localization
   * @see localise
   */
  String warn(int code);

  /**
   * Log a message into the warning log. A message is retrieved at a specific
   * code from base ProcessConfiguration locale # . The parameter parameters is
   * use as format
   * 
   * @param code
   *          the code to retrieve a message
   * @param parameters
   *          the parameters used to localised #
   * @return the complete log report with error ID using localization
   * @see localise
   */
  String warn(int code, Object[] parameters);

  /**
   * let's go for warning report. A message is retrieved at a specific code from
   * base ProcessConfiguration locale #.
   * 
   * @param code
   *          the code to retrieve a message
   * @param tho
   *          the throwable object to use.
   * @return the complete log report with error ID using localication
   * @see localise
   */
  String warn(int code, Throwable tho);

  /**
   * Log a message into the warning log. A message is retrieved at a specific
   * code from base ProcessConfiguration locale #.
   * 
   * @param code
   *          the code to retrieve a message
   * @param parameters
   *          the array of parameters.
   * @param tho
   *          the throwable object to use.
   * @return the complete trace ID
   * @see localise
   */
  String warn(int code, Object[] parameters, Throwable tho);

  /**
   * Log a throwable object into the warning log.
   * 
   * @param tho
   *          the throwable to report
   */
  void warn(Throwable tho);

  /**
   * Log a message for an Minor error. A message is retrieved at a specific code
   * from base ProcessConfiguration locale # .
   * 
   * @param code
   *          the key to retrieve a message
   * @return the complete log report with error ID using localication
   * @see localise
   */
  String error(int code);

  /**
   * Log a message for an minor error. A message is retrieved at a specific code
   * from base ProcessConfiguration locale # . The parameter parameters is use
   * as format
   * 
   * @param code
   *          the code to retrieve a message
   * @param parameters
   *          the parameters used to localised #
   * @return the complete log report with error ID using localization
   * @see localise
   */
  String error(int code, Object... parameters);

  /**
   * let's go for minor error report. A message is retrieved at a specific code
   * from base ProcessConfiguration locale #.
   * 
   * @param code
   *          the code to retrieve a message
   * @param tho
   *          the throwable object to use.
   * @return the complete log report with error ID using localication
   * @see localise
   */
  String error(int code, Throwable tho);

  /**
   * Log a throwable object. All the throwables is used with minor error report.
   * 
   * @param tho
   *          the throwable to report
   */
  void error(Throwable tho);

  /**
   * Log a message with a minor error. A message is retrieved at a specific code
   * from base ProcessConfiguration locale #.
   * 
   * @param code
   *          the code to retrieve a message
   * @param parameters
   *          the array of parameters.
   * @param tho
   *          the throwable object to use.
   * @return the complete trace ID
   * @see localise
   */
  String error(int code, Object[] parameters, Throwable tho);

  /////////////////////////////////////////////////////
  // FATALS => CRITICAL ERRORS

  /**
   * Log a message for an Critical error. A message is retrieved at a specific
   * code from base ProcessConfiguration locale #.For understanding Exceptions
   * please use #
   * 
   * @param code
   *          the key to retrieve a message
   * @return the complete faltal reporyt
   * @see localise
   */
  String fatal(int code);

  /**
   * Log a message for an Critical error. A message is retrieved at a specific
   * code from base ProcessConfiguration locale #. This method permit to use a
   * parameter array. For understanding Exceptions please use #
   * 
   * @param code
   *          the code to retrieve a message
   * @param parameters
   *          the parameters used to localised #
   * @return the complete log report with error ID using localization
   * @see localise
   */
  String fatal(int code, Object[] parameters);

  /**
   * let's go for critical error report. A message is retrieved at a specific
   * code from base ProcessConfiguration locale #.
   * 
   * @param code
   *          the code to retrieve a message
   * @param tho
   *          the throwable object to use.
   * @return the complete log report with error ID using localication
   * @see localise
   */
  String fatal(int code, Throwable tho);

  /**
   * Log a message with a critical error. A message is retrieved at a specific code
   * from base ProcessConfiguration locale #.
   * 
   * @param code
   *          the code to retrieve a message
   * @param parameters
   *          the array of parameters.
   * @param tho
   *          the throwable object to use.
   * @return the complete trace ID
   * @see localise
   */
  String fatal(int code, Object[] parameters, Throwable tho);

  /**
   * Log a throwable object. All the throwables is used critical errors.
   * 
   * @param tho
   *          the throwable to report
   */
  void fatal(Throwable tho);

  //////////////////////////////////////////////////////////////////////////
  // Centralize local and special Method for Debug

  /**
   * Unified Format for report and message.
   * 
   * @param code
   *          the specific code for a message
   * @param parameters
   *          the parameters used by localise
   * @return the formatted Resource
   * 
   */
  String localise(int code, Object[] parameters);

  /**
   * this is used to see if the logging is debug.
   * 
   * @return true if enabled else false
   */
  boolean isDebug1On();

  /**
   * this is used to see if the logging is debug.
   * 
   * @return true if enabled else false
   */
  boolean isDebug2On();

  /**
   * this is used to see if the logging is debug.
   * 
   * @return true if enabled else false
   */
  boolean isDebug3On();

  /**
   * this is used to see if the logging is debug.
   * 
   * @return true if enabled else false
   */
  boolean isDebug4On();

}
