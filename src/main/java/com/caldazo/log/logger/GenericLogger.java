package com.caldazo.log.logger;

import com.caldazo.log.LoggingLevel;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Generic logger class.
 */
public class GenericLogger extends Logger implements CTLogger
{
	/** Name of the Root category. */
	public static final String ROOT = "root";
	
	/** The empty string. */
	public static final String EMPTY_STRING = "";
	
	/** The default base value for logging IDs. */
	public static final int DEFAULT_BASE = 0;

	/** The (Apache) logger factory to use with this class. */
	private static LoggerFactory factory = new GenericLoggerFactory();
	
	/** The internal logging level for the logger (default = 10000, debugging disabled) */
	private int level = 10000;

	/**
	 * The logging base code that this logger applies to the error codes that are logged with it 
	 * (please refer to {@link GenericLogger#setBaseCode(int)} for more info).
	 */
	private int baseCode = DEFAULT_BASE;
	
	/** The name of the resource bundle to load to localise messages. */
	private String resourceBundleName = null;
	
	/** A boolean flag to remember whether the resource bundle has been loaded or not. */
	private boolean resourceBundleLoaded = false;
	
	/** Cached reference to this class type, used to compute {@link #FCQN}. */
	static Class genericLoggerClass;
	
	/** Fully qualified class name for this class (to get call locations). */
	private static final String FCQN = 
			
			(genericLoggerClass == null
					?(genericLoggerClass = loadClass("com.caldazo.log.logger.GenericLogger"))
						:genericLoggerClass).getName();
			
	
	/** @see Logger */
	public GenericLogger(String name)
	{
		super(name);
	}

	/**
	 * Set the logger level.
	 * @param level The logger level (null values are discarded).
	 */
	public synchronized void setLoggingLevel(LoggingLevel level)
	{	
		if (level == null)
			return;

        super.setLevel(level);
        // The log4j level and the internal int are set together so that the debugX checks (on the
        // int) and the log4j checks agree; a level of 10000 or above turns off every debugX
        // method.
        this.level = level.toInt();
	}

	/**
	 * Set the base code added to every message identifier before looking it up in the
	 * resource bundle.
	 * 
	 * @param code The base code to set.
	 */
	public void setBaseCode(int code)
	{
		this.baseCode = code;
	}

	/**
	 * Get the base code added to every message identifier.
	 * 
	 * @return The base code.
	 */
	public int getBaseCode()
	{
		return baseCode;
	}

	/** @see #setLoggingLevel(LoggingLevel) */
	public void setLevel(Level level)
	{
        // A plain log4j Level that is not a LoggingLevel causes a ClassCastException here; a null
        // is ignored by setLoggingLevel.
        setLoggingLevel((LoggingLevel) level);
	}

	/** 
	 * Logs unlocalised message for level DEBUG1.
	 * 
	 * <p>
	 * The message is output if the internal logger level is 9000 or lower.
	 * </p>
	 * 
	 * <strong>WARNING:</strong> 
	 * All <i>debugX()</i> functions only produce output if {@link #isDebugEnabled()} returns TRUE
	 */
	public void debug1(Object message)
	{
		if (!isDebugEnabled())
            return;
		
		// The internal level is compared here, not log4j's effective level, so a parent's level
		// has no effect on debug output.
		if (level <= 9000)
			super.forcedLog(FCQN, LoggingLevel.DEBUG1, message, null);			
	}

	/** 
	 * @see #debug1(Object)
	 */
	public void debug1(String s, Throwable t)
	{
		if (!isDebugEnabled())
            return;
		
		if (level <= 9000)
			super.forcedLog(FCQN, LoggingLevel.DEBUG1, s, t);			
	}

	/** 
	 * Logs unlocalised message for level DEBUG2.
	 * 
	 * <p>
	 * The message is output if the internal logger level is 8000 or lower.
	 * </p>
	 * @see #debug1(Object)
	 */
	public void debug2(Object message)
	{
		if (!isDebugEnabled())
            return;
		
		if (level <= 8000)
			super.forcedLog(FCQN, LoggingLevel.DEBUG2, message, null);			
	}

	/** 
	 * @see #debug1(Object)
	 */
	public void debug2(String s, Throwable t)
	{
		if (!isDebugEnabled())
            return;

		if (level <= 8000)
			super.forcedLog(FCQN, LoggingLevel.DEBUG2, s, t);			
	}

	/** 
	 * Logs unlocalised message for level DEBUG3.
	 * 
	 * <p>
	 * The message is output if the internal logger level is 7000 or lower.
	 * </p>
	 * 
	 * @see #debug1(Object)
	 */
	public void debug3(Object message)
	{
		if (!isDebugEnabled())
            return;
		
		if (level <= 7000)
			super.forcedLog(FCQN, LoggingLevel.DEBUG3, message, null);			
	}

	/** 
	 * @see #debug1(Object)
	 */
	public void debug3(String s, Throwable t)
	{
		if (!isDebugEnabled())
            return;

		if (level <= 7000)
			super.forcedLog(FCQN, LoggingLevel.DEBUG3, s, t);			
	}

	/** 
	 * Logs unlocalised message for level DEBUG4.
	 * 
	 * <p>
	 * The message is output if the internal logger level is 6000 or lower.
	 * </p>
	 * 
	 * @see #debug1(Object)
	 */
	public void debug4(Object message)
	{
		if (!isDebugEnabled())
            return;
		
		if (level <= 6000)
			super.forcedLog(FCQN, LoggingLevel.DEBUG4, message, null);			
	}

	/** 
	 * @see #debug4(Object)
	 */
	public void debug4(String s, Throwable t)
	{
		if (!isDebugEnabled())
            return;

		if (level <= 6000)
			super.forcedLog(FCQN, LoggingLevel.DEBUG4, s, t);			
	}

	/** 
	 * Logs unlocalised message for level INFO.
	 * 
	 * <p>
	 * The message is output unless the repository is disabled for level 20000 (INFO).
	 * </p>
	 */
	public void trace(Object message)
	{
        // Only the repository threshold is checked here, not the effective level, unlike the
        // localised trace methods.
        if (super.repository.isDisabled(20000)) { return; }

        super.forcedLog(FCQN, LoggingLevel.INFO, message, null);  
	}
	
	//	 Localised method calls for info level.
	
	public String trace(int identifier)
	{
		String message = "";
		
        if (super.repository.isDisabled(20000)) { return message; }
		// When either check fails, the message is not localised and an empty string is returned,
		// not the message text.
		if (!LoggingLevel.INFO.isGreaterOrEqual(getEffectiveLevel()))
			return message;

		message = localise(identifier, null);
		super.forcedLog(FCQN, LoggingLevel.INFO, message, null);
	
		return message;
	}

	public String trace(int identifier, Object[] parameters)
	{
		String message = "";
		
        if (super.repository.isDisabled(20000)) { return message; }
        
		if (!LoggingLevel.INFO.isGreaterOrEqual(getEffectiveLevel()))
			return message;

		message = localise(identifier, parameters);
		super.forcedLog(FCQN, LoggingLevel.INFO, message, null);
		
		return message;
	}

	//	 Unlocalised method calls for warning level.

	/** 
	 * Logs unlocalised message for level WARN.
	 * 
	 * <p>
	 * The message is always output, regardless of the current logging level.
	 * </p>
	 */
	public void warn(Object context)
	{
		// forcedLog skips every level check, so WARN, ERROR and FATAL are always sent to the
		// appenders.
		super.forcedLog(FCQN, LoggingLevel.WARN, context, null);
	}
	
	//	 Localised method calls for warning level.

	public String warn(int id)
	{
		String message = localise(id, null);
		super.forcedLog(FCQN, LoggingLevel.WARN, message, null);
		return message;
	}

	public String warn(int identifier, Object[] parameters)
	{
		String message = localise(identifier, parameters);
		super.forcedLog(FCQN, LoggingLevel.WARN, message, null);
		return message;
	}
	
	public String warn(int id, Throwable t)
	{
		String message = localise(id, null);
		super.forcedLog(FCQN, LoggingLevel.WARN, message, t);
		return message;
	}

	public String warn(int identifier, Object[] parameters, Throwable t)
	{
		String message = localise(identifier, parameters);
		super.forcedLog(FCQN, LoggingLevel.WARN, message, t);
		return message;
	}

	public void warn(Throwable t)
	{
		// An empty string is sent as the message so that the event shows only the throwable.
		super.forcedLog(FCQN, LoggingLevel.WARN, EMPTY_STRING, t);
	}
	
	//	 Localised method calls for error level.

	public String error(int identifier)
	{
		String message = localise(identifier, null);
		super.forcedLog(FCQN, LoggingLevel.ERROR, message, null);	
		return message;
	}

	public String error(int identifier, Object[] parameters)
	{
		String message = localise(identifier, parameters);
		super.forcedLog(FCQN, LoggingLevel.ERROR, message, null);	
		return message;
	}

	public String error(int identifier, Throwable t)
	{
		String message = localise(identifier, null);
		super.forcedLog(FCQN, LoggingLevel.ERROR, message, t);
		return message;
	}

	/** 
	 * Logs localised message for level ERROR.
	 * 
	 * <p>
	 * The message is always output, regardless of the current logging level. Additionally, 
	 * the exception stack trace is added at the end of the message (if exception is not NULL).
	 * </p>
	 * 
	 * @param identifier The unique error code to locate the message
	 * @param parameters The parameters of the message
	 * @param t The exception to log (NULL allowed)
	 */
	public String error(int identifier, Object[] parameters, Throwable t)
	{
		String message = localise(identifier, parameters);
		super.forcedLog(FCQN, LoggingLevel.ERROR, message, t);
		return message;
	}

	public void error(Throwable t)
	{
		super.forcedLog(FCQN, LoggingLevel.ERROR, EMPTY_STRING, t);
	}
	
	//	 Localised method calls for fatal level.

	public String fatal(int id)
	{
		String message =localise(id, null);
		super.forcedLog(FCQN, LoggingLevel.FATAL, message, null);
		return message;
	}

	public String fatal(int identifier, Object[] parameters)
	{
		String message = localise(identifier, parameters);
		super.forcedLog(FCQN, LoggingLevel.FATAL, message, null);
		return message;
	}

	public String fatal(int identifier, Throwable t)
	{
		String message = localise(identifier, null);
		super.forcedLog(FCQN, LoggingLevel.FATAL, message, t);
		return message;
	}

	/** 
	 * Logs localised message for level FATAL.
	 * 
	 * <p>
	 * The message is always output, regardless of the current logging level. Additionally, 
	 * the exception stack trace is added at the end of the message (if exception is not NULL).
	 * </p>
	 * 
	 * @param identifier The unique error code to locate the message
	 * @param parameters The parameters of the message
	 * @param t The exception to log (NULL allowed)
	 */
	public String fatal(int identifier, Object[] parameters, Throwable t)
	{
		String message = localise(identifier, parameters);
		super.forcedLog(FCQN, LoggingLevel.FATAL, message, t);
		return message;
	}

	public void fatal(Throwable t)
	{
		super.forcedLog(FCQN, LoggingLevel.FATAL, EMPTY_STRING, t);
	}
	
	/** @see com.caldazo.log.spi.CTLogger#isDebugEnabled() */
	public boolean isDebugEnabled()
	{
		return level < 10000 ? true : false; // anything below 10000 is a debug level...
	}

	/** @see Logger#isEnabledFor(Level) */
	public boolean isEnabledFor(Level log4jLevel)
	{
		if (log4jLevel == null)
			return false;
		
		// A null level returns false instead of throwing; any other level is compared with the
		// effective level inherited through the hierarchy.
		return log4jLevel.isGreaterOrEqual(super.getEffectiveLevel());
	}

	/** @see com.caldazo.log.spi.CTLogger#isDebug1On() */
	public boolean isDebug1On()
	{
		return level <= 9000 ? true : false;
	}

	/** @see com.caldazo.log.spi.CTLogger#isDebug2On() */
	public boolean isDebug2On()
	{
		return level <= 8000 ? true : false;
	}
	
	/** @see com.caldazo.log.spi.CTLogger#isDebug3On() */
	public boolean isDebug3On()
	{
		return level <= 7000 ? true : false;
	}

	/** @see com.caldazo.log.spi.CTLogger#isDebug4On() */
	public boolean isDebug4On()
	{
		return level <= 6000 ? true : false;
	}

	/**
	 * Set new logger factory class.
	 * @param factory The new {@link LoggerFactory} (null values are discarded).
	 */
	public static void setFactory(LoggerFactory factory)
	{
		if (factory == null)
			return;
		
		GenericLogger.factory = factory;	
	}
	
	/** @see Logger#getInstance(String) */
	public static Category getInstance(String name)
	{
		return Logger.getLogger(name, factory);
	}
	
	/** @see Logger#getLogger(String) */
	public static Logger getLogger(String name)
	{
	    return Logger.getLogger(name, factory);
	}

	/** @see Logger#getLogger(Class) */
	public static Logger getLogger(Class clazz)
	{
	    return Logger.getLogger(clazz.getName(), factory);
	}

	/**
	 * Format a message.
	 * <p>
	 * To format the <code>messageParams</code> are used to replace the placeholders inside
	 * the format string (<code>{0}</code>, <code>{1}</code>...).
	 * </p>
	 * 
	 * @param errorCode 	
	 * 				The code to format.
	 * @param messageParams 
	 * 				The parameters to replace in the format string.
	 * @return 		The formatted message.
	 */
	public String localise(int errorCode, Object[] messageParams)
	{
		// This must run before baseCode is read, because getResourceBundle may first copy a base
		// code from a parent.
		ResourceBundle rscBundle = getResourceBundle();
		String message;

		// Compute full key
		int trueErrorCode = baseCode + errorCode;

		if (rscBundle == null)
			message = buildNoMessageFound(trueErrorCode, messageParams);
		else {		
			// The key is the decimal sum of base code and identifier; for example, base 3000 with
			// identifier 25 looks up "3025".
			message = super.getResourceBundleString(String.valueOf(trueErrorCode));
			if (message == null)
				message = buildNoMessageFound(trueErrorCode, messageParams);
			else if (messageParams != null)
				message = MessageFormat.format(message, messageParams);
		}

		return message;
	}

	/**
	 * Sets the resourceBundleName property.
	 * @param resourceBundleName The resourceBundleName to set.
	 */
	public void setResourceBundleName(String resourceBundleName)
	{
		this.resourceBundleName = resourceBundleName;
	}

	/** @see org.apache.log4j.Category#getResourceBundle() */
	public ResourceBundle getResourceBundle()
	{
		Category cat;

		// If base code is not defined, use the first Category in the hierarchy that specifies one
		if (baseCode == DEFAULT_BASE) {
			cat = getParent();
			while (cat != null) {
				if (cat instanceof GenericLogger) {
					GenericLogger gl = (GenericLogger) cat;
					if (gl.baseCode != DEFAULT_BASE) {
						setBaseCode(gl.baseCode);
						break;
					}
				}				
				cat = cat.getParent();
			}
		}
		
		// Load resource bundle
		if (!resourceBundleLoaded) {
			if (resourceBundleName != null && resourceBundleName.length() > 0) {
				try {
					super.setResourceBundle(ResourceBundle.getBundle(resourceBundleName));
				} catch (MissingResourceException mrE) {
					//  resourceBundle is not set
				}
			}
			// A missing bundle is not retried, so a resource bundle name set after the first
			// lookup has no effect.
			resourceBundleLoaded = true; // whatever the result, don't try again
		}

		return super.getResourceBundle();
	}

	/**
	 * Builds the not found message to display when no localised message is available.
	 * @param code The message code.
	 * @param parameters The message parameters.
	 */
	private String buildNoMessageFound(int code, Object[] parameters)
	{
        StringBuffer strBuff = new StringBuffer();
		strBuff.append("Message Code : ");
        strBuff.append(code);
        
        if (parameters != null) {
            strBuff.append(" Parameters : ");
            for (int i = 0; i < parameters.length; i++) {
                // Each parameter is followed by ':', for example "Message Code : 25 Parameters : a:b:".
                strBuff.append(parameters[i]);
                strBuff.append(':');
            }
        }
        
		return strBuff.toString();
	}

	/**
	 * Outputs the message and the stack trace to the underlying log4j implementation.
	 * No log message building is performed.
	 * 
	 * <strong>This method is here for the AdapterLogger implementation only!</strong>
	 * 
	 * @param name The fully qualified name passed to log4j.
	 * @param loggingLevel The level of the message.
	 * @param message The pre-build message.
	 * @param t The attached <code>Throwable</code>.
	 */
	void output(String name, LoggingLevel loggingLevel, Object message, Throwable t)
	{
		// The caller's name goes to log4j in place of FCQN, so location information is worked out
		// from that name.
		super.forcedLog(name, loggingLevel, message, t);
	}

    /**
     * Returns the internal level of the logger
     * @return int
     * 		The level at which this logger is configured
     */
    int getLoggerLevel()
    {
    	return level;
    }

	// Local utility methods
	/**
	 * Look up the class for workaround
	 * @param name the name of the class
	 * @return it's class
	 */
	static Class loadClass(final String name)
	{
		try {
			Class class1;
			try {
				class1 = Class.forName(name);
			} catch (ClassNotFoundException e) {
				// A missing class turns into NoClassDefFoundError; rethrow then throws it
				// unchecked without wrapping it.
				throw new NoClassDefFoundError().initCause(e);
			}
			return class1;
		} catch (Throwable failure) {
			throw rethrow(failure);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The unchecked cast lets a checked Throwable pass through undeclared; the method always
		// throws and never returns.
		throw (T) t;
	}

}
