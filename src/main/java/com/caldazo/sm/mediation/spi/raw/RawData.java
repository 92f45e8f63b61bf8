package com.caldazo.sm.mediation.spi.raw;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import com.caldazo.sm.mediation.spi.TimeInterval;

/**
 * One piece of collected data (a file, a query result, ...).
 */
public interface RawData {

	/**
	 * Used in logs and, by the time slicer, in the names of the slice files.
	 */
	String getId();

	URL getURL();

	/**
	 * The caller closes the stream; InputStreamParser does so in a finally.
	 */
	InputStream getInputStream() throws IOException;

	/** Releases what the data holds (connection, temporary file). */
	void cleanup();

	/**
	 * LocalFileData answers false once its file is missing.
	 */
	boolean isAvailable();

	Date getLastModificationTime();

	/** @return the local time interval the data covers, or null */
	TimeInterval getLocalTimeInterval();

	/** @return the time after which the data can no longer be collected, or null */
	Date getCollectionExpiry();

	/** @return the parts of the data by name, or null */
	Map getSubsets();
}
