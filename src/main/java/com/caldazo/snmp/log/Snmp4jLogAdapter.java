package com.caldazo.snmp.log;

import com.caldazo.log.LoggingLevel;
import com.caldazo.log.logger.GenericLogger;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogLevel;

/**
 * SNMP4J log adapter writing to a GenericLogger: SNMP4J's debug goes to DEBUG1, its info to
 * INFO, and its warnings, errors and fatal errors to the same levels.
 */
public class Snmp4jLogAdapter implements LogAdapter {

	private final GenericLogger logger;

	public Snmp4jLogAdapter(GenericLogger logger) {
		this.logger = logger;
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isEnabledFor(LoggingLevel.INFO);
	}

	public boolean isWarnEnabled() {
		return logger.isEnabledFor(LoggingLevel.WARN);
	}

	public void debug(Serializable message) {
		logger.debug1(message);
	}

	public void info(CharSequence message) {
		if (isInfoEnabled())
			logger.trace(message);
	}

	public void warn(Serializable message) {
		logger.warn(message);
	}

	public void error(Serializable message) {
		logger.error(message);
	}

	public void error(CharSequence message, Throwable t) {
		logger.error(message, t);
	}

	public void fatal(Object message) {
		logger.fatal(message);
	}

	public void fatal(CharSequence message, Throwable t) {
		logger.fatal(message, t);
	}

	public void setLogLevel(LogLevel level) {
		switch (level.getLevel()) {
		case LogLevel.LEVEL_NONE:
			// no level of its own: the parent's applies
			logger.setLoggingLevel(null);
			break;
		// ALL and TRACE both set DEBUG4, so getLogLevel reads either back as TRACE.
		case LogLevel.LEVEL_ALL:
		case LogLevel.LEVEL_TRACE:
			logger.setLoggingLevel(LoggingLevel.DEBUG4);
			break;
		case LogLevel.LEVEL_DEBUG:
			logger.setLoggingLevel(LoggingLevel.DEBUG1);
			break;
		case LogLevel.LEVEL_INFO:
			logger.setLoggingLevel(LoggingLevel.INFO);
			break;
		case LogLevel.LEVEL_WARN:
			logger.setLoggingLevel(LoggingLevel.WARN);
			break;
		case LogLevel.LEVEL_ERROR:
			logger.setLoggingLevel(LoggingLevel.ERROR);
			break;
		// Any level not named above, FATAL among them, sets FATAL.
		default:
			logger.setLoggingLevel(LoggingLevel.FATAL);
			break;
		}
	}

	public LogLevel getLogLevel() {
		return toLogLevel(logger.getLevel());
	}

	public LogLevel getEffectiveLogLevel() {
		return toLogLevel(logger.getEffectiveLevel());
	}

	public String getName() {
		return logger.getName();
	}

	/**
	 * The iterator runs over a list copied now, so appenders added later are not in it.
	 */
	public Iterator getLogHandler() {
		return Collections.list(logger.getAllAppenders()).iterator();
	}

	/**
	 * Maps by int value, tested from the finest level up, so each test only needs the upper bound
	 * of its range. Null means the logger has no level of its own and gives NONE.
	 */
	private static LogLevel toLogLevel(Level level) {
		if (level == null)
			return LogLevel.NONE;
		int value = level.toInt();
		if (value <= LoggingLevel.DEBUG4_INT)
			return LogLevel.TRACE;
		if (value < LoggingLevel.DEBUG_OFF)
			return LogLevel.DEBUG;
		if (value <= Level.INFO_INT)
			return LogLevel.INFO;
		if (value <= Level.WARN_INT)
			return LogLevel.WARN;
		if (value <= Level.ERROR_INT)
			return LogLevel.ERROR;
		return LogLevel.FATAL;
	}
}
