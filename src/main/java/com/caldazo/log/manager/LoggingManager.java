package com.caldazo.log.manager;

import com.caldazo.config.ConfigurationException;
import com.caldazo.log.LogConfigurationException;
import com.caldazo.log.LogParamNotFoundException;
import com.caldazo.log.LoggingLevel;
import com.caldazo.log.appender.ExtDailyRollingAppender;
import com.caldazo.log.appender.LogConsoleAppender;
import com.caldazo.log.appender.LogSyslogAppender;
import com.caldazo.log.config.system.LoggingSystemConfiguration;
import com.caldazo.log.config.url.LoggingURLConfiguration;
import com.caldazo.log.config.url.LoggingURLManager;
import com.caldazo.log.internal.InternalLogger;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.logger.GenericLogger;
import com.caldazo.log.logger.LoggerRoot;
import com.caldazo.log.spi.CTLogAppender;
import com.caldazo.log.spi.CTLogLayout;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.log.spi.CTLoggingConfiguration;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.LogManager;

/**
 * this class is the Central Access Point for Logging. It
 * configures and retrieves Loggers
 */
public class LoggingManager {

	/**
	 * The name is used for the Server Log file.
	 */
	public static final String LOG_SRV_FILE_POSTFIX = "-server.log";
	/**
	 * The name is used for the UI Log file.
	 */
	public static final String LOG_UI_FILE_POSTFIX = "-ui.log";
	/**
	 * The name is used for the common Log file.
	 */
	public static final String LOG_CMN_FILE_POSTFIX = "-common.log";
	/**
	 * The name is used for the tp Log file.
	 */
	public static final String LOG_TP_FILE_POSTFIX = "-tp.log";

	/**
	 * the Default Logger Name
	 */
	public static final String LOGGING_DEFAULT = "default";

	/**
	 * the base cmntl Logger Name
	 */
	public static final String LOGGING_CMNTL = "com.caldazo";

	/**
	 * the base cmntl pattern
	 */
	public static final String LOGGING_CMNTL_PATTERN = "com.caldazo";

	/**
	 * the short logging name
	 */
	public static final String LOGGING_CMNTL_ABBREV = "@";

	// the logging Configuration Attributes
	private CTLoggingConfiguration configuration = null;

	// the logging Application Name (for Log File)
	private String process = null;

	// the Root Logging Level
	protected LoggingLevel level = null;

	// the logging Names
	// Used to convert the Java Class Name to the
	// Logging Names
	private static ArrayList loggerNames = null;

	// The Only Logging Manager
	private static LoggingManager manager = new LoggingManager();

	// the appender
	protected CTLogAppender appender = null;

	// the private Constructor
	// loading default Appenders
	private LoggingManager() {
		// The constructor runs while the static field manager is being initialised. It works only
		// because loggerNames is declared above manager, so its "= null" initialiser has already
		// run. If that declaration moved below manager, the list built here would be reset to null
		// afterwards.
		super();

		// assigning the logger Names (Activator for logging)
		loggerNames = new ArrayList();

		// loading the logging Properties
		this.loadDefaultConfiguration();

		Object[] parameters;
		int index;
		String[] types;
		LoggingURLManager urlManager = null;

		// now we create the rest of loggers
		urlManager = new LoggingURLManager();

		String fileType;
		List files = null;
		types = new String[] { "logging/common", "logging/server",
				"logging/ui", "logging/tp" };

		for (index = 0; index < types.length; index++) {
			fileType = types[index];
			try {
				files = urlManager.listNames(fileType);

				// Load all extern files in logging.xxx
				// and update the logger name activator
				this.loadLoggingConfiguration(fileType, files, urlManager);
			} catch (ConfigurationException ce) {
				// A failure for one type is logged and the remaining types are still loaded.
				InternalLogger loggerInt = InternalLogger.getInternalLogger();
				parameters = new Object[] { fileType, ce.getMessage() };
				loggerInt.error(31, parameters);
			}
		}

		// now ordering the List updated from extern files
		Collections.sort(loggerNames, new NameComparator());

	}

	// get the only Instance of this Class
	public static LoggingManager getLoggingManager() {
		return manager;
	}

	// Get the logging Configuration
	public CTLoggingConfiguration getLoggingConfiguration() {
		return configuration;
	}

	// loading Default Properties and Create the default Appender
	private void loadDefaultConfiguration() {
		// configuring the Default logging Manager
		try {
			// Get Common Configuration
			LoggingURLManager configManager = new LoggingURLManager();

			// we need to get the specific config.
			String type = "logging";
			// Any failure during the lookup selects LoggingSystemConfiguration, so configuration
			// is never null after this point.
			this.configuration = configManager.lookup(type,
					LoggingManager.LOGGING_DEFAULT);

		} catch (Exception e) {
			// using the default system Parameters
			this.configuration = new LoggingSystemConfiguration();
		}

		// Get Process Name
		this.process = this.configuration.getProcessLogName();

		// Get Loggers Root Level
		this.level = this.configuration.getLoggingLevel();
		// The root level is set before any appender or logger is created.
		LoggerRoot.setLoggingLevel(level);

		// get the Logger Layout
		CTLogLayout layout = this.configuration.getLogLayout();

		if (this.configuration.isConsoleLoggingEnabled()) {
			// we use Console Appender
			this.appender = new LogConsoleAppender(layout, true);
		} else {
			// here we have File Appender
			String path = null;
			// If no file appender can be built, output falls back to the console, so the "@"
			// logger always gets an appender.
			try {
				// Build the File Name
				path = this.buildFileName("logging", this.process, this.process);
				this.appender = new ExtDailyRollingAppender(layout, path);
			} catch (LogParamNotFoundException e) {
				this.appender = new LogConsoleAppender(layout, true);
			} catch (IOException ioe) {
				InternalLogger loggerInt = InternalLogger.getInternalLogger();
				Object[] parameters = { ioe.getMessage() };
				loggerInt.warn(9, parameters);
				this.appender = new LogConsoleAppender(layout, true);
			}
		}// else

		// we check for Syslog
		if (this.configuration.isSyslogLoggingEnabled()) {
			String slh = this.configuration.getSyslogHost();
			int slf = this.configuration.getSyslogFacility();
			LogSyslogAppender slaper = new LogSyslogAppender(layout, slh, slf);
			// add the appender to the root logger
			LoggerRoot.addAppender(slaper);
		}// if

		// Set the app default logger @
		GenericLogger gl = (GenericLogger) GenericLogger
				.getInstance(LoggingManager.LOGGING_CMNTL_ABBREV);

		// add appender
		gl.addAppender(appender);

		// setting the logging level
		gl.setLoggingLevel(configuration.getLoggingLevel());

		// registering the logger name
		loggerNames.add(gl.getName());
	}

	// Loading the Logging configuration
	private void loadLoggingConfiguration(String fileType, List files,
			LoggingURLManager urlManager) {
		// guards
		if (files == null) {
			return;
		}
		// An empty or absent file list leaves the registered names unchanged.
		if (files.size() == 0) {
			return;
		}

		int size = files.size();
		String struri = null;
		Object[] parameters = null;
		Properties pro = null;
		LoggingURLConfiguration config = null;
		for (int i = 0; i < size; i++) {
			struri = (String) files.get(i);

			try {
			  // The file name is lowercased before the lookup. A failed lookup is logged as a
			  // warning and only that file is skipped.
			  config = urlManager.lookup(fileType, struri.toLowerCase());
			} catch (Exception e) {
				InternalLogger loggerInt = InternalLogger.getInternalLogger();
				parameters = new Object[] { e.getMessage() };
				loggerInt.warn(10, parameters);
				continue;
			}

			if (config != null) {
				pro = config.getLoggingProperties();

				Enumeration enu = pro.keys();
				String key = null;
				while (enu.hasMoreElements()) {
					key = (String) enu.nextElement();
					// Properties hands back keys in no fixed order, so registration order varies.
					// The sort in the constructor restores a fixed lookup order.
					if (key.startsWith("caldazo.logger.name")) {
						// Get the Logger Qualified Name
						String loggerQualifiedName = pro.getProperty(key);
						// short the name
						String loggerShortName = loggerQualifiedName.replaceAll(
								LoggingManager.LOGGING_CMNTL_PATTERN,
								LoggingManager.LOGGING_CMNTL_ABBREV);
						// Creating Appenders ?
						boolean appenderNeeded = false;
						// now we need to check the name
						if (struri.toLowerCase().equals(this.process.toLowerCase())) {
							// yes it is the correct one
							appenderNeeded = true;
						} // if

						// load the properties
						boolean resLoad = this.loadLoggerProperties(fileType, loggerQualifiedName,
								loggerShortName, pro, appenderNeeded);
						// assigning the logger Name (Activator)
						if(resLoad)
							loggerNames.add(loggerShortName);
					} // if
				}// while
			}// if
		}// for
	}

	// Loading Logger properties
	private boolean loadLoggerProperties(String fileType, String loggerQualifiedName,
			String loggerShortName, Properties properties, boolean appenderNeeded) {

		Object[] parameters = new Object[] { loggerQualifiedName };
		// getting Logger Parameters
		String loggerResourceName = null;
		String code = null;
		String level = null;
		String slot = null;

		// get resource name
		slot = MessageFormat.format("caldazo.logger.resource.[{0}]",
				parameters);
		loggerResourceName = properties.getProperty(slot);

		// get base code
		slot = MessageFormat.format("caldazo.logger.code.[{0}]",
				parameters);
		code = properties.getProperty(slot);

		// get logging level
		slot = MessageFormat.format("caldazo.logger.level.[{0}]",
				parameters);
		level = properties.getProperty(slot);

		// data
		GenericLogger logger = null;

		// we have now to create the logger
		if (loggerShortName.startsWith(LoggingManager.LOGGING_CMNTL_ABBREV)) {
			logger = (GenericLogger) GenericLogger.getInstance(loggerShortName);
		} else {
			logger = this.getThirdPartyLogger(loggerShortName);
		}

		// check if code is available
		// No Code means no Resource Name
		if ((loggerResourceName != null) && (loggerResourceName.length() > 0)) {
			// A resource name without a code, or with a non-integer code, is reported, and neither
			// value is set on the logger.
			if (code == null) {
				InternalLogger loggerInt = InternalLogger.getInternalLogger();
				Object[] parameters1 = new Object[] { loggerQualifiedName };
				loggerInt.error(35, parameters1);
			} else {
				// Set the code and the resource name
				// Used by localization
				try {
					logger.setBaseCode(Integer.parseInt(code));
					logger.setResourceBundleName(loggerResourceName);
				} catch (NumberFormatException nfe) {
					InternalLogger loggerInt = InternalLogger.getInternalLogger();
					Object[] parameters2 = new Object[] { loggerQualifiedName };
					loggerInt.error(36, parameters2);
				}// try
			}// else
		} // if

		// Set the Logging Level
		logger.setLoggingLevel((LoggingLevel) LoggingLevel.toLevel(level,
				this.level));

		// Let's check if the Property CONSOLE is enabled
		boolean enableConsole = this.configuration.isConsoleLoggingEnabled();

		// if console enabled no need to add appenders
		if (enableConsole) {
			// In console mode no per-logger file appenders are added; output goes through the
			// shared console appender.
			return true;
		}

		slot = MessageFormat.format("caldazo.logger.filename.[{0}]",
				parameters);
		String filename = properties.getProperty(slot);

		if (filename == null || filename.length() == 0) {
			// there is no File for this logger
			return true;
		}

		// So lets add the appender
		if (appenderNeeded) {
			// get Path File name
			String path = null;
			CTLogLayout layout = this.configuration.getLogLayout();

			// Build the File Name
			path = this.buildFileName(fileType, this.process, this.process + "-" + filename);

			try {
				// add the appender to the logger
				ExtDailyRollingAppender appd = new ExtDailyRollingAppender(layout, path);
				logger.addAppender(appd);
			} catch (IOException e) {
				InternalLogger loggerInt = InternalLogger.getInternalLogger();
				Object[] parameters1 = new Object[] { filename, e.getMessage() };
				loggerInt.error(11, parameters1);
			} // try
		} // if
		return true;
	}

	/**
	 * The Access Point for logging.
	 * <p>
	 * 
	 * @param instance
	 *            the class to get Logger
	 * @return the Logger of the class.
	 * 
	 */
	public static CTLogger getLogger(Class instance) {
		// A null class is rejected with an exception; no default logger is returned for it.
		if (instance == null) {
			InternalLogger loggerInt = InternalLogger.getInternalLogger();
			throw new IllegalArgumentException(loggerInt
					.error(12));
		}

		// getting Application name
		String name = instance.getName();

		// Square the Name with Caldazo Pattern
		name = name.replaceAll(LoggingManager.LOGGING_CMNTL_PATTERN,
				LoggingManager.LOGGING_CMNTL_ABBREV);

		// now searching the most specific registered name
		int size = loggerNames.size();
		String loggerName = null;
		CTLogger logger = null;

		// Because the list is sorted, the first prefix that matches is the most specific
		// registered one.
		for (int i = 0; i < size; i++) {
			loggerName = (String) loggerNames.get(i);
			if (name.startsWith(loggerName)) {
				logger = (CTLogger) GenericLogger.getInstance(loggerName);
				break;
			} // if
		} // for

		// No logger has been found (Activator): use the default one
		if (logger == null) {
			logger = (CTLogger) GenericLogger
					.getInstance(LoggingManager.LOGGING_CMNTL_ABBREV);
		}

		return logger;
	}

	/**
	 * Creating and Adding a Appender.
	 * <p>
	 * 
	 * @param name
	 *            the name used to adapt Naming
	 * 
	 * @return the Logger with parameter name.
	 * 
	 */
	private GenericLogger getThirdPartyLogger(String name) {

		// this is the thirdparty logger
		GenericLogger logger = (GenericLogger) GenericLogger.getLogger(name);

		// this logger use the global appender
		logger.addAppender(appender);

		// This level is provisional, because loadLoggerProperties sets the level from the
		// properties right after this call.
		logger.setLoggingLevel(configuration.getLoggingLevel());

		// Adding logger name (Activator)
		loggerNames.add(logger.getName());

		return logger;
	}

	/**
	 * Create a Adapter Logger Access Point for logging.
	 * <p>
	 * 
	 * @param instance
	 *            the class to get Logger
	 * @param prefix
	 *            the additionnal prefix
	 * 
	 * @return the Adapter Logger of the class.
	 * 
	 */
	public static AdapterLogger getAdapterLogger(Class instance, String prefix) {
		// first get the logger
		GenericLogger logger = (GenericLogger) getLogger(instance);

		// return the adapatator
		return new AdapterLogger(prefix, logger);
	}

	/**
	 * shutdown the logging System Close Appenders
	 */
	public static void shutdown() {
		// Remove names
		loggerNames.clear();

		// the log4j Shutdown
		LogManager.shutdown();
	}

	/**
	 * this will generate a complete File Name for Appender.
	 * <p>
	 * 
	 * @param fileType
	 *            logging, logging/server, logging/ui, ...
	 * @param process
	 *            the Process Name Directory
	 * @param fileName
	 *            the file Name
	 * 
	 * @return the complete file path name
	 */
	private String buildFileName(String fileType, String process, String fileName) {
		// Guards
		if (process == null || process.length() == 0) {
			InternalLogger loggerInt = InternalLogger.getInternalLogger();
			throw new IllegalArgumentException(loggerInt
					.error(24));
		}

		if (fileName == null || fileName.length() == 0) {
			InternalLogger loggerInt = InternalLogger.getInternalLogger();
			throw new IllegalArgumentException(loggerInt
					.error(7));
		}

		// parsing the Log Directory
		StringBuffer path = new StringBuffer();
		path.append(this.configuration.getLoggingDirectory());

		// check if Appender Directory exists else the Appender won't work
		this.checkDirectory(path.toString());

		// add '/' to separate from File Name .
		String sep = "/";
		// The separator is added only if the configured directory does not already end with "/",
		// so a trailing slash is not doubled.
		if (!(this.configuration.getLoggingDirectory().endsWith(sep))) {
			path.append(sep);
		}

		// adding process name
		path.append(process.toLowerCase());

		// check if Appender Directory exists else the Appender won't work
		this.checkDirectory(path.toString());

		// adding separator
		path.append(sep);

		// adding filename
		path.append(fileName.toLowerCase());

		// add suffix
		if (fileType.equals("logging") || fileType.equals("logging/server")) {
			path.append(LoggingManager.LOG_SRV_FILE_POSTFIX);
		} else if (fileType.equals("logging/ui")) {
			path.append(LoggingManager.LOG_UI_FILE_POSTFIX);
		} else if (fileType.equals("logging/common")) {
			path.append(LoggingManager.LOG_CMN_FILE_POSTFIX);
		} else if (fileType.equals("logging/tp")) {
			path.append(LoggingManager.LOG_TP_FILE_POSTFIX);
		}

		return path.toString();
	}

	/**
	 * this will create this Directory for filewriting if it does not exist.
	 * <p>
	 * 
	 * @param folderPath
	 *            the path to look for
	 * 
	 */
	private void checkDirectory(String folderPath) {
		InternalLogger loggerInt = InternalLogger.getInternalLogger();
		File logdir = new File(folderPath);
		if (!logdir.exists()) {
			// create the Directory
			boolean clr = logdir.mkdirs();
			if (!clr) {
				Object[] parameters = new Object[] { folderPath };
				throw new LogConfigurationException(loggerInt.error(
						23, parameters));
			}
			loggerInt.debug("Created Logging Directory : " + folderPath);
		}
	}

}
