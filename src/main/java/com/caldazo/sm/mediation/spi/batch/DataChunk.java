package com.caldazo.sm.mediation.spi.batch;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.raw.RawData;

/**
 * One raw data of a batch, with its time interval.
 */
public interface DataChunk {

	TimeInterval getTimeInterval();

	/**
	 * The processors parse and clean up each chunk's data on its own.
	 */
	RawData getRawData();
}
