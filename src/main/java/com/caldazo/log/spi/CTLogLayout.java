package com.caldazo.log.spi;

import org.apache.log4j.Layout;

/**
 * Provide a Layout for CTLogAppender.
 *
 * @see org.apache.log4j.PatternLayout
 * @see org.apache.log4j.SimpleLayout
 */
public interface CTLogLayout {
	
	// get the layout
	Layout getLayout();
}
