package com.caldazo.sm.mediation.simple.bootstrap.spi;

import com.caldazo.sm.mediation.spi.TimeInterval;

/**
 * Entry point to the mechanism which builds a TimeInterval from a file name.
 *
 */
public interface FilenameParser
{
	/**
	 * Builds the TimeInterval corresponding to the given filename.
	 *
	 * @param filename	file filename
	 *
	 * @return	the specified file's TimeInterval of validity,
	 *			<code>null</code> if it cannot be built
	 */
	TimeInterval parse(String filename);
}
