/*
 * Builds a GenericLogger for each name log4j asks for, and rejects a null or empty name with an
 * IllegalArgumentException whose message is error 25 from the internal logger.
 */
package com.caldazo.log.logger;

import com.caldazo.log.internal.InternalLogger;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Factory for instanciating GenericLogger instances.
 */
public class GenericLoggerFactory implements LoggerFactory
{

	/** @see org.apache.log4j.spi.LoggerFactory#makeNewLoggerInstance(java.lang.String) */
	public Logger makeNewLoggerInstance(String name)
	{
		if (name == null || name.length() == 0) {
			InternalLogger intLog = InternalLogger.getInternalLogger();
			throw new IllegalArgumentException(intLog.error(25));
		}

		// GenericLogger uses this factory by default, so its getLogger calls get loggers from
		// here.
		return new GenericLogger(name);
	}
}
