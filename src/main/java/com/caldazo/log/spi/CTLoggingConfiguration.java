package com.caldazo.log.spi;

import com.caldazo.log.LoggingLevel;

import java.util.Properties;

/**
 * A CTLogAppender is configured with CTLoggingConfiguration.
 * 
 * @see org.apache.log4j.PatternLayout
 * @see org.apache.log4j.SimpleLayout
 * 
 */
public interface CTLoggingConfiguration {

	/**
	 * this is the Logging Level for our loggers.
	 * <p>
	 * 
	 * @return the loggers level
	 * 
	 */
	LoggingLevel getLoggingLevel();

	/**
	 * this is the Layout for logging.
	 * <p>
	 * 
	 * @return the Logging Layout
	 * 
	 */
	CTLogLayout getLogLayout();

	// getting Process Name
	String getProcessName();

	// getting log name
	String getProcessLogName();

	/**
	 * this is the directory for Log files.
	 * <p>
	 * 
	 * @return the Logging Directory
	 * 
	 */
	String getLoggingDirectory();

	/**
	 * this method test if the console is enabled (Log File or Output).
	 * 
	 * @return true if last option else false
	 */
	boolean isConsoleLoggingEnabled();

	/**
	 * getting the Facility for Syslog Appender.
	 * 
	 * @return the facility for Syslog
	 */
	int getSyslogFacility();

	/**
	 * getting the Host for Syslog Appender.
	 * 
	 * @return the host name for Syslog
	 */
	String getSyslogHost();

	/**
	 * test if Syslog Appender should run.
	 * 
	 * @return true if on else false
	 */
	boolean isSyslogLoggingEnabled();

	// get Logging Properties
	Properties getLoggingProperties();

}
