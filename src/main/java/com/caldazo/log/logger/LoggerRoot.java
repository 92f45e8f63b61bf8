package com.caldazo.log.logger;

import com.caldazo.log.LoggingLevel;
import com.caldazo.log.internal.InternalLogger;
import com.caldazo.log.spi.CTLogAppender;

import org.apache.log4j.Logger;

/**
 * This class is here to allow direct access to the root logger. 
 * <p>
 * The root log is an instance of the underlying implementation (i.e. org.apache.log4j.Logger).
 * </p>
 */
public class LoggerRoot
{	
	/**
	 * Add an appender to the root logger (the actual class used to store logged messages).
	 * 
	 * @param appender An appender for the root category
	 * @throws IllegalArgumentException If the appender passed is <code>null</code>
	 */
	public static void addAppender(CTLogAppender appender)
	{
		if (appender == null) {
			InternalLogger intlog = InternalLogger.getInternalLogger();
			throw new IllegalArgumentException(intlog.error(4));
		}

		// Appenders go on the log4j root logger, so every logger with additivity on also writes to
		// them.
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.addAppender(appender);
	}
	/**
	 * Set the level of Root category
	 * @param level The logging level to set
	 * @throws IllegalArgumentException If the level passed is <code>null</code>
	 */
	public static void setLoggingLevel(LoggingLevel level)
	{
        if (level == null) {
        	InternalLogger intLog = InternalLogger.getInternalLogger();
            throw new IllegalArgumentException(intLog.error(5));
        }

        Logger rootLogger = Logger.getRootLogger();
        // Only the log4j root level is set here; the internal int level of GenericLogger
        // instances, which the debugX methods use, does not change.
        rootLogger.setLevel(level);
    }

	/**
	 * Set the additivity property of the root logger.
	 * 
	 * @param additivity The additivity property to set.
	 */
	public static void setAdditivity(boolean additivity)
	{
		Logger rootCat = Logger.getRootLogger();
		// Setting this on the root has no parent to forward to, so it changes no output from the
		// shown code.
		rootCat.setAdditivity(additivity);
	}
}
