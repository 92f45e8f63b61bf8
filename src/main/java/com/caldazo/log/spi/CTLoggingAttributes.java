package com.caldazo.log.spi;

/**
 * A CTLogLayout is configured with CTLoggingAttributes.
 * 
 * @see org.apache.log4j.PatternLayout
 * @see org.apache.log4j.SimpleLayout
 * 
 */
public interface CTLoggingAttributes {

	/**
	 * get a Logging Attribute.
	 * 
	 * @param field
	 *            the attribute name
	 * 
	 * @return the value of a field
	 */
	Object getAttribute(String field);
}
