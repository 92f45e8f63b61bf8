package com.caldazo.log;

import com.caldazo.log.spi.CTLogger;

import org.apache.log4j.Level;

/**
 * A do-nothing logger. Every call is discarded, and methods that return text give MESSAGE_STRING
 * instead of a formatted message.
 */
public class NullLogger
	implements CTLogger
{
    /**
     * Callers that use the returned text see this marker instead of a message when no real logger
     * is configured.
     */
    public static final String MESSAGE_STRING = "NullLogger in use!";

	/**
	 * use to get the name of the logger.
	 *
	 * @return Name of demand logger.
     */
	public String getName()
	{
		return "NullLogger";
	}

	/**
	 * Ignores the level; this logger never logs.
	 *
	 * @param priority priority to affect to the logger.
	 * @see org.apache.log4j.Priority
     */
	public void setLevel(Level priority)
	{
	}

	/**
	 * Ignores a debug trace.
	 *
	 * @param message message to log.
     */
	public void debug1(Object message)
	{
	}

	/**
	 * Ignores a debug trace with throwable object.
	 *
	 * @param message message to log.
	 * @param throwable throwable to log. 
     */
	public void debug1(String message, Throwable throwable)
	{
	}

	/**
	 * Ignores a debug trace.
	 *
	 * @param message message to log.
     */
	public void debug2(Object message)
	{
	}

	/**
	 * Ignores a debug trace with throwable object.
	 *
	 * @param message message to log.
	 * @param throwable throwable to log. 
     */
	public void debug2(String message, Throwable throwable)
	{
	}

    /**
	 * Ignores a debug trace.
	 *
	 * @param message message to log.
	 */
	public void debug3(Object message)
	{
	}

	/**
	 * Ignores a debug trace with throwable object.
	 *
	 * @param message message to log.
	 * @param throwable throwable to log. 
     */
	public void debug3(String message, Throwable throwable)
	{
	}

	/**
 	 * Ignores a debug trace.
	 *
	 * @param message message to log.
     */
	public void debug4(Object message)
	{
	}

	/**
	 * Ignores a debug trace with throwable object.
	 *
	 * @param message message to log.
	 * @param throwable throwable to log. 
     */
	public void debug4(String message, Throwable throwable)
	{
	}

    /**
     * Ignores a TRACE message.
     *
     * @param message An object which has a string representation.
     */
	public void trace(Object message)
	{	
	}

	/**
     * Ignores a TRACE message id.
     *
     * @param message_id A message identifier
     * @return {@link #MESSAGE_STRING}
     */
	public String trace(int message_id)
	{
		// No message lookup takes place, so the id is ignored.
		return MESSAGE_STRING;
	}

    /**
     * Ignores a TRACE message id and its parameters.
     *
     * @param message_id A message identifier
	 * @param parameters Array of parameters for the message text
     * @return {@link #MESSAGE_STRING}
     */
	public String trace(int message_id, Object [ ] parameters)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a WARN message.
     *
     * @param message An object which has a string representation.
     */
	public void warn(Object message)
	{
	}

    /**
     * Ignores a WARN message id.
     *
     * @param message_id A message identifier
     * @return {@link #MESSAGE_STRING}
     */
	public String warn(int message_id)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a WARN message id and its parameters.
     *
     * @param message_id A message identifier
	 * @param parameters Array of parameters for the message text
     * @return {@link #MESSAGE_STRING}
     */
	public String warn(int message_id, Object [ ] parameters)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a WARN message id and its throwable.
     *
     * @param message_id A message identifier
     * @param throwable A Throwable to log.
     * @return {@link #MESSAGE_STRING}
     */
	public String warn(int message_id, Throwable throwable)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a WARN message id, its parameters and its throwable.
     *
     * @param message_id A message identifier
	 * @param parameters Array of parameters for the message text
     * @param throwable A Throwable to log.
     * @return {@link #MESSAGE_STRING}
     */
	public String warn(int message_id, Object [ ] parameters, Throwable throwable)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a Throwable at WARN level.
     *
     * @param throwable Throwable associated with the message id.
     */
	public void warn(Throwable throwable)
	{
	}

    /**
     * Ignores an ERROR message id.
     *
     * @param message_id A message identifier
     * @return {@link #MESSAGE_STRING}
     */
	public String error(int message_id)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores an ERROR message id and its parameters.
     *
     * @param message_id A message identifier
     * @param parameters Array of parameters for the message text
     * @return {@link #MESSAGE_STRING}
     */
	public String error(int message_id, Object [ ] parameters)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores an ERROR message id and its throwable.
     *
     * @param message_id A message identifier
     * @param throwable A Throwable to log.
     * @return {@link #MESSAGE_STRING}
     */
	public String error(int message_id, Throwable throwable)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores an ERROR message id, its parameters and its throwable.
     *
     * @param message_id A message identifier
     * @param parameters Array of parameters for the message text
     * @param throwable A Throwable to log.
     * @return {@link #MESSAGE_STRING}
     */
	public String error(int message_id, Object [ ] parameters,
		Throwable throwable)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a Throwable at ERROR level.
     *
     * @param throwable Throwable associated with the message id.
     */
	public void error(Throwable throwable)
	{
	}

    /**
     * Ignores a FATAL message id.
     *
     * @param message_id A message identifier
     * @return {@link #MESSAGE_STRING}
     */
	public String fatal(int message_id)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a FATAL message id and its parameters.
     *
     * @param message_id A message identifier
     * @param parameters Array of parameters for the message text
     * @return {@link #MESSAGE_STRING}
     */
	public String fatal(int message_id, Object [ ] parameters)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a FATAL message id and its throwable.
     *
     * @param message_id A message identifier
     * @param throwable A Throwable to log.
     * @return {@link #MESSAGE_STRING}
     */
	public String fatal(int message_id, Throwable throwable)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a FATAL message id, its parameters and its throwable.
     *
     * @param message_id A message identifier
     * @param parameters Array of parameters for the message text
     * @param throwable A Throwable to log.
     * @return {@link #MESSAGE_STRING}
     */
	public String fatal(int message_id, Object [ ] parameters,
		Throwable throwable)
	{
		return MESSAGE_STRING;
	}

    /**
     * Ignores a Throwable at FATAL level.
     *
     * @param throwable Throwable associated with the message id.
     */
	public void fatal(Throwable throwable)
	{
	}

    /**
     * Does not localise anything.
     *
     * @return {@link #MESSAGE_STRING}
     * @param message_id A message identifier
     * @param parameters Array of parameters for the message text (optional)
     */
    public String localise(int message_id, Object [ ] parameters)
    {
		// Always returns the marker, whatever the id or the parameters.
		return MESSAGE_STRING;
    }
	
	/**
	 * Debug level 1 is never enabled for this logger.
	 *
	 * @return false.
	 */
	public boolean isDebug1On()
	{
		// Always false, so callers that check this before building debug text skip that work.
		return false;
	}

	/**
	 * Debug level 2 is never enabled for this logger.
	 *
	 * @return false.
	 */
	public boolean isDebug2On()
	{
		return false;
	}

	/**
	 * Debug level 3 is never enabled for this logger.
	 *
	 * @return false.
	 */
	public boolean isDebug3On()
	{
		return false;
	}

	/**
	 * Debug level 4 is never enabled for this logger.
	 *
	 * @return false.
	 */
	public boolean isDebug4On()
	{
		return false;
	}
}
