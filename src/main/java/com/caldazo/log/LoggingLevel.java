package com.caldazo.log;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

/**
 * Custom levels on the log4j scale, where higher values are more severe. The four extra debug
 * levels sit below log4j's own DEBUG value of 10000, so DEBUG4 (6000) is the most verbose.
 */
public class LoggingLevel
	extends Level
{
	/**
	 * DEBUGOFF and DEBUG share this value, so converting 10000 back to a level always yields
	 * DEBUGOFF, never DEBUG.
	 */
	public static final int DEBUG_OFF = 10000;

	public static final int DEBUG1_INT = 9000;

	public static final int DEBUG2_INT = 8000;

	public static final int DEBUG3_INT = 7000;

	public static final int DEBUG4_INT = 6000;

	/** LoggingLevel DEBUGOFF level Logging. */
	public final static LoggingLevel DEBUGOFF = new LoggingLevel(
		DEBUG_OFF, "DEBUGOFF", 7);

	/** LoggingLevel DEBUG level Logging. */
	public final static LoggingLevel DEBUG = new LoggingLevel(
		DEBUG_OFF, "DEBUG", 7);
	
	/** LoggingLevel DEBUG1 level Logging. */
	public final static LoggingLevel DEBUG1 = new LoggingLevel(
		DEBUG1_INT, "DEBUG1", 7);
	
	/** LoggingLevel DEBUG2 level Logging. */
	public final static LoggingLevel DEBUG2 = new LoggingLevel(
		DEBUG2_INT, "DEBUG2", 7);
	
	/** LoggingLevel DEBUG3 level Logging. */
	public final static LoggingLevel DEBUG3 = new LoggingLevel(
		DEBUG3_INT, "DEBUG3", 7);
	
	/** LoggingLevel DEBUG4 level Logging. */
	public final static LoggingLevel DEBUG4 = new LoggingLevel(
		DEBUG4_INT, "DEBUG4", 7);
	
	/** LoggingLevel INFO level Logging. */
	public final static LoggingLevel INFO = new LoggingLevel(
		20000, "INFO", 6);

	/** LoggingLevel WARN level Logging. */
	public final static LoggingLevel WARN = new LoggingLevel(
		30000, "WARN", 5);

	/** LoggingLevel ERROR level Logging. */
	public final static LoggingLevel ERROR = new LoggingLevel(
		40000, "ERROR", 4);

	/** LoggingLevel FATAL level Logging. */
	public final static LoggingLevel FATAL = new LoggingLevel(
		50000, "FATAL", 3);

	/** Array containing all 'possible' Priorities */
	private final static Priority [] _priorities = {FATAL, ERROR, WARN, INFO, DEBUGOFF, DEBUG, DEBUG1, DEBUG2, DEBUG3, DEBUG4};

	/**
	 * Instantiate a level object.  LoggingLevel objects must be referenced through the
	 * {@link #toLevel(int, Level) toLevel()} and
	 * {@link #toLevel(String, Level) toLevel()} methods.
	 */
	protected LoggingLevel (int level, String levelStr, int syslogEquivalent)
	{
		super(level, levelStr, syslogEquivalent);
	}
	
	public static Priority [] getAllPossiblePriorities()
	{
		// A clone is returned so callers cannot reorder or replace entries in the shared lookup
		// array.
		return _priorities.clone();
	}

	/**
	 * Convert an integer passed as argument to a level. If the
	 * conversion fails, then this method returns {@link #DEBUGOFF DEBUGOFF}.
	 */
	public static Level toLevel(int val)
	{
		return toLevel(val, DEBUGOFF);
	}

	/**
	 * Convert an integer passed as argument to a level. If the
	 * conversion fails, then this method returns the specified default.
	 */
	public static Level toLevel(int val, Level defaultLevel)
	{
		// INFO_INT, WARN_INT, ERROR_INT and FATAL_INT are inherited from log4j Priority. Their
		// values are 20000 to 50000, matching the constants below.
		switch (val)
		{
			case DEBUG_OFF:
			{
				return DEBUGOFF;
			}

			case DEBUG4_INT:
			{
				return DEBUG4;
			}

			case DEBUG3_INT:
			{
				return DEBUG3;
			}

			case DEBUG2_INT:
			{
				return DEBUG2;
			}

			case DEBUG1_INT:
			{
				return DEBUG1;
			}

			case INFO_INT:
			{
				return INFO;
			}

			case WARN_INT:
			{
				return WARN;
			}

			case ERROR_INT:
			{
				return ERROR;
			}

			case FATAL_INT:
			{
				return FATAL;
			}

			default :
			{
				return defaultLevel;
			}
		}
	}

	/**
	 * Convert the string passed as argument to a level. If the
	 * conversion fails, then this method returns {@link #DEBUG DEBUG}.
	 */
	public static Level toLevel(String sArg)
	{
		return toLevel(sArg, DEBUG);
	}

	/**
	 * Convert the string passed as argument to a level. If the
	 * conversion fails, then this method returns the value of
	 * <code>defaultLevel</code>.
	 */
	public static Level toLevel(String strArg, Level defaultLevel)
	{
		// Null or empty input returns the default without scanning the array.
		if(strArg == null || strArg.length() == 0)
		{
			return defaultLevel;
		}

		// Matching ignores case because level names are stored in upper case. For example,
		// "debug2" maps to DEBUG2.
		String tmp = strArg.toUpperCase();
		Priority p = null;

		for (int i = 0; i < _priorities.length; ++i)
		{
			p = _priorities[i];

			if(tmp.toString().equals(p.toString()))
			{
				// The cast holds because every entry in the array is a LoggingLevel.
				return (Level) p;
			}
		}

		return defaultLevel;
	}

	/**
	 * Uses the same case-insensitive name match as toLevel, but reports only whether a match
	 * exists.
	 */
	public static boolean isLevel(String logLevel)
	{
		if(logLevel == null || logLevel.length() == 0)
		{
			return false;
		}

		String tmp = logLevel.toUpperCase();
		Priority p = null;

		for (int i = 0; i < _priorities.length; ++i)
		{
			p = _priorities[i];

			if(tmp.toString().equals(p.toString()))
			{
				return true;
			}
		}

		return false;
	}
}
