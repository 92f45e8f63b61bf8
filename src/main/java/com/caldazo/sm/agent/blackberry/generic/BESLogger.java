/*
 * Static wrappers that log the agent's messages at fixed levels through one adapter logger, built
 * at class load with the name "BES". debug maps to DEBUG1, and every call but the two-argument
 * error passes a null throwable.
 */
package com.caldazo.sm.agent.blackberry.generic;

import com.caldazo.log.LoggingLevel;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;

/**
 * Logging of the BES agent, through the logging manager's logger of this package.
 */
public class BESLogger {

    private static final AdapterLogger logger = LoggingManager.getAdapterLogger(BESLogger.class, "BES");

    public static void debug(String message) {
        logger.log(LoggingLevel.DEBUG1, message, null);
    }

    public static void info(String message) {
        logger.log(LoggingLevel.INFO, message, null);
    }

    public static void warn(String message) {
        logger.log(LoggingLevel.WARN, message, null);
    }

    public static void error(String message) {
        logger.log(LoggingLevel.ERROR, message, null);
    }

    public static void error(String message, Throwable t) {
        logger.log(LoggingLevel.ERROR, message, t);
    }
}
