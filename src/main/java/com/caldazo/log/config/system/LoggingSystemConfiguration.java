package com.caldazo.log.config.system;

import com.caldazo.log.LogParamNotFoundException;
import com.caldazo.log.LoggingLevel;
import com.caldazo.log.config.LogPropertyConstants;
import com.caldazo.log.internal.InternalLogger;
import com.caldazo.log.layout.LogTTCCLayout;
import com.caldazo.log.spi.CTLogLayout;
import com.caldazo.log.spi.CTLoggingConfiguration;

import java.util.Properties;

import org.apache.log4j.net.SyslogAppender;

/**
 * Reads all logging settings from JVM system properties. Keys are the LogPropertyConstants
 * suffixes with "caldazo.log." added in front.
 */
public class LoggingSystemConfiguration
	implements CTLoggingConfiguration
{
	/**
	 * Get the process name.
	 *
	 * @return Process name.
	 *
	 */
	public String getProcessName()
	{
		// This reads the unprefixed key "application.name", unlike the other getters in this
		// class.
		String name = getProperty (LogPropertyConstants.PROCESS_PROPERTY);

		if(name == null || name.length() == 0)
		{
			InternalLogger internalLogger = InternalLogger.getInternalLogger();
			internalLogger.warn(22,new Object[] {});
			// A missing name warns through the internal logger and falls back to "generic" instead
			// of failing.
			return "generic";
		}
		else
		{
			return name;
		}
	}

	/**
	 * Get the logging file name.
	 *
	 * @return logging file name.
	 *
	 */
	public String getProcessLogName()
	{
		// get first specific name
		String processName = formatProperty(LogPropertyConstants.PROCESS_PROPERTY);
		// The prefixed key "caldazo.log.application.name" takes precedence. If it is empty, the
		// plain "application.name" is used.
		String name = getProperty(processName);
		
		// if specific name = null, use generic name
		if (name == null || name.length() == 0)
		{
			name = getProperty (LogPropertyConstants.PROCESS_PROPERTY);
		}

		if (name == null || name.length() == 0)
		{
			InternalLogger internalLogger = InternalLogger.getInternalLogger();
			internalLogger.warn(22,new Object[] {});
			return "generic";
		}
		else
		{
			return name;
		}
	}

	/**
	 * Get the logging directory
	 *
	 * @return logging directory name.
	 *
	 */
	public String getLoggingDirectory()
	{
		String basedirProperty = formatProperty(LogPropertyConstants.BASEDIR_PROPERTY);
		String name = getProperty(basedirProperty);

		if(name == null || name.length() == 0)
		{
			InternalLogger internalLogger = InternalLogger.getInternalLogger();
			// A base directory is mandatory. If it is missing, this throws, carrying the text of
			// internal error message 18.
			throw new LogParamNotFoundException(internalLogger.error(18));
		}

		return name;
	}

	/**
	 * Get the logging level
	 *
	 * @return Logging level.
	 * @see org.apache.log4j.Priority
	 *
	 */
	public LoggingLevel getLoggingLevel()
	{
		String levelProperty = formatProperty(LogPropertyConstants.LEVEL_PROPERTY);
		String levelName = getProperty(levelProperty);

		if(levelName != null && levelName.length() != 0)
		{
			// Unknown names fall back to DEBUG. The cast holds because toLevel returns either an
			// array entry or the DEBUG default.
			return (LoggingLevel) LoggingLevel.toLevel(levelName,
				LoggingLevel.DEBUG);
		}

		return LoggingLevel.DEBUG;
	}

	/**
	 * Get the option setting console logging
	 * @return setting console logging.
	 *
	 */
      public boolean isConsoleLoggingEnabled ()
      {

      	String consoleProperty = formatProperty(LogPropertyConstants.CONSOLE_PROPERTY);
      	String consoleEnabled = getProperty(consoleProperty);
      	
      	try
      	{
      	      if (consoleEnabled != null && consoleEnabled.length () != 0)
      	      {
      	    	  // Boolean.valueOf is true only for "true", ignoring case. Any other value, such
      	    	  // as "yes", disables console logging.
      	    	  return Boolean.valueOf(consoleEnabled).booleanValue();
      	      }
      	}
      	catch(Exception e)
      	{
      		//If an exception is thrown anywhere do nothing
      	}
		
		return false;
      }

	/**
	 * Get the syslog facility.
	 * @return the syslog facility.
	 * @see org.apache.log4j.net.SyslogAppender
	 */
	public int getSyslogFacility()
	{

		String syslogFacilityProperty = formatProperty(LogPropertyConstants.SYSLOG_FACILITY_PROPERTY);
		String syslogFacilityName = getProperty(syslogFacilityProperty);

		try
		{
			if (syslogFacilityName != null && syslogFacilityName.length() != 0)
			{
				// A missing value, or any exception while parsing it, yields LOG_LOCAL0.
				return SyslogAppender.getFacility(syslogFacilityName);
			}
		}
		catch(Exception e)
		{
			return SyslogAppender.LOG_LOCAL0;
		}

		return SyslogAppender.LOG_LOCAL0;
	}

	/**
	 * Get the syslog hostname.
	 * @return the syslog hostname.
	 *
	 */
	public String getSyslogHost()
	{

		String syslogHostProperty = formatProperty(LogPropertyConstants.SYSLOG_HOST_PROPERTY);
		String syslogHostName = getProperty(syslogHostProperty);

		if (syslogHostName == null || syslogHostName.length() == 0)
		{
			InternalLogger internalLogger = InternalLogger.getInternalLogger();
			// A syslog host is mandatory when asked for. If it is missing, this throws, carrying
			// the text of internal error message 21.
			throw new LogParamNotFoundException(internalLogger.error(21));
		}
		else
		{
			return syslogHostName;
		}
	}

	/**
	 * Get the option setting syslog logging
	 * @return setting syslog logging.
	 *
	 */
	public boolean isSyslogLoggingEnabled ()
	{
		String syslogProperty = formatProperty(LogPropertyConstants.SYSLOG_PROPERTY);
		String syslogEnabled = getProperty(syslogProperty);

		try
		{
			if (syslogEnabled != null && syslogEnabled.length () != 0)
			{
				return Boolean.valueOf(syslogEnabled).booleanValue();
			}
		}
		catch(Exception  e)
		{
			return false;
		}

		return false;
	}

	/**
	 * Return the CTLogLayout object.
	 * @return CTLogLayout.
	 * @see CTLogLayout
	 */
	public CTLogLayout getLogLayout()
	{
		// A new layout is built on every call, so callers do not share layout state.
		LogTTCCLayout layout = new LogTTCCLayout();

		// "ABSOLUTE" selects log4j's time-only date format, without the date.
		layout.setDateFormat("ABSOLUTE");
		return layout;
	}

	/**
	 * Get the java.util.Properties object.
	 * @return java.util.Properties.
	 * @see java.util.Properties
	 */
	public Properties getLoggingProperties()
	{
		// This returns the live JVM properties, not a copy, so changes made through it affect the
		// whole process.
		return System.getProperties();
	}

	protected String formatProperty(String value)
	{
		// For example, "level" becomes "caldazo.log.level".
		return LogPropertyConstants.PROPERTY_PREFIX.concat(value);
	}

	/**
	 * Get config system properties.
     *
     * @param key property name.
     *
     * @return Return the property value if exit else return null.
	 */
	private String getProperty(String key)
	{
		String result = null;

		try
		{
			result = System.getProperty(key);
		}
		catch(SecurityException ex)
		{
			// A denied property read is reported as a missing parameter, so callers handle a
			// single exception type.
			throw new LogParamNotFoundException(ex.getMessage());
		}

		return result;
	}
}
