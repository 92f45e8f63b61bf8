package com.caldazo.log.spi;

import org.apache.log4j.Appender;

/**
 * Provide An Appending Output For Logging.
 * <p>
 * A CTLogAppender have to follow the
 * SPI compatibility
 * <p>
 *
 * @see org.apache.log4j.Appender
 * @see org.apache.log4j.ConsoleAppender
 * @see java.io.PrintStream
 */
public interface CTLogAppender extends Appender {

}
