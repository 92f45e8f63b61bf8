package com.caldazo.log.logger;

import com.caldazo.log.LoggingLevel;
import com.caldazo.log.spi.CTLogger;

import org.apache.log4j.Level;

/**
 * Concrete implementation of the {@link CTLogger} interface for CT-MobEngine.
 * <p>
 * This is actually an adapter between the {@link CTLogger} interface and the implementation.
 * </p>
 */
public final class AdapterLogger implements CTLogger
{
	/** The prefix to apply to all logged messages. */
	private String prefix;

	/** The wrapped CTMobEngine logger instance. */
	private final GenericLogger logger;
	
	/**
	 * Class constructor.
	 *
	 * @param		prefix		Message prefix.
	 * @param		logger		The wrapped CTMobEngine logger instance.
	 */
	public AdapterLogger(String prefix, GenericLogger logger)
	{
		// The prefix is passed to output as the fully qualified caller name that log4j uses to
		// find the call location.
		this.prefix = prefix;
		this.logger = logger;
	}

	/**
	 * Sets the prefix of all outputted messages.
	 *
	 * @param		prefix		The new message prefix.
	 */
	public void setPrefix(String prefix)
	{
		// The prefix is read on each call and not held under a lock, so a change during logging
		// may or may not apply to a call already under way.
		this.prefix = prefix;
	}

	/**
	 * Logging method.
	 * <p>
	 * You can log unlocalised or localised messages.
	 * For unlocalised message(s), just set <code>messageId</code> to less than or equal to 0.
	 * </p>
	 *
	 * @param		severity		Severity of the event to be logged.
	 * @param		messageId		Identifier of the message (0 for unlocalised message).
	 * @param		messageParams	Parameters of the message (used for localised message).
	 * @param		exception		Optional exception to log
	 */
	public void log(LoggingLevel severity, int messageId, Object[] messageParams, Throwable exception)
	{
		// Do not log if logging level is above given severity
		if (logger.getLoggerLevel() > severity.toInt())
			return;
		
		// Prepare log message
		final String message = messageId > 0 ? logger.localise(messageId, messageParams) : null;
		
		// Log it!
		logger.output(prefix, severity, message, exception);
	}
	
	/**
	 * Outputs a message, followed by stack trace (optional).
	 *
	 * @param		severity	Message severity
	 * @param		message		Message to log
	 * @param		exception	Optional exception to log
	 */
	public void log(LoggingLevel severity, Object message, Throwable exception)
	{		
		// Do not log if logging level is above given severity
		if (logger.getLoggerLevel() > severity.toInt())
			return;
		
		// Log it!
		logger.output(prefix, severity, message, exception);
	}

	/** @see CTLogger#error(Object) */
	public void error(Object context)
	{
		// Unlike the two log methods, this call applies no level check, so ERROR output does not
		// depend on the wrapped logger's internal level.
		logger.output(prefix, LoggingLevel.ERROR, context, null);
	}

	/** @see CTLogger#debug1(Object) */
	public void debug1(Object context)
	{
		if (!logger.isDebugEnabled())
            return;
		
		// Debug output needs both checks: the wrapped logger's level must be below 10000, and it
		// must be at or below this method's threshold (9000 for DEBUG1, 8000 for DEBUG2, 7000 for
		// DEBUG3, 6000 for DEBUG4).
		if (logger.getLoggerLevel() <= 9000)
			logger.output(prefix, LoggingLevel.DEBUG1, context, null);			
	}

	/** @see CTLogger#debug1(String, Throwable) */
	public void debug1(String s, Throwable t)
	{
		if (!logger.isDebugEnabled())
			return;
		
		if (logger.getLoggerLevel() <= 9000)
			logger.output(prefix, LoggingLevel.DEBUG1, s, t);
	}

	/** @see CTLogger#debug2(Object) */
	public void debug2(Object context)
	{
		if (!logger.isDebugEnabled())
			return;
		
		if (logger.getLoggerLevel() <= 8000)
			logger.output(prefix, LoggingLevel.DEBUG2, context, null);			
	}

	/** @see CTLogger#debug2(String, Throwable) */
	public void debug2(String s, Throwable t)
	{
		if (!logger.isDebugEnabled())
			return;
		
		if (logger.getLoggerLevel() <= 8000)
			logger.output(prefix, LoggingLevel.DEBUG2, s, t);
	}

	/** @see CTLogger#debug3(Object) */
	public void debug3(Object context)
	{
		if (!logger.isDebugEnabled())
			return;
		
		if (logger.getLoggerLevel() <= 7000)
			logger.output(prefix, LoggingLevel.DEBUG3, context, null);			
	}

	/** @see CTLogger#debug3(String, Throwable) */
	public void debug3(String s, Throwable t)
	{
		if (!logger.isDebugEnabled())
			return;
		
		if (logger.getLoggerLevel() <= 7000)
			logger.output(prefix, LoggingLevel.DEBUG3, s, t);
	}

	/** @see CTLogger#debug4(Object) */
	public void debug4(Object context)
	{
		if (!logger.isDebugEnabled())
			return;
		
		if (logger.getLoggerLevel() <= 6000)
			logger.output(prefix, LoggingLevel.DEBUG4, context, null);			
	}

	/** @see CTLogger#debug4(String, Throwable) */
	public void debug4(String s, Throwable t)
	{
		if (!logger.isDebugEnabled())
			return;
		
		if (logger.getLoggerLevel() <= 6000)
			logger.output(prefix, LoggingLevel.DEBUG4, s, t);
	}
	
	/** @see CTLogger#error(int, Object[], Throwable) */
	public String error(int identifier, Object[] params, Throwable t)
	{
		// The localised text is returned even though it is also logged, so callers can reuse it,
		// for example as an exception message.
		String message = logger.localise(identifier, params);
		logger.output(prefix, LoggingLevel.ERROR, message, t);	
		return message;
	}

	/** @see CTLogger#error(int, Object[]) */
	public String error(int identifier, Object[] params)
	{
		String message = logger.localise(identifier, params);
		logger.output(prefix, LoggingLevel.ERROR, message, null);	
		return message;
	}

	/** @see CTLogger#error(int, Throwable) */
	public String error(int identifier, Throwable t)
	{
		// A null parameter array means the bundle text is used as it stands, with no MessageFormat
		// pass.
		String message = logger.localise(identifier, null);
		logger.output(prefix, LoggingLevel.ERROR, message, t);
		return message;
	}

	/** @see CTLogger#error(int) */
	public String error(int id)
	{
		String message = logger.localise(id, null);
		logger.output(prefix, LoggingLevel.ERROR, message, null);
		return message;
	}

	/** @see CTLogger#error(Throwable) */
	public void error(Throwable t)
	{
		logger.output(prefix, LoggingLevel.ERROR, null, t);
	}

	/** @see CTLogger#fatal(int, Object[], Throwable) */
	public String fatal(int identifier, Object[] params, Throwable t)
	{
		String msg = logger.localise(identifier, params);
		logger.output(prefix, LoggingLevel.FATAL, msg, t);
		return msg;
	}

	/** @see CTLogger#fatal(int, Object[]) */
	public String fatal(int identifier, Object[] params)
	{
		String msg = logger.localise(identifier, params);
		logger.output(prefix, LoggingLevel.FATAL, msg, null);
		return msg;
	}

	/** @see CTLogger#fatal(int, Throwable) */
	public String fatal(int identifier, Throwable t)
	{
		String message = logger.localise(identifier, null);
		logger.output(prefix, LoggingLevel.FATAL, message, t);
		return message;
	}

	/** @see CTLogger#fatal(int) */
	public String fatal(int id)
	{
		String message = logger.localise(id, null);
		logger.output(prefix, LoggingLevel.FATAL, message, null);
		return message;
	}

	/** @see CTLogger#fatal(Throwable) */
	public void fatal(Throwable t)
	{
		logger.output(prefix, LoggingLevel.FATAL, null, t);
	}

	/** @see CTLogger#getName() */
	public String getName()
	{
		// The name, debug flags, localisation and level all come from the wrapped logger; only the
		// prefix belongs to this adapter.
		return logger.getName();
	}

	/** @see CTLogger#isDebug1On() */
	public boolean isDebug1On()
	{
		return logger.isDebug1On();
	}

	/** @see CTLogger#isDebug2On() */
	public boolean isDebug2On()
	{
		return logger.isDebug2On();
	}

	/** @see CTLogger#isDebug3On() */
	public boolean isDebug3On()
	{
		return logger.isDebug3On();
	}

	/** @see CTLogger#isDebug4On() */
	public boolean isDebug4On()
	{
		return logger.isDebug4On();
	}

	/** @see CTLogger#localise(int, Object[]) */
	public String localise(int identifier, Object[] parameters)
	{
		return logger.localise(identifier, parameters);
	}

	/** @see CTLogger#setLevel(Level) */
	public void setLevel(Level level)
	{
		// The level must be a LoggingLevel, because GenericLogger casts it.
		logger.setLevel(level);
	}

	/** @see CTLogger#trace(int, Object[]) */
	public String trace(int identifier, Object[] parameters)
	{
		String msg = logger.localise(identifier, parameters);
		// This goes straight to output, so it skips the repository and effective-level checks that
		// GenericLogger.trace(int, Object[]) makes.
		logger.output(prefix, LoggingLevel.INFO, msg, null);
		return msg;
	}

	/** @see CTLogger#trace(int) */
	public String trace(int id)
	{
		String msg = logger.localise(id, null);
		logger.output(prefix, LoggingLevel.INFO, msg, null);
		return msg;
	}

	/** @see CTLogger#trace(Object) */
	public void trace(Object context)
	{
		// This sends the context at INFO, like the localised trace methods, so appenders
		// filtering by level see the two trace forms alike.
		logger.output(prefix, LoggingLevel.INFO, context, null);
	}

	/** @see CTLogger#warn(int, Object[], Throwable) */
	public String warn(int identifier, Object[] params, Throwable t)
	{
		String msg = logger.localise(identifier, params);
		logger.output(prefix, LoggingLevel.WARN, msg, t);
		return msg;
	}

	/** @see CTLogger#warn(int, Object[]) */
	public String warn(int identifier, Object[] params)
	{
		String msg = logger.localise(identifier, params);
		logger.output(prefix, LoggingLevel.WARN, msg, null);
		return msg;
	}

	/** @see CTLogger#warn(int, Throwable) */
	public String warn(int id, Throwable t)
	{
		String msg = logger.localise(id, null);
		logger.output(prefix, LoggingLevel.WARN, msg, t);
		return msg;
	}

	/** @see CTLogger#warn(int) */
	public String warn(int id)
	{
		String msg = logger.localise(id, null);
		logger.output(prefix, LoggingLevel.WARN, msg, null);
		return msg;
	}

	/** @see CTLogger#warn(Object) */
	public void warn(Object context)
	{
		logger.output(prefix, LoggingLevel.WARN, context, null);
	}

	/** @see CTLogger#warn(Throwable) */
	public void warn(Throwable t)
	{
		logger.output(prefix, LoggingLevel.WARN, null, t);
	}
}
