package com.caldazo.log.spi;

/**
 * this interface allow to decouple provide a
 * factory to create CTLogLayout which is
 * independant of implementation.
 * 
 * @see org.apache.log4j.PatternLayout
 * @see org.apache.log4j.SimpleLayout
 * 
 */
public interface CTLogLayoutFactory {

	/**
	 * create a Layout for CTLogAppender.
	 * <p>
	 * 
	 * @param attributes
	 *            the logging attributes implementation independance
	 * @return the created LogLayout
	 */
	CTLogLayout makeLogLayout(CTLoggingAttributes attributes);
}
