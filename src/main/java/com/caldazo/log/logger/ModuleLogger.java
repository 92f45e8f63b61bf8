/*
 * ModuleLogger wraps a GenericLogger, passing a fixed prefix to every output call and turning
 * numeric message codes into text through a ResourceBundle. A code is offset by the wrapped
 * logger's base code, looked up in the bundle, then filled in with MessageFormat when parameters
 * are given. If there is no bundle or no key, the text falls back to a line listing the code and
 * its parameters. The level-taking log methods and the debug methods compare the wrapped logger's
 * level number before output, while the error, fatal, trace and warn methods call output directly
 * and return any text they built.
 */
package com.caldazo.log.logger;

import com.caldazo.log.LoggingLevel;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.log4j.Level;

/**
 * This logger offers - localisation - change the name of the FCQN - log with a
 * parameter Level - log with Exception or parameters
 * 
 */

public final class ModuleLogger implements CTLogger {
  /**
   * Read from the wrapped logger once, in the constructor, and added to every identifier in
   * localise, so callers pass codes relative to it; later changes in the wrapped logger are not
   * seen here.
   */
  private int baseCode;
  /**
   * Passed as the first argument of every output call; nothing in this class changes it.
   */
  private String prefix = "crm-module";
  private final GenericLogger logger;
  /**
   * May be null, in which case localise always returns the fallback text.
   */
  private ResourceBundle bundle = null;

  public ModuleLogger(final ResourceBundle resourceBundle,
      final GenericLogger logger) {
    super();
    this.logger = logger;
    this.bundle = resourceBundle;
    // The wrapped logger must not be null, since it is read here and used by every method.
    this.baseCode = logger.getBaseCode();
  }

  public void log(final LoggingLevel severity, int id, final Object[] parameters, final Throwable error) {
    // Logging is skipped when the logger's level number is above the severity's number; for
    // example, a logger level of 9000 drops a severity of 8000.
    if (this.logger.getLoggerLevel() > severity.toInt()) return;
    // An id of zero or less skips the lookup, so only the throwable reaches output, with a null
    // message.
    final String msg = (id > 0) ? this.localise(id, parameters) : null;
    this.logger.output(this.prefix, severity, msg, error);
  }

  public void log(final LoggingLevel severity, final Object msg, final Throwable error) {
    if (this.logger.getLoggerLevel() > severity.toInt()) return;
    this.logger.output(this.prefix, severity, msg, error);
  }

  public void error(final Object msg) {
    this.logger.output(this.prefix, LoggingLevel.ERROR, msg, null);
  }

  public void debug1(final Object message) {
    // Two gates apply: debug must be enabled, and the level number must not pass this method's
    // limit, 9000 for DEBUG1 down to 6000 for DEBUG4, so a lower level lets more debug through.
    if (!this.logger.isDebugEnabled()) { return; }
    if (this.logger.getLoggerLevel() <= 9000) {
      logger.output(prefix, LoggingLevel.DEBUG1, message, null);
    }
  }

  public void debug1(final String message, final Throwable exception) {
    if (!this.logger.isDebugEnabled()) { return; }
    if (this.logger.getLoggerLevel() <= 9000) {
      logger.output(prefix, LoggingLevel.DEBUG1, message, exception);
    }
  }

  public void debug2(final Object message) {
    if (!this.logger.isDebugEnabled()) { return; }
    // The DEBUG2 limit is 8000; a logger at 9000 still prints debug1 but not this.
    if (this.logger.getLoggerLevel() <= 8000) {
      logger.output(prefix, LoggingLevel.DEBUG2, message, null);
    }
  }

  public void debug2(final String message, final Throwable exception) {
    if (!this.logger.isDebugEnabled()) { return; }
    if (this.logger.getLoggerLevel() <= 8000) {
      logger.output(prefix, LoggingLevel.DEBUG2, message, exception);
    }
  }

  public void debug3(final Object message) {
    if (!this.logger.isDebugEnabled()) { return; }
    // The DEBUG3 limit is 7000.
    if (this.logger.getLoggerLevel() <= 7000) {
      logger.output(prefix, LoggingLevel.DEBUG3, message, null);
    }
  }

  public void debug3(final String message, final Throwable exception) {
    if (!this.logger.isDebugEnabled()) { return; }
    if (this.logger.getLoggerLevel() <= 7000) {
      logger.output(prefix, LoggingLevel.DEBUG3, message, exception);
    }
  }

  public void debug4(final Object message) {
    if (!this.logger.isDebugEnabled()) { return; }
    // The DEBUG4 limit is 6000, the lowest, so this is the last debug method to be enabled.
    if (this.logger.getLoggerLevel() <= 6000) {
      logger.output(prefix, LoggingLevel.DEBUG4, message, null);
    }
  }

  public void debug4(final String message, final Throwable exception) {
    if (!this.logger.isDebugEnabled()) { return; }
    if (this.logger.getLoggerLevel() <= 6000) {
      logger.output(prefix, LoggingLevel.DEBUG4, message, exception);
    }
  }

  /**
   * There is no level check here, and the same localised text that was output is returned to the
   * caller.
   */
  public String error(final int identifier, final Object[] objects,
      final Throwable throwable) {
    final String localised = this.localise(identifier, objects);
    this.logger.output(this.prefix, LoggingLevel.ERROR, localised, throwable);
    return localised;
  }

  public String error(final int identifier, final Object[] objects) {
    final String localised = this.localise(identifier, objects);
    this.logger.output(this.prefix, LoggingLevel.ERROR, localised, null);
    return localised;
  }

  public String error(final int identifier, final Throwable throwable) {
    final String localised = this.localise(identifier, null);
    this.logger.output(this.prefix, LoggingLevel.ERROR, localised, throwable);
    return localised;
  }

  public String error(final int identifier) {
    final String localised = this.localise(identifier, null);
    this.logger.output(this.prefix, LoggingLevel.ERROR, localised, null);
    return localised;
  }

  /**
   * Outputs a null message with only the throwable.
   */
  public void error(final Throwable throwable) {
    this.logger.output(this.prefix, LoggingLevel.ERROR, null, throwable);
  }

  public String fatal(final int identifier, final Object[] objects,
      final Throwable throwable) {
    final String localised = this.localise(identifier, objects);
    this.logger.output(this.prefix, LoggingLevel.FATAL, localised, throwable);
    return localised;
  }

  public String fatal(final int identifier, final Object[] objects) {
    final String localised = this.localise(identifier, objects);
    this.logger.output(this.prefix, LoggingLevel.FATAL, localised, null);
    return localised;
  }

  public String fatal(final int identifier, final Throwable throwable) {
    final String localised = this.localise(identifier, null);
    this.logger.output(this.prefix, LoggingLevel.FATAL, localised, throwable);
    return localised;
  }

  public String fatal(final int identifier) {
    final String localised = this.localise(identifier, null);
    this.logger.output(this.prefix, LoggingLevel.FATAL, localised, null);
    return localised;
  }

  public void fatal(final Throwable throwable) {
    this.logger.output(this.prefix, LoggingLevel.FATAL, null, throwable);
  }

  public String getName() {
    return this.logger.getName();
  }

  public boolean isDebug1On() {
    return this.logger.isDebug1On();
  }

  public boolean isDebug2On() {
    return this.logger.isDebug2On();
  }

  public boolean isDebug3On() {
    return this.logger.isDebug3On();
  }

  public boolean isDebug4On() {
    return this.logger.isDebug4On();
  }

  public String localise(int identifier, final Object[] parameters) {
    // The key is the offset code, so with a base code of 1000 an identifier of 25 looks up "1025",
    // and the fallback text also shows 1025.
    identifier = this.baseCode + identifier;
    if (this.bundle == null) { return this.buildNoMessageFound(identifier,
        parameters); }
    String s = null;
    try {
      // getString throws when the key is absent or the value is not a String; the exception is
      // swallowed so that s stays null and the fallback below is used.
      s = this.bundle.getString(String.valueOf(identifier));
    }
    catch (final Exception e) {
    }
    if (s == null) { return this.buildNoMessageFound(identifier, parameters); }
    // With null parameters the pattern is returned as stored, so its quotes and braces are not
    // processed.
    if (parameters != null) {
      s = MessageFormat.format(s, parameters);
    }
    return s;
  }

  /**
   * Changes the level on the wrapped logger, which affects the level checks in every method of
   * this class.
   */
  public void setLevel(final Level priority) {
    this.logger.setLevel(priority);
  }

  public String trace(final int identifier, final Object[] objects) {
    final String localised = this.localise(identifier, objects);

    // trace calls are output at INFO severity.
    this.logger.output(this.prefix, LoggingLevel.INFO, localised, null);
    return localised;
  }

  public String trace(final int identifier) {
    final String localised = this.localise(identifier, null);

    this.logger.output(this.prefix, LoggingLevel.INFO, localised, null);
    return localised;
  }

  public void trace(Object object) {
    this.logger.output(this.prefix, LoggingLevel.INFO, object, null);
  }

  public String warn(final int identifier, final Object[] objects,
      final Throwable throwable) {
    final String localised = this.localise(identifier, objects);
    this.logger.output(this.prefix, LoggingLevel.WARN, localised, throwable);
    return localised;
  }

  public String warn(final int identifier, final Object[] objects) {
    final String localised = this.localise(identifier, objects);
    this.logger.output(this.prefix, LoggingLevel.WARN, localised, null);
    return localised;
  }

  public String warn(final int identifier, final Throwable throwable) {
    final String localised = this.localise(identifier, null);
    this.logger.output(this.prefix, LoggingLevel.WARN, localised, throwable);
    return localised;
  }

  public String warn(final int identifier) {
    String localised = this.localise(identifier, null);
    this.logger.output(this.prefix, LoggingLevel.WARN, localised, null);
    return localised;
  }

  /**
   * Outputs the object as the message at WARN, without a lookup or level check.
   */
  public void warn(final Object object) {
    this.logger.output(this.prefix, LoggingLevel.WARN, object, null);
  }

  public void warn(final Throwable throwable) {
    this.logger.output(this.prefix, LoggingLevel.WARN, null, throwable);
  }

  /**
   * Builds the fallback text; for code 1025 with parameters {"a", null} it yields "Message Code :
   * 1025 Parameters : a:null:", with a colon after each parameter.
   */
  private String buildNoMessageFound(final int identifier, final Object[] objects) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("Message Code : ");
    buffer.append(identifier);
    // With null parameters only the code is written, so the text ends after the number.
    if (objects != null) {
      buffer.append(" Parameters : ");
      for (int i = 0; i < objects.length; i++) {
        buffer.append((objects[i] == null ? "null" : objects[i].toString())).append(":");
      }
    }
    return buffer.toString();
  }
}
