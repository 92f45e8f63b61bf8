package com.caldazo.log.config;

/**
 * Most keys here are suffixes that get PROPERTY_PREFIX added in front, for example
 * "caldazo.log.level". The caldazo.logger.* keys are full names. Each [{0}] is a placeholder
 * filled with a logger index.
 */
public interface LogPropertyConstants
{
	/** Prefix config system properties with the following */
	public static final String PROPERTY_PREFIX = "caldazo.log.";

	/**
	 * Name of the property containing the name of the current process
	 */
	public static final String PROCESS_PROPERTY = "application.name";

	/**
	 * The base working directory for logging
	 */
	public static final String BASEDIR_PROPERTY = "basedir";

	/** Logging level */
	public static final String LEVEL_PROPERTY = "level";

	/** Enables console logging */
	public static final String CONSOLE_PROPERTY = "console";

	/**
	 * This suffix takes a facility name, which is mapped to a code by SyslogAppender.getFacility.
	 */
	public static final String SYSLOG_FACILITY_PROPERTY = "syslog.facility";

	public static final String SYSLOG_HOST_PROPERTY = "syslog.host";

	public static final String SYSLOG_PROPERTY = "syslog";

	/**
	 * This suffix is only a key name. The system configuration below ignores it and always builds
	 * a TTCC layout.
	 */
	public static final String LAYOUT_PROPERTY = "layout";

	/**
	 * Prefix of logger option property keys.
	 */
	public static final String PROPERTY_OPTION_PREFIX =
		PROPERTY_PREFIX + "option.";

	/**
	 * name of the logger.
	 */
	public static final String LOGGER_NAME = "caldazo.logger.name";

	/**
	 * Name of the logger which is specified by its number.
	 */
	public static final String LOGGER_NUMBER = "caldazo.logger.code.[{0}]";
	/** Name of resource fils of logger. */
	public static final String LOGGER_RESOURCE = "caldazo.logger.resource.[{0}]";
	
	/** Level of the logger. */
	public static final String LOGGER_LEVEL = "caldazo.logger.level.[{0}]";
	
	/** Name of config file of logger. */
	public static final String LOGGER_FILENAME = "caldazo.logger.filename.[{0}]";
	
	/** Silence internal loading errors. */
    public static final String INTERNAL_SILENT = "internal.silent";
}
