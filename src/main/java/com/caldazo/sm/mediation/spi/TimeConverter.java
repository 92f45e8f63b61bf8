package com.caldazo.sm.mediation.spi;

import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between the time of the data source and the local time.
 */
public interface TimeConverter {

	TimeInterval getLocalTime(TimeInterval timeInterval);

	TimeInterval getDataSourceTime(TimeInterval timeInterval);

	Date convertToLocalTime(Date dataSourceDate);

	/**
	 * The long forms mirror the Date forms. Offsets are asked per date because a zone's offset can
	 * change over the year.
	 */
	long convertToLocalTime(long dataSourceTime);

	Date convertToDataSourceTime(Date localDate);

	long convertToDataSourceTime(long localTime);

	/** @return the offset of local time from UTC at the date, in milliseconds */
	long getLocalOffset(long date);

	/** @return the offset of the data source's time from UTC at the date, in milliseconds */
	long getDataSourceOffset(long date);

	TimeZone getDataSourceTimeZone();
}
